/*
 * Sensor server with a single device that owns a shared CAN data source, publishing on a plain
 * Subject of Observer.
 */
package com.tj.cn.baseframework.bus.sensor.base.caninit;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SR.SensorDeviceRegistry;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;

/**
 * CAN初始化服务: brings the CAN bus up at the configured bit rate as device CAN0_INIT and, with the
 * sentinel set, restarts it when the bus falls silent. Sensors on the bus share its channel.
 */
public class CanInitServer extends SensorServer<Observer, Subject<Observer>> {

    public CanInitServer(@NonNull String key, ConnectionParam connection) {
        // Each server gets its own Subject from this anonymous factory; takeSubject may later swap
        // it for an older server's subject.
        super(key, new SubjectFactory<Subject<Observer>>() {
            @Override
            public Subject<Observer> create() {
                return new Subject<>();
            }
        });
        // The data source and the device share the CAN_INIT key, and registerDevice sets this
        // server's observer on the device before anything opens it.
        ImpCan client = new ImpCan(SensorDeviceRegistry.CAN_INIT, connection);
        registerDevice(new SensorDevice(SensorDeviceRegistry.CAN_INIT, client, null));
    }
}
