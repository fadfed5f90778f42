/*
 * Carries a byte array with the method fixed to BYTES. The setter stores the given reference, and
 * bytes stay null until set.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import com.tj.cn.baseframework.base.WrapperMethod;

/**
 * Raw bytes of a stream (serial, TCP, MQTT).
 */
public class ByteWrapper extends Wrapper {

    private byte[] bytes;

    public ByteWrapper() {
        super(WrapperMethod.BYTES);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
