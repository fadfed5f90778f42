/*
 * Builds one device named SDKCORS on an AbsCommunication created with NtripChannel as its channel
 * class. The login from SdkCorsParam is set on that channel before the device is registered, so
 * the login fields must already be filled in when the constructor runs. The device has no strategy
 * of its own; the two SDK bridges attach to this server to exchange data with it.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripChannel;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * SDK差分: device "SDKCORS" reaches the correction service at the configured address as the NTRIP
 * client does, logged in with AK/AS on the mount point and the SN as agent; corrections go to the
 * bridges, the receiver's GGA goes up.
 */
public class SdkCorsServer extends SensorServer<Object, Subject<Object>> {

    public SdkCorsServer(@NonNull String key, SdkCorsParam param, DeviceTransEnum trans) {
        super(key, new SubjectFactory<Subject<Object>>() {
            @Override
            public Subject<Object> create() {
                return new Subject<>();
            }
        });
        // The channel class passed here is what makes the NtripChannel cast on the next line
        // succeed.
        AbsCommunication client = new AbsCommunication("SDKCORS", param, NtripChannel.class) {
        };
        ((NtripChannel) client.getChannel()).setLogin(param.getAk(), param.getAs(), param.getMountpoint(), param.getSn());
        // The device key SDKCORS is the name DiffSDKInputBridge looks up to write into this
        // device.
        registerDevice(new SensorDevice("SDKCORS", client, null));
    }
}
