/*
 * Exercises the sensor servers that SsmNode builds from ConfigUtil, each fed through a Pty serial
 * line or a CPVxProtocolProxy CAN bus, and checks what reaches a bound observer or what the app
 * writes back. Every test sets the transport and port first, then calls the matching init or
 * openSensors, binds an observer that fills a blocking queue, and polls it with a timeout.
 * closeSenrsors runs in finally to release ports. The last tests call parsers, SysUtil and NTP
 * directly with broken or short input to check the rejecting paths.
 */
package com.tj.cn.baseframework.sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cpdevice.cpcomm.common.CPCanFrameRxListener;
import com.cpdevice.cpcomm.proto.CPVxProtocolProxy;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardParser;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.BTMEncoder;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.PMTSCANInclination;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysUtil;
import com.tj.cn.baseframework.bus.sensor.expand.sys.TcpSysParser;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Hall, encoder, inclination, electric and sys servers as SsmNode builds them from the settings,
 * fed through the stand-in serial ports and CAN bus; then the parsers' error paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SensorJobsTest {

    private final ConfigUtil config = ConfigUtil.getInstance();

    @Before
    public void setUp() {
        // ConfigUtil is shared by all tests, so clearing it keeps servers from being built from
        // earlier settings.
        config.getConfig().clear();
    }

    @Test
    public void hallReadsSpeedAndDirection() throws Exception {
        try (Pty port = new Pty()) {
            config.setHallTrans(DeviceTransEnum.SerialPort);
            config.setHallSerial(port.device, 9600);
            SsmNode ssm = new SsmNode();
            ssm.initHallServer();
            final BlockingQueue<int[]> values = new LinkedBlockingQueue<>();
            ((HallServer) ssm.get("SSM_HALL")).bindSubject("test", new HallObserver() {
                @Override
                public void hallValue(int speed, int direction) {
                    values.add(new int[]{speed, direction});
                }
            });
            try {
                byte[] poll = {0x01, 0x03, 0x1B, 0x58, 0x00, 0x02, 0x43, 0x3C};
                // The hall server sends its request unprompted; the test waits for that exact
                // request before answering, so the reply never arrives before the server expects
                // one.
                assertTrue(Pty.indexOf(port.readUntil(poll, 3000), poll) >= 0);
                port.write(bytes(0x01, 0x03, 0x04, 0x00, 0x01, 0x00, 0x20, 0xAA, 0x2B));
                // Speed and direction arrive as one pair, expected as 32 and 1.
                assertArrayEquals(new int[]{32, 1}, values.poll(3, TimeUnit.SECONDS));
            } finally {
                ssm.closeSenrsors();
            }
        }
    }

    @Test
    public void eachEncoderTypeReadsItsCount() throws Exception {
        // One expected request per encoder type, indexed by the type number; null means that type
        // sends no request and only listens.
        byte[][] polls = {
                bytes(0x01, 0x03, 0x00, 0x00, 0x00, 0x02, 0xC4, 0x0B),
                bytes(0x01, 0x04, 0x00, 0x00, 0x00, 0x02, 0x71, 0xCB),
                bytes(0x01, 0x03, 0x00, 0x00, 0x00, 0x02, 0xC4, 0x0B),
                bytes(0x01, 0x03, 0x1B, 0x58, 0x00, 0x02, 0x43, 0x3C),
                null,
                bytes(0x01, 0x03, 0x00, 0x14, 0x00, 0x02, 0x84, 0x0F)};
        byte[][] replies = {
                bytes(0x01, 0x03, 0x04, 0x00, 0x01, 0xE2, 0x40, 0xE2, 0xA3),
                bytes(0x01, 0x04, 0x04, 0x00, 0x01, 0xE2, 0x40, 0xE3, 0x14),
                bytes(0x01, 0x03, 0x04, 0xE2, 0x40, 0x00, 0x01, 0x0C, 0x5F),
                // HallEncoder and FKEncoder take a frame that ends the read
                bytes(0x01, 0x03, 0x04, 0x00, 0x01, 0x01, 0x00, 0x00, 0x00),
                // 0xAA, 8 bytes (tag 11223344 in bytes 5 to 8), their XOR, one more
                bytes(0xAA, 0x01, 0x02, 0x03, 0x04, 0x11, 0x22, 0x33, 0x44, 0x40, 0x00),
                bytes(0x01, 0x03, 0x04, 0x00, 0x01, 0xE2, 0x40, 0xE2, 0xA3)};
        // Expected counts per type; -1 marks the type that reports a tag through notifyRfid
        // instead, checked as the string 11223344.
        int[] counts = {123456, 123456, 123456, 256, -1, 123456};
        try (Pty port = new Pty()) {
            config.setEncoderTrans(DeviceTransEnum.SerialPort);
            config.setEncoderSerial(port.device, 9600, 0);
            config.setEncoderFre("10");
            SsmNode ssm = new SsmNode();
            // One SsmNode is reused: each pass sets a new type and calls initEncoderServer again
            // so the server is rebuilt, and a fresh queue and observer keep values from earlier
            // types out.
            for (int type = 0; type < counts.length; type++) {
                config.setEncoderType(type);
                ssm.initEncoderServer();
                final BlockingQueue<Object> values = new LinkedBlockingQueue<>();
                ((EncoderServer) ssm.get("SSM_ENCODER")).bindSubject("test", new EncoderObserver() {
                    @Override
                    public void notifyEncoder(int encoder) {
                        values.add(encoder);
                    }

                    @Override
                    public void notifyRfid(String key) {
                        values.add(key);
                    }
                });
                if (polls[type] != null) {
                    // The type in the message tells which pass failed.
                    assertTrue("type " + type, Pty.indexOf(port.readUntil(polls[type], 3000), polls[type]) >= 0);
                }
                port.write(replies[type]);
                // Boxing the int lets one assertEquals compare both an Integer count and the
                // String tag.
                Object expected = counts[type] >= 0 ? (Object) counts[type] : "11223344";
                assertEquals("type " + type, expected, values.poll(3, TimeUnit.SECONDS));
            }
            ssm.closeSenrsors();
        }
    }

    @Test
    public void inclinationReadsPmtsAndHda436tFrames() throws Exception {
        // With CAN as the angle transport, setAngleSerial below carries the CAN device index and
        // 250000 in place of a port name.
        config.setAngleTrans(DeviceTransEnum.CAN);
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        CPVxProtocolProxy bus = new CPVxProtocolProxy();
        // The listener sees frames the app sends on the bus and queues them as id:[bytes] in the
        // same queue as the angle events, so each poll takes them in arrival order.
        bus.setCanFrameRxListener(new CPCanFrameRxListener() {
            @Override
            public void onReceive(int channel, int id, boolean idType, boolean remote, int dlc, byte[] canpack) {
                events.add(id + ":" + Arrays.toString(canpack));
            }
        });
        bus.connect(null, null);
        SsmNode ssm = new SsmNode();
        try {
            // Each pass sets the next angle type and rebuilds the server on the same SsmNode.
            for (int type = 0; type < 2; type++) {
                config.setAngleType(type);
                // CAN device 0 is proxy channel 1, device 1 channel 2
                config.setAngleSerial(String.valueOf(type), 250000);
                ssm.initInclinationServer();
                ((InclinationServer) ssm.get("SSM_INCLINATION")).bindSubject("test", new InclinationObserver() {
                    @Override
                    public void notifyAngle(float x, float y, float z, float vertical) {
                        events.add(new float[]{x, y, z, vertical});
                    }
                });
                // Gives the rebuilt server time to start listening before frames are sent.
                Thread.sleep(200);
                if (type == 0) {
                    // a pre-operational heartbeat of node 5 is answered with NMT start node 5
                    bus.sendCanFrame(1, 0x705, false, false, 1, bytes(0x7F));
                    // The NMT command goes out on id 0 with command 1 and node 5, as CANopen
                    // defines.
                    assertEquals("0:[1, 5]", events.poll(3, TimeUnit.SECONDS));
                    // TPDO1: x 1.50, y -2.50, z 90.00
                    bus.sendCanFrame(1, 0x185, false, false, 6, bytes(0x96, 0x00, 0x06, 0xFF, 0x28, 0x23));
                    // 0x185 is 0x180 + node 5, the CANopen TPDO1 id; assertAngles also checks the
                    // vertical figure derived from x and y.
                    assertAngles(1.5f, -2.5f, 90f, (float[]) events.poll(3, TimeUnit.SECONDS));
                } else {
                    // SDO reply with X and Y negated
                    bus.sendCanFrame(2, 0x585, false, false, 8, bytes(0x96, 0x00, 0x06, 0xFF, 0x28, 0x23, 0x00, 0x00));
                    // 0x585 is 0x580 + node 5, the CANopen SDO reply id; the vertical figure is
                    // unchanged because assertAngles squares both tangents.
                    assertAngles(-1.5f, 2.5f, 90f, (float[]) events.poll(3, TimeUnit.SECONDS));
                }
            }
        } finally {
            ssm.closeSenrsors();
            bus.disconnect();
        }
    }

    @Test
    public void openSensorsStartsElectricAndAnswersTheSysHeartbeat() throws Exception {
        try (Pty electric = new Pty(); Pty sys = new Pty()) {
            config.setElectricTrans(DeviceTransEnum.SerialPort);
            config.setElectricSerial(electric.device, 9600);
            config.setSysTrans(DeviceTransEnum.SerialPort);
            config.setSysSerial(sys.device, 9600);
            SsmNode ssm = new SsmNode();
            // openSensors builds every server that has settings; only electric and sys are set
            // here.
            ssm.openSensors();
            final BlockingQueue<Float> volts = new LinkedBlockingQueue<>();
            ((ElectricServer) ssm.get("SSM_ELECTRIC")).bindSubject("test", new ElectricObserver() {
                @Override
                public void notifyElectric(float voltage) {
                    volts.add(voltage);
                }
            });
            try {
                electric.write(bytes(0x01, 0x03, 0x02, 0x13, 0x88, 0xB5, 0x12));
                // The register reply is expected to come through as 150, within 0.001.
                assertEquals(150f, volts.poll(3, TimeUnit.SECONDS), 0.001f);

                // The heartbeat is built with SysUtil.BuildResponseStream, type 0 and payload
                // PC-01.
                byte[] heart = SysUtil.BuildResponseStream(0, "PC-01".getBytes("UTF-8"));
                // a heartbeat that ends the read is answered
                sys.write(heart);
                // The answer must contain the same bytes, so the test looks for the heartbeat
                // itself in what the app writes back.
                assertTrue(Pty.indexOf(sys.readUntil(heart, 3000), heart) >= 0);
            } finally {
                ssm.closeSenrsors();
            }
        }
    }

    @Test
    public void parsersRejectBadChecksumsAndShortFrames() {
        BoardParser board = new BoardParser("BOARD", false, false, null);
        // A 1 inserted before the star changes the body but keeps the old checksum, so parsing
        // must fail.
        assertFalse(board.parserFrame(wrap(Pty.nmea("GPVTG,054.7,T,034.4,M,005.5,N,010.2,K").replace("*", "1*").getBytes())));
        // A sentence cut short has no end, so searchFrame finds no frame.
        assertNull(board.searchFrame("$GPGGA,0230".getBytes(), 0));

        BTMEncoder encoder = new BTMEncoder(1, null);
        // Same bytes as the valid encoder reply but with the last check byte one higher, so the
        // check no longer matches.
        assertFalse(encoder.parserFrame(wrap(bytes(0x01, 0x03, 0x04, 0x00, 0x01, 0xE2, 0x40, 0xE2, 0xA4))));
        // Dropping the last byte leaves a frame too short to complete.
        assertNull(encoder.searchFrame(bytes(0x01, 0x03, 0x04, 0x00, 0x01, 0xE2, 0x40, 0xE2), 0));

        PMTSCANInclination inclination = new PMTSCANInclination(null);
        // Three data bytes are fewer than the six a full angle frame carries, so the frame is
        // rejected.
        assertFalse(inclination.parserFrame(new CanWrapper(7, 0x185, bytes(0x96, 0x00, 0x06))));

        byte[] frame = SysUtil.BuildResponseStream(0, new byte[]{1, 2, 3});
        // A complete frame comes back whole from searchFrame.
        assertArrayEquals(frame, new TcpSysParser("SYS", "PC-01", null).searchFrame(frame, 0));
        // One byte short, decodeProtocol gives null.
        assertNull(SysUtil.decodeProtocol(Arrays.copyOf(frame, frame.length - 1)));
        frame[0] = 0x35;
        // Changing only the first byte is enough for decodeProtocol to return null.
        assertNull(SysUtil.decodeProtocol(frame));
    }

    @Test
    public void theNtpClockKeepsRunningAfterAnUpdate() throws Exception {
        try {
            NTP.updateTimeMills(1000000L);
            Thread.sleep(50);
            long now = NTP.currentTimeMillis();
            // After 50 ms the clock must read at least 1,000,050 and well under 1,010,000, so it
            // runs on from the set value rather than standing still or jumping back to system
            // time.
            assertTrue(now >= 1000050L && now < 1010000L);
        } finally {
            // NTP is static, so its clock is put back to system time for the tests that follow.
            NTP.updateTimeMills(System.currentTimeMillis());
        }
    }

    private static void assertAngles(float x, float y, float z, float[] values) {
        assertEquals(x, values[0], 1e-4f);
        assertEquals(y, values[1], 1e-4f);
        assertEquals(z, values[2], 1e-4f);
        // The vertical figure is 100·sqrt(tan²x + tan²y); for 1.5° and -2.5° that is
        // 100·sqrt(0.0006857 + 0.0019063) ≈ 5.091, and the same for the negated angles.
        double tx = Math.tan(Math.toRadians(x)), ty = Math.tan(Math.toRadians(y));
        assertEquals(100 * Math.sqrt(tx * tx + ty * ty), values[3], 1e-3);
    }

    private static ByteWrapper wrap(byte[] bytes) {
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(bytes);
        return wrapper;
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        // The cast keeps the low 8 bits, so values above 0x7F such as 0xAA become negative bytes
        // and the hex tables need no casts.
        for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
        return bytes;
    }
}
