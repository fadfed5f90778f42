/*
 * toBinary sizes the buffer as two 4-byte ints plus the UTF-8 name bytes. Example: deviceId "AB"
 * with state 1 gives 10 bytes: 02 00 00 00 41 42 01 00 00 00.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Heartbeat content: int32 name length, name bytes, int32 state, little-endian as TcpSysParser
 * reads it.
 */
public class HeartBeat {
    public String deviceId;
    public int state;

    public byte[] toBinary() {
        // deviceId must be set before this call; a null id throws NullPointerException here.
        byte[] name = deviceId.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(8 + name.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(name.length).put(name).putInt(state).array();
    }
}
