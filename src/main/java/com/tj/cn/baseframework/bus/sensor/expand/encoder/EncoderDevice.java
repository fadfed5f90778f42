/*
 * Adds nothing to SensorDevice: it ties a device key and a communication source to whatever
 * MultiSensorStrategy is passed, such as one of the encoder strategies in this package.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * The length encoder on its serial or TCP source.
 */
public class EncoderDevice extends SensorDevice {

    public EncoderDevice(@NonNull String deviceKey, @NonNull AbsCommunication absCommunication, MultiSensorStrategy multiSensorStrategy) {
        super(deviceKey, absCommunication, multiSensorStrategy);
    }
}
