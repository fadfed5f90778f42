/*
 * Adds nothing to SensorDevice: it ties a device key and a communication source to a strategy such
 * as XYKJ07M18HallParser, which polls and decodes the sensor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * The XYKJ 07M18 hall speed sensor on its serial source.
 */
public class XYKJ07M18HallDevice extends SensorDevice {

    public XYKJ07M18HallDevice(@NonNull String deviceKey, @NonNull AbsCommunication absCommunication, MultiSensorStrategy multiSensorStrategy) {
        super(deviceKey, absCommunication, multiSensorStrategy);
    }
}
