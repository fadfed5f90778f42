/*
 * Resolves the stored pile-type code through a map built once at class load.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * PilingZoneModel.PileType; the default local zone holds 0.
 */
public enum PilingZonePileTypeEnum {
    /**
     * Code 0 is also the fallback for codes not in the map, so fromInt(7) and fromInt(0) both give
     * NULL.
     */
    NULL(0, "未知"),
    CEMENTMIXING(1, "水泥搅拌桩");

    private int type;
    private String value;
    private static HashMap<Integer, PilingZonePileTypeEnum> maps = new HashMap<>();
    static {
        for (PilingZonePileTypeEnum c : PilingZonePileTypeEnum.values()) {
            maps.put(c.type, c);
        }
    }

    PilingZonePileTypeEnum(int type, String value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Returns the stored code that fromInt accepts.
     */
    public int getIndex() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * Unknown codes fall back to NULL.
     */
    public static PilingZonePileTypeEnum fromInt(int type) {
        PilingZonePileTypeEnum c = maps.get(type);
        return c == null ? NULL : c;
    }
}
