/*
 * Exposes type and value as public final fields instead of getters, and offers no lookup from a
 * code back to a constant.
 */
package com.tj.cn.commonutils.vo;

/**
 * PilingZoneModel.Type and ResultModel.Type: the default local zone holds 0 (manully); only network
 * zones upload their results.
 */
public enum PilingZoneTypeEnum {
    manully(0, "本地"),
    network(1, "网络");

    public final int type;
    public final String value;

    PilingZoneTypeEnum(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
