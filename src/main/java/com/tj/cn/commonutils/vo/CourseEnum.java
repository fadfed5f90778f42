/*
 * Turns the heading-source code into a constant through a static map keyed by type code.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * Heading source (config courseType): 0 the GNSS board, any other the inclinometer.
 */
public enum CourseEnum {
    BOARD(0, "定位板卡"),
    INCLINATION(1, "倾角仪");

    private int type;
    private String value;
    private static HashMap<Integer, CourseEnum> maps = new HashMap<>();
    static {
        for (CourseEnum c : CourseEnum.values()) {
            maps.put(c.type, c);
        }
    }

    CourseEnum(int type, String value) {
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
     * Unknown codes fall back to BOARD.
     */
    public static CourseEnum fromInt(int type) {
        CourseEnum c = maps.get(type);
        // Only 1 gives INCLINATION; 0 and any code not in the map, such as 2, give BOARD.
        return c == null ? BOARD : c;
    }
}
