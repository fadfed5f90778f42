/*
 * Device-state callback that SensorNode installs on each server and then fans out to the observers
 * bound by tag.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

/**
 * Told of every state change of any device of the node's servers.
 */
public interface ServerNodeObserver {
    void notifyDeviceState(SensorDeviceState state);
}
