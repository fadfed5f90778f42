/*
 * Adds nothing to SensorDevice: it ties a device key and a CAN communication source to a strategy
 * such as PMTSCANInclination, which turns CAN frames into node and angle callbacks.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * The inclinometer on the CAN bus. The strategy may be null for an unknown angle type.
 */
public class InclinationDevice extends SensorDevice {

    public InclinationDevice(@NonNull String deviceKey, @NonNull AbsCommunication absCommunication, MultiSensorStrategy multiSensorStrategy) {
        super(deviceKey, absCommunication, multiSensorStrategy);
    }
}
