/*
 * Immutable snapshot of one device's state, holding its key, state type and time; there are no
 * setters, so a clone carries the same three values.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * State of one device at timestamp (ms): type is a DeviceStateEnum type.
 */
public class SensorDeviceState implements Cloneable {

    private String deviceKey;
    private int type;
    private long timestamp;

    public SensorDeviceState(String deviceKey, int type, long timestamp) {
        this.deviceKey = deviceKey;
        this.type = type;
        this.timestamp = timestamp;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Builds a new object rather than calling super.clone, so no CloneNotSupportedException
     * handling is needed.
     */
    @Override
    public SensorDeviceState clone() {
        return new SensorDeviceState(deviceKey, type, timestamp);
    }
}
