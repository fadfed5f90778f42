/*
 * Settings for one device connection, built from an address with defaults that setters change.
 * SensorDevice reads active, period and sentinel only when it opens, so later changes take effect
 * at the next open. parser splits the address into the DeviceConnection a channel uses and carries
 * serialType along. toString returns the address, so logs show it directly.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;

/**
 * 连接参数. address is Generator.encodeAddress(device, baudrate or port). An active device polls
 * its registered requests every period ms; a device with a sentinel asks its data source for a
 * restart when nothing was received for sentinelTime ms. Shared sources with the same address use
 * one channel.
 */
public class ConnectionParam {

    private String address;
    /**
     * Active by default with a 1000 ms period; SensorDevice polls only when its strategy has
     * registered requests.
     */
    private boolean active = true;
    private int period = 1000;
    private boolean sentinel = false;
    /**
     * 30 s by default; SensorDevice clamps both period and sentinelTime to at least 1 ms, so 0 or
     * a negative value does not disable them.
     */
    private long sentinelTime = 30 * 1000;
    private boolean shared = false;
    //0:RS232 1:RS485
    private int serialType = 0;
    private int padType = 0;
    private boolean record = false;

    public ConnectionParam(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Device (serial path, host or CAN number) and baud rate or port of the address.
     */
    public DeviceConnection parser() {
        // Example: "/dev/ttyS1:9600" gives device "/dev/ttyS1" with 9600, and an address without a
        // numeric part after its last ':' gives 0.
        return new DeviceConnection(Generator.decodeIpAddress(address), Generator.decodePortAddress(address), serialType);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public boolean isSentinel() {
        return sentinel;
    }

    public void setSentinel(boolean sentinel) {
        this.sentinel = sentinel;
    }

    public long getSentinelTime() {
        return sentinelTime;
    }

    public void setSentinelTime(long sentinelTime) {
        this.sentinelTime = sentinelTime;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public int getSerialType() {
        return serialType;
    }

    public void setSerialType(int serialType) {
        this.serialType = serialType;
    }

    public int getPadType() {
        return padType;
    }

    public void setPadType(int padType) {
        this.padType = padType;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    @Override
    public String toString() {
        return address;
    }
}
