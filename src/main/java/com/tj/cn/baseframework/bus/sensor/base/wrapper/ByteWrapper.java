package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * Raw bytes of a stream (serial, TCP, MQTT).
 */
public class ByteWrapper extends Wrapper {

    private byte[] bytes;

    public ByteWrapper() {
        super(0);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
