/*
 * Builds the depth sensor from the serial source only, reusing BoardParser with the ellipsoid
 * option off and a single antenna, so height is the GGA altitude alone. Each track is forwarded as
 * latitude, longitude, height and quality, without plane conversion, correction or heading.
 */
package com.tj.cn.baseframework.bus.sensor.expand.depth;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardParser;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardParserCallback;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The second GNSS receiver on device "DEPTH": its GGA positions go to the observers, the
 * corrections the bridges write reach its port. Only the serial transport builds a device.
 */
public class DepthServer extends SensorServer<DepthObserver, DepthSubject> {

    public DepthServer(@NonNull String key, ConnectionParam connection, DeviceTransEnum trans) {
        super(key, new SubjectFactory<DepthSubject>() {
            @Override
            public DepthSubject create() {
                return new DepthSubject();
            }
        });
        // Any other transport leaves the server with no registered device, so no data flows.
        if (trans == DeviceTransEnum.SerialPort) {
            BoardParser parser = new BoardParser("DEPTH", false, false, new BoardParserCallback() {
                @Override
                public void trackNotify(BoardTrack track) {
                    // Tracks are dropped while no subject exists.
                    if (subject != null)
                        subject.notifyDepth(track.getLat1(), track.getLng1(), track.getAltGps(), track.getGpsQualitylnd1());
                }
            });
            // The device and its data source both use the key "DEPTH".
            registerDevice(new SensorDevice("DEPTH", new ImpSerialPort("DEPTH", connection), parser));
        }
    }
}
