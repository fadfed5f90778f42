/*
 * Drives SsmNode end to end over pseudo-terminal serial lines. Each test writes settings into the
 * shared ConfigUtil, has SsmNode build its servers from them, and binds an observer that pushes
 * results into a blocking queue. It then writes raw bytes on the far end of a Pty and polls the
 * queue with a timeout. The board test checks NMEA parsing and plane coordinates, the caster test
 * checks that corrections reach the radio and depth ports while the board's GGA goes back to the
 * caster, and the last test checks that a refused login ends in FAIL. Settings must be in place
 * before the init or open call, and closeSenrsors runs in finally so ports and sockets are
 * released even when an assertion fails.
 */
package com.tj.cn.baseframework.sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.depth.DepthObserver;
import com.tj.cn.baseframework.bus.sensor.expand.depth.DepthServer;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.ntrip.NtripCaster;

/**
 * The GNSS board and the corrections, built by SsmNode from the settings, on pty stand-in ports
 * and the NTRIP caster stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GnssCorrectionTest {

    /**
     * One valid GGA with fix quality 4, built by Pty.nmea so its checksum matches; latitude
     * 3015.123456 is degrees and minutes, so it reads as 30 + 15.123456/60 = 30.2520576°, and the
     * height fields give antenna altitude 25.3 and geoid separation -12.1.
     */
    private static final String GGA = Pty.nmea("GPGGA,023015.00,3015.123456,N,11412.654321,E,4,18,0.7,25.300,M,-12.100,M,1.0,0001");

    /**
     * ConfigUtil is a process-wide singleton, so values set in one test stay visible to the next
     * unless cleared.
     */
    private final ConfigUtil config = ConfigUtil.getInstance();

    @Before
    public void setUp() {
        // Clearing before each test keeps ports and NTRIP settings from a previous test out of the
        // SsmNode built here.
        config.getConfig().clear();
    }

    @Test
    public void boardNmeaGivesATrackWithPlaneCoordinates() throws Exception {
        try (Pty board = new Pty()) {
            config.setGnssTrans(DeviceTransEnum.SerialPort);
            config.setGnssSerial(board.device, 38400);
            config.setGnssAntenna(1);
            config.setGnssAltSystem(1);
            SsmNode ssm = new SsmNode();
            ssm.initBoardServer();
            final BlockingQueue<BoardTrack> tracks = new LinkedBlockingQueue<>();
            ((BoardServer) ssm.get("SSM_BOARD")).bindSubject("test", new BoardTrackObserver() {
                @Override
                public void trackNotify(BoardTrack obj) {
                    tracks.add(obj);
                }
            });
            try {
                String hdt = Pty.nmea("GPHDT,123.45,T");
                // the heading, then the GGA split across two reads
                board.write(hdt + GGA.substring(0, 30));
                // Writing the rest separately makes the parser join a sentence that arrives in
                // pieces; a track is only expected once the whole GGA, after the HDT, has come in.
                board.write(GGA.substring(30));
                BoardTrack track = tracks.poll(3, TimeUnit.SECONDS);
                // Expected values traced from GGA: 30.2520576°, 114 + 12.654321/60 ≈ 114.2109054°,
                // and height 25.3 + (-12.1) = 13.2, the altitude plus the separation.
                double lat = 30 + 15.123456 / 60, lng = 114 + 12.654321 / 60, h = 25.3 - 12.1;
                assertEquals(lat, track.getLat1(), 1e-9);
                assertEquals(lng, track.getLng1(), 1e-9);
                assertEquals(h, track.getAltGps(), 1e-9);
                // The quality is the GGA fix field, 4, while the angle comes from the HDT written
                // before it, so both sentences feed one track.
                assertEquals(4, track.getGpsQualitylnd1());
                assertEquals(123.45, track.getAngle(), 1e-9);
                // The plane coordinates are checked against Convertor fed the same latitude,
                // longitude and height, so this holds whatever projection settings Convertor has
                // loaded.
                double[] xyh = Convertor.BLHToXYH(lat, lng, h);
                assertEquals(xyh[0], track.getX1(), 1e-6);
                assertEquals(xyh[1], track.getY1(), 1e-6);
                assertEquals(xyh[2], track.getH1(), 1e-6);

                // a sentence whose checksum does not match is dropped
                board.write(GGA.replace("*", "0*"));
                // Inserting a 0 before the star changes the body but keeps the old checksum; 500
                // ms with no track shows the sentence was dropped rather than parsed.
                assertNull(tracks.poll(500, TimeUnit.MILLISECONDS));
            } finally {
                ssm.closeSenrsors();
            }
        }
    }

    @Test
    public void casterCorrectionsReachTheRadioAndDepthPortsAndTheCasterGetsTheGga() throws Exception {
        File file = File.createTempFile("corrections", ".rtcm");
        byte[] rtcm = new byte[64];
        // Multiplying by 7, an odd number, gives 64 different byte values, so finding the whole
        // run in a port's output shows the block arrived complete and in order, not as a repeated
        // fragment.
        for (int i = 0; i < rtcm.length; i++) rtcm[i] = (byte) (0xD3 + i * 7);
        Files.write(file.toPath(), rtcm);
        // The caster gets port 0 and the test then asks getPort(), so it never relies on a fixed
        // port; user, password and mountpoint must match what ntrip() writes into the settings.
        NtripCaster caster = new NtripCaster(0, "user", "pass", "RTCM33", file);
        try (Pty board = new Pty(); Pty radio = new Pty(); Pty depth = new Pty()) {
            config.setGnssTrans(DeviceTransEnum.SerialPort);
            config.setGnssSerial(board.device, 38400);
            config.setRadioTrans(DeviceTransEnum.SerialPort);
            config.setRadioSerial(radio.device, 38400, 0);
            config.setDepthTrans(DeviceTransEnum.SerialPort);
            config.setDepthSerial(depth.device, 38400);
            // The NTRIP settings go in before openSensors, since SsmNode reads them when it builds
            // the correction service.
            ntrip(caster.getPort(), "pass");
            SsmNode ssm = new SsmNode();
            ssm.openSensors();
            final BlockingQueue<double[]> depths = new LinkedBlockingQueue<>();
            ((DepthServer) ssm.get("SSM_DEPTH")).bindSubject("test", new DepthObserver() {
                @Override
                public void notifyDepth(double B, double L, double H, int qos) {
                    depths.add(new double[]{B, L, H, qos});
                }
            });
            try {
                long end = System.currentTimeMillis() + 5000;
                // GGA is resent every 200 ms because the client may not be connected when the
                // first sentence arrives; the loop stops once the caster holds a GGA or after 5 s.
                while (caster.lastGga() == null && System.currentTimeMillis() < end) {
                    board.write(GGA);
                    Thread.sleep(200);
                }
                // trim() drops the trailing CR LF of GGA, so the caster's copy is expected without
                // it.
                assertEquals(GGA.trim(), caster.lastGga());
                // Both the radio and the depth port must receive the whole correction block;
                // readUntil returns as soon as it is there.
                assertTrue(Pty.indexOf(radio.readUntil(rtcm, 5000), rtcm) >= 0);
                assertTrue(Pty.indexOf(depth.readUntil(rtcm, 5000), rtcm) >= 0);
                // the second receiver reports its position with the altitude above sea level
                depth.write(GGA);
                // Unlike the board track, the height here is the GGA altitude 25.3 without the
                // -12.1 separation, and the last element is the fix quality 4.
                assertArrayEquals(new double[]{30 + 15.123456 / 60, 114 + 12.654321 / 60, 25.3, 4},
                        depths.poll(3, TimeUnit.SECONDS), 1e-9);
                // the service turned off and on again from its settings reaches the radio again
                config.setDiffTrans(DeviceTransEnum.CLOSE);
                // With the difference link set to CLOSE, rebuilding the correction service stops
                // the corrections.
                ssm.initCrosServer();
                // These eight bytes are not expected on the radio; the call just waits 500 ms so
                // corrections still in flight land in the buffer before reset() clears it.
                radio.readUntil(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, 500);
                radio.received.reset();
                ntrip(caster.getPort(), "pass");
                // After reset(), a match can only come from bytes sent over the rebuilt
                // connection.
                ssm.initCrosServer();
                assertTrue(Pty.indexOf(radio.readUntil(rtcm, 5000), rtcm) >= 0);
            } finally {
                ssm.closeSenrsors();
                caster.close();
            }
        }
    }

    @Test
    public void theCasterRefusesAWrongPassword() throws Exception {
        File file = File.createTempFile("corrections", ".rtcm");
        Files.write(file.toPath(), new byte[]{(byte) 0xD3, 0, 0});
        NtripCaster caster = new NtripCaster(0, "user", "pass", "RTCM33", file);
        // Only the password differs from the caster's, so a failure comes from the login itself.
        ntrip(caster.getPort(), "wrong");
        SsmNode ssm = new SsmNode();
        ssm.initCrosServer();
        try {
            long end = System.currentTimeMillis() + 3000;
            int state;
            // The state is polled every 50 ms for up to 3 s, stopping early on FAIL; if FAIL never
            // comes, the assertion fails with the last state seen.
            do {
                Thread.sleep(50);
                state = ssm.get("SSM_CROS").getDevice("NTRIP").getState().getType();
            } while (state != DeviceStateEnum.FAIL.getType() && System.currentTimeMillis() < end);
            assertEquals(DeviceStateEnum.FAIL.getType(), state);
        } finally {
            ssm.closeSenrsors();
            caster.close();
        }
    }

    /**
     * Points the difference link over TCP at the local caster with the user and mountpoint it
     * expects; it only writes settings, so an init or open call must follow for them to take
     * effect.
     */
    private void ntrip(int port, String password) {
        config.setDiffTrans(DeviceTransEnum.TCP);
        config.setDiffSerial("127.0.0.1", port);
        NtripParam param = new NtripParam();
        param.setUserId("user");
        param.setPwd(password);
        param.setMountpoint("RTCM33");
        config.setDiffNtrip(param);
    }
}
