/*
 * A direction flag whose getState gives the stored code, 0 for DOWN and 1 for UP; there is no
 * reverse lookup.
 */
package com.tj.cn.commonutils.vo;

/**
 * PilingProcessModel.IsUp: 1 while rising.
 */
public enum PileWorkStateEnum {
    DOWN(0, "下降"),
    UP(1, "上升");

    private int type;
    private String value;

    PileWorkStateEnum(int type, String value) {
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
