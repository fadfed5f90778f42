/*
 * Carries one CAN frame under a method code chosen by the caller. A null payload becomes an empty
 * array, so getDlc and toFrame never see null.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * One CAN frame: identifier and up to 8 data bytes.
 */
public class CanWrapper extends Wrapper {

    private int canId;
    private byte[] data;

    public CanWrapper(int method, int canId, byte[] data) {
        super(method);
        this.canId = canId;
        this.data = data == null ? new byte[0] : data;
    }

    public int getCanId() {
        return canId;
    }

    public int getDlc() {
        return data.length;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Identifier (4 bytes, big-endian), length and data, for logging.
     */
    public byte[] toFrame() {
        // A 5-byte header followed by the payload. For example, id 0x581 with data {1,2} gives 00
        // 00 05 81 02 01 02.
        byte[] frame = new byte[5 + data.length];
        frame[0] = (byte) (canId >> 24);
        frame[1] = (byte) (canId >> 16);
        frame[2] = (byte) (canId >> 8);
        frame[3] = (byte) canId;
        frame[4] = (byte) data.length;
        System.arraycopy(data, 0, frame, 5, data.length);
        return frame;
    }
}
