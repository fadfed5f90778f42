/*
 * Maps stored integer codes to height systems through a lookup table built once, when the enum
 * class loads.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * GNSS height used as H (config gnssaltSystem).
 */
public enum AltSystemEnum {
    SEALEVEL(0, "海拔高"),
    ELLIPSOID(1, "椭球高");

    private int type;
    private String value;
    /**
     * Enum constants are created before the static fields that follow them, so values() is
     * complete when the static block fills this map.
     */
    private static HashMap<Integer, AltSystemEnum> maps = new HashMap<>();
    static {
        for (AltSystemEnum c : AltSystemEnum.values()) {
            // Codes must stay unique, or a later constant replaces an earlier one in the map.
            maps.put(c.type, c);
        }
    }

    AltSystemEnum(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * Unknown codes fall back to SEALEVEL.
     */
    public static AltSystemEnum int2Mode(int type) {
        AltSystemEnum c = maps.get(type);
        return c == null ? SEALEVEL : c;
    }
}
