/*
 * Two guidance methods. getState returns the stored code, 0 for COMMON and 1 for SINS, and there
 * is no lookup from a code back to a constant.
 */
package com.tj.cn.commonutils.vo;

/**
 * Guidance method (config gnssModelMethod): COMMON applies the heading only, SINS also pitch and roll.
 */
public enum TransMethodEnum {
    COMMON(0, "通用"),
    SINS(1, "惯导");

    private int type;
    private String value;

    TransMethodEnum(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getState() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
