/*
 * Lists the kinds of message with the integer code for each, and maps a code back to its constant
 * through a lookup table built once from values() when the class loads. fromInt gives null for any
 * code that is not listed.
 */
package com.tj.cn.baseframework.bus.upload.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息处理类型
 */
public enum BIDRMessageType {
    /**
     * 心跳
     */
    Heart(0),
    /**
     * 作功速度
     */
    SysRate(1),
    /**
     * 系统数据
     */
    SysTrack(2),
    /**
     * 扩展数据
     */
    UploadTrackEx(103),
    /**
     * 批量上传
     */
    UploadTrackExBuf(105);

    private int value;
    private static final Map<java.lang.Integer, BIDRMessageType> intToEnum =
            new HashMap<java.lang.Integer, BIDRMessageType>();

    static {
        for (BIDRMessageType val : BIDRMessageType.values()) {
            // Codes must be unique; a repeated code would replace the earlier constant in the
            // table.
            intToEnum.put(val.value, val);
        }
    }

    BIDRMessageType(int value) {
        this.value = value;
    }


    public static BIDRMessageType fromInt(int i) {
        // Any code not listed, such as 3 or 104, gives null.
        return intToEnum.get(i);
    }

    public int toInt() {
        return value;
    }
}
