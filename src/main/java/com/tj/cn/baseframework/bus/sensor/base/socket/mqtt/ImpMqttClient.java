/*
 * Communication type that adds nothing of its own: it only passes its key and connection
 * parameters to the AbsCommunication base constructor.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

public class ImpMqttClient extends AbsCommunication {

    public ImpMqttClient(@NonNull String key, @NonNull ConnectionParam connection) {
        super(key, connection);
    }
}
