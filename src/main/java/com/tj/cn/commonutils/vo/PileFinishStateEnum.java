/*
 * A two-state finish flag whose stored code comes from getMode. There is no lookup from a code
 * back to a constant.
 */
package com.tj.cn.commonutils.vo;

/**
 * PilePointModel.IsFinish; a downloaded pile reads 0, unfinished.
 */
public enum PileFinishStateEnum {
    UNFINISH(0, "未完成"),
    FINISH(1, "已完成");

    private int type;
    private String value;

    PileFinishStateEnum(int type, String value) {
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
