/*
 * Turns hole-making codes 0 to 3 into constants through a map built once at class load.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * PilingZoneModel.MakeType, the hole-making method; codes as MachineTypeEnum.
 */
public enum PilingZoneMakeTypeEnum {
    /**
     * Code 0 is also the fallback, so an unknown code and an unknown method give the same
     * constant.
     */
    NULL(0, "未知"),
    ROTARY(1, "旋挖钻"),
    DEEPPILE(2, "正反循环"),
    CFG(3, "长螺旋");

    private int type;
    private String value;
    /**
     * Keyed by type code; each code must be unique, or the later constant replaces the earlier
     * one.
     */
    private static HashMap<Integer, PilingZoneMakeTypeEnum> maps = new HashMap<>();
    static {
        for (PilingZoneMakeTypeEnum c : PilingZoneMakeTypeEnum.values()) {
            maps.put(c.type, c);
        }
    }

    PilingZoneMakeTypeEnum(int type, String value) {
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
     * Unknown codes fall back to NULL.
     */
    public static PilingZoneMakeTypeEnum fromInt(int type) {
        PilingZoneMakeTypeEnum c = maps.get(type);
        return c == null ? NULL : c;
    }
}
