/*
 * Immutable holder of a device's connection settings; the two-argument constructor sets the type
 * to 0, RS-232.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * 设备连接: device (serial path, host or CAN number), baud rate or port, and serial type
 * (0 RS-232, 1 RS-485).
 */
public class DeviceConnection {

    private String device;
    private int baudrate;
    private int type;

    public DeviceConnection(String device, int baudrate) {
        // Delegates with type 0, so the default is set in one place.
        this(device, baudrate, 0);
    }

    public DeviceConnection(String device, int baudrate, int type) {
        this.device = device;
        this.baudrate = baudrate;
        this.type = type;
    }

    public String getDevice() {
        return device;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public int getType() {
        return type;
    }
}
