/*
 * Turns the stored antenna code into a constant through a map filled once at class load.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * GNSS antenna setup (config gnssantenna).
 */
public enum AntennaEnum {
    SINGLE(0, "单天线"),
    DOUBLE(1, "双天线");

    private int type;
    private String value;
    /**
     * Keyed by type code. It is declared before the static block, so it exists when the block
     * fills it.
     */
    private static HashMap<Integer, AntennaEnum> maps = new HashMap<>();
    static {
        for (AntennaEnum c : AntennaEnum.values()) {
            maps.put(c.type, c);
        }
    }

    AntennaEnum(int type, String value) {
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
     * Unknown codes fall back to SINGLE.
     */
    public static AntennaEnum int2mode(int type) {
        AntennaEnum c = maps.get(type);
        // So every code other than 1, such as -1 or 2, gives SINGLE.
        return c == null ? SINGLE : c;
    }
}
