/*
 * Callback for state queries, which SensorServer.reqDeviceState calls synchronously for each
 * device it holds.
 */
package com.tj.cn.baseframework.bus.sensor.base.SS;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

/**
 * Answer to a state query: called once per device, with the key of its server ("SSM_ENCODER").
 */
public interface IRespSensorState {
    void respState(String serverKey, SensorDeviceState state);
}
