/*
 * An upload flag for process rows. getType gives the stored code, and since 0 is SERVICE, a row
 * that was never set counts as uploadable.
 */
package com.tj.cn.commonutils.vo;

/**
 * PilingProcessModel.DataType: only SERVICE rows are uploaded; rows never set read 0.
 */
public enum PilingDataTypeEnum {
    SERVICE(0, "上传"),
    LOCAL(1, "不上传");

    private int type;
    private String value;

    PilingDataTypeEnum(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
