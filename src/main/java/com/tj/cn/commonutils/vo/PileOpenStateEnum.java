/*
 * Stored codes are 0 for ISFIRST, 1 for UNFIRST and 2 for SIGN. getMode returns them, and there is
 * no reverse lookup.
 */
package com.tj.cn.commonutils.vo;

/**
 * PilePointModel.IsFirst; a downloaded pile reads 0, never drilled.
 */
public enum PileOpenStateEnum {
    ISFIRST(0, "未开钻"),
    UNFIRST(1, "已开钻"),
    SIGN(2, "标记");

    private int type;
    private String value;

    PileOpenStateEnum(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getMode() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
