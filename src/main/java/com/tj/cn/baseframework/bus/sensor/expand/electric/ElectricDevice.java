/*
 * Sensor device for the electric meter that adds nothing to SensorDevice: the constructor passes
 * the key, data source and parser straight through, and only the parser argument is not marked
 * NonNull.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * The electric meter: its serial source and the parser of its poll replies.
 */
public class ElectricDevice extends SensorDevice {

    public ElectricDevice(@NonNull String deviceKey, @NonNull AbsCommunication absCommunication, MultiSensorStrategy multiSensorStrategy) {
        super(deviceKey, absCommunication, multiSensorStrategy);
    }
}
