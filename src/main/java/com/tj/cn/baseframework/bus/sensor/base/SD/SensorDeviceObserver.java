/*
 * Callback base through which a device hands out what it receives and, optionally, its state
 * changes.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * Receives a device's raw streams and, if it overrides deviceStateNotify, its state changes.
 */
public abstract class SensorDeviceObserver {

    public abstract void deviceStreamNotify(SensorDeviceStream deviceStream);

    /**
     * Empty by default, so stream-only observers need not override it.
     */
    public void deviceStateNotify(SensorDeviceState state) {
    }
}
