/*
 * Builds the board sensor. It picks a serial or TCP-server source by transport, attaches a
 * BoardParser configured from the connection's height system and antenna setup, and registers both
 * as one device. Each parsed track is converted from latitude, longitude and height to plane
 * coordinates, offset by the saved correction, then passed to the subject. Any other transport
 * registers no device.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * GNSS板卡: reads the receiver's NMEA on device "BOARD", converts each GGA position to plane
 * north/east/height and publishes it as a BoardTrack. The raw stream also reaches the bridges,
 * which send it up to the correction services.
 */
public class BoardServer extends SensorServer<BoardTrackObserver, BoardTrackSubject> {

    public BoardServer(@NonNull String key, BoardConnection connection, DeviceTransEnum trans) {
        super(key, new SubjectFactory<BoardTrackSubject>() {
            @Override
            public BoardTrackSubject create() {
                return new BoardTrackSubject();
            }
        });
        AbsCommunication client = null;
        if (trans == DeviceTransEnum.SerialPort) {
            client = new ImpSerialPort("BOARD", connection);
        } else if (trans == DeviceTransEnum.TCP) {
            client = new ImpTcpServer("BOARD", connection);
        }
        if (client != null) {
            BoardParser parser = new BoardParser("BOARD", connection.getAlt() == AltSystemEnum.ELLIPSOID,
                    connection.getAnt() == AntennaEnum.DOUBLE, new BoardParserCallback() {
                @Override
                public void trackNotify(BoardTrack track) {
                    double[] xyh = Convertor.BLHToXYH(track.getLat1(), track.getLng1(), track.getAltGps());
                    // 待校正点坐标: the point correction saved on the coordinate screen
                    ConfigUtil config = ConfigUtil.getInstance();
                    // The correction is read from ConfigUtil on every epoch, so a newly saved
                    // value applies from the next track on.
                    track.setX1(xyh[0] + config.getGnssCorrectionX());
                    track.setY1(xyh[1] + config.getGnssCorrectionY());
                    track.setH1(xyh[2] + config.getGnssCorrectionZ());
                    // Tracks are dropped while no subject exists.
                    if (subject != null) subject.trackNotify(track);
                }
            });
            // The device and its data source share the key "BOARD".
            registerDevice(new SensorDevice("BOARD", client, parser));
        }
    }
}
