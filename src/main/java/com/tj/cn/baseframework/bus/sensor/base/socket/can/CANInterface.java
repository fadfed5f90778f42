/*
 * Plain mutable holder of two ints with no checks: both read as 0 until set, and any int value is
 * accepted.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.can;

/**
 * CAN port settings: the driver's channel number and the bit rate.
 */
public class CANInterface {

    private int canName;
    private int baudrate;

    public int getCanName() {
        return canName;
    }

    public void setCanName(int canName) {
        this.canName = canName;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(int baudrate) {
        this.baudrate = baudrate;
    }
}
