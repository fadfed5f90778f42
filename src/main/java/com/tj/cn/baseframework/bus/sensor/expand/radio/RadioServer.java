/*
 * Creates a server whose subject is a plain Subject<Object>. It registers one device named RADIO
 * on a serial port built from the connection parameters, with a null strategy, so incoming bytes
 * are not parsed. For any transport other than SerialPort, no device is registered here, and the
 * output bridges' null check on getDevice("RADIO") then stops their writes.
 */
package com.tj.cn.baseframework.bus.sensor.expand.radio;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 电台: device "RADIO" writes the corrections the bridges give it to the receiver's port. It parses
 * nothing. Only the serial transport builds a device.
 */
public class RadioServer extends SensorServer<Object, Subject<Object>> {

    public RadioServer(@NonNull String key, ConnectionParam connection, DeviceTransEnum trans) {
        // The factory returns a new plain Subject<Object> on each call.
        super(key, new SubjectFactory<Subject<Object>>() {
            @Override
            public Subject<Object> create() {
                return new Subject<>();
            }
        });
        if (trans == DeviceTransEnum.SerialPort) {
            // The same name, RADIO, is used for the device key and the serial port; the output
            // bridges look the device up by that key.
            registerDevice(new SensorDevice("RADIO", new ImpSerialPort("RADIO", connection), null));
        }
    }
}
