/*
 * Sensor server for network corrections with an untyped Subject, since it publishes nothing of its
 * own. setNtripDevice creates a data source for NtripChannel, gives the channel its login before
 * the device is registered, and registers it without a parser, so incoming bytes are not decoded
 * here.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 网络差分: device "NTRIP" logs in to the caster at the connection's host and port; the correction
 * stream goes to the bridges, what the bridges write (the receiver's GGA) goes up to the caster.
 */
public class CrosServer extends SensorServer<Object, Subject<Object>> {

    public CrosServer(@NonNull String key) {
        super(key, new SubjectFactory<Subject<Object>>() {
            @Override
            public Subject<Object> create() {
                return new Subject<>();
            }
        });
    }

    public void setNtripDevice(ConnectionParam connection, NtripParam ntrip) {
        AbsCommunication client = new AbsCommunication("NTRIP", connection, NtripChannel.class) {
        };
        ((NtripChannel) client.getChannel()).setLogin(ntrip.getUserId(), ntrip.getPwd(), ntrip.getMountpoint(), "CrosServer");
        registerDevice(new SensorDevice("NTRIP", client, null));
    }
}
