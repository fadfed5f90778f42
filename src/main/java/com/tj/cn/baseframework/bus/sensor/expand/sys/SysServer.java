/*
 * Picks the device setup from trans. SerialPort pairs a SysParser with a serial port, TCP pairs a
 * TcpSysParser with a TCP server, and any other transport registers no device. Both devices are
 * named SYS. On the serial branch, the parser's callback writes its answer back through the device
 * that owns the parser, so the callback and the device refer to each other.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.upload.base.BIDRMessageType;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.nio.charset.StandardCharsets;

/**
 * 系统输入: the heartbeat link to the Windows-side system on device "SYS". On a serial line each
 * heartbeat received is answered with one carrying the same device id; over TCP the device sends
 * its own heartbeat every period and logs the answers.
 */
public class SysServer extends SensorServer<Object, Subject<Object>> {
    private static final String TAG = "SysServer";

    public SysServer(@NonNull String key, ConnectionParam connection, DeviceTransEnum trans) {
        super(key, new SubjectFactory<Subject<Object>>() {
            @Override
            public Subject<Object> create() {
                return new Subject<>();
            }
        });
        if (trans == DeviceTransEnum.SerialPort) {
            // A one-element final array lets the anonymous callback reach the device, which can
            // only be built after the parser that holds the callback.
            final SensorDevice[] device = new SensorDevice[1];
            SysParser parser = new SysParser("SYS", new SysParserCallback() {
                @Override
                public void notifySysHeart(String deviceId) {
                    ByteWrapper answer = new ByteWrapper();
                    // The answer carries the received id, as UTF-8 bytes, under the Heart message
                    // type, framed by SysUtil.BuildResponseStream.
                    answer.setBytes(SysUtil.BuildResponseStream(BIDRMessageType.Heart.toInt(), deviceId.getBytes(StandardCharsets.UTF_8)));
                    device[0].blockWrite(answer);
                }
            });
            device[0] = new SensorDevice("SYS", new ImpSerialPort("SYS", connection), parser);
            registerDevice(device[0]);
        } else if (trans == DeviceTransEnum.TCP) {
            TcpSysParser parser = new TcpSysParser("SYS", "SYS", new TcpSysParserCallback() {
                @Override
                public void notifySysHeart(String deviceId, int state) {
                    // The TCP callback only logs the id and state; it writes nothing back.
                    Log.d(TAG, "心跳:" + deviceId + " 状态:" + state);
                }
            });
            // The TCP device gets no answering callback, unlike the serial one; its parser only
            // reports to the log.
            registerDevice(new SensorDevice("SYS", new ImpTcpServer("SYS", connection), parser));
        }
    }
}
