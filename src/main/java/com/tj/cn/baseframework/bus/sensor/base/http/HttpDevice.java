/*
 * A SensorDevice with no behaviour of its own: it hands the device key, the communication channel
 * and the frame strategy straight to the SensorDevice constructor.
 */
package com.tj.cn.baseframework.bus.sensor.base.http;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class HttpDevice  extends SensorDevice {


    public HttpDevice(@NonNull String deviceKey, @NonNull AbsCommunication absCommunication, MultiSensorStrategy multiSensorStrategy){
        super(deviceKey,absCommunication,multiSensorStrategy);
    }


}
