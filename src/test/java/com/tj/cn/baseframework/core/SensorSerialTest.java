/*
 * Drives serial-port code against a pty through SerialLine, where the test reads what a device
 * sends and writes what it should receive. One test runs an ElectricServer end to end, checking
 * its poll frame, its handling of a reply that arrives in pieces after a stray byte, the voltage
 * it reports and its device state. The other builds three ImpSerialPort sources on one shared
 * channel. It follows connect, vote-driven restart, takeover by a rebuilt source and closing,
 * through the words that Events puts in blocking queues.
 */
package com.tj.cn.baseframework.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.datasource.DataSourceObserver;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Sensor devices on a serial line: the stand-in port is a pty whose far end the test holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SensorSerialTest {

    /**
     * The exact frame the server must send when it polls; it is compared byte for byte, so any
     * change to the server's request must change this too.
     */
    private static final byte[] POLL = {0x01, 0x03, 0x00, 0x56, 0x00, 0x01, 0x64, 0x1A};

    @Test
    public void electricServerPollsAndReadsAReplySplitAcrossReads() throws Exception {
        try (SerialLine line = new SerialLine()) {
            ConnectionParam param = new ConnectionParam(Generator.encodeAddress(line.device, 9600));
            param.setPeriod(200);
            ElectricServer server = new ElectricServer("SSM_ELECTRIC", param, DeviceTransEnum.SerialPort);
            final BlockingQueue<Float> volts = new LinkedBlockingQueue<>();
            // The queue hands each reported voltage to the test thread, which waits on it with a
            // timeout.
            server.bindSubject("test", new ElectricObserver() {
                @Override
                public void notifyElectric(float voltage) {
                    volts.add(voltage);
                }
            });
            server.open();
            try {
                // The first eight bytes the server writes after open() must be the poll frame.
                assertArrayEquals(POLL, line.read(8, 3000));
                // a stray byte and the first part of the reply: no frame yet
                line.write((byte) 0x7F, (byte) 0x01, (byte) 0x03);
                // No value for 300 ms shows that the partial frame was held back rather than
                // reported.
                assertNull(volts.poll(300, TimeUnit.MILLISECONDS));
                // 0x1388 = 5000 counts of 10000 for 300 V
                line.write((byte) 0x02, (byte) 0x13, (byte) 0x88, (byte) 0xB5, (byte) 0x12);
                // The reply is complete only after this second write, so the parser must carry the
                // earlier bytes over and skip the stray 0x7F ahead of them.
                assertEquals(150f, volts.poll(3, TimeUnit.SECONDS), 0.001f);
                // The state is read as its numeric type and mapped back to the enum.
                assertEquals(DeviceStateEnum.RECV,
                        DeviceStateEnum.int2map(server.getDevice("ELECTRIC").getState().getType()));
            } finally {
                server.close();
            }
        }
    }

    @Test
    public void aSharedChannelRestartsOnlyWhenHalfItsMembersVoteForIt() throws Exception {
        try (SerialLine line = new SerialLine()) {
            ConnectionParam param = new ConnectionParam(Generator.encodeAddress(line.device, 9600));
            // Shared makes sources with the same parameters use one channel, as the assertSame
            // below checks for a and c.
            param.setShared(true);
            ImpSerialPort a = new ImpSerialPort("A", param);
            ImpSerialPort b = new ImpSerialPort("B", param);
            ImpSerialPort c = new ImpSerialPort("C", param);
            assertSame(a.getChannel(), c.getChannel());
            final BlockingQueue<String> events = new LinkedBlockingQueue<>();
            // a reports into events alone and b and c into others, so a's restart can be told
            // apart.
            a.bindDeviceState("test", new Events(events));
            final BlockingQueue<String> others = new LinkedBlockingQueue<>();
            b.bindDeviceState("test", new Events(others));
            c.bindDeviceState("test", new Events(others));
            a.Start();
            b.Start();
            c.Start();
            assertEquals("connect", events.poll(3, TimeUnit.SECONDS));
            // each member's connect resets the votes, so all of them have run before voting
            assertEquals("connect", others.poll(3, TimeUnit.SECONDS));
            assertEquals("connect", others.poll(3, TimeUnit.SECONDS));

            a.reset();
            // One vote out of three restarts nothing within 300 ms.
            assertNull(events.poll(300, TimeUnit.MILLISECONDS));
            b.reset();
            // The second vote, two of three members, restarts the channel: a sees disconnect, then
            // connect.
            assertEquals("disconnect", events.poll(3, TimeUnit.SECONDS));
            assertEquals("connect", events.poll(3, TimeUnit.SECONDS));
            // Any byte on the line reaches the restarted channel as a receive event.
            line.write((byte) 0x55);
            assertEquals("recv", events.poll(3, TimeUnit.SECONDS));

            // a source rebuilt under the same key (a server saved again) takes over the listener
            ImpSerialPort a2 = new ImpSerialPort("A", param);
            final BlockingQueue<String> events2 = new LinkedBlockingQueue<>();
            a2.bindDeviceState("test", new Events(events2));
            // a stops before a2 starts, and the next byte's recv must then land in events2.
            a.Stop();
            a2.Start();
            line.write((byte) 0x55);
            assertEquals("recv", events2.poll(3, TimeUnit.SECONDS));

            // the port closes with its last member
            a2.Stop();
            // After two members have left, c alone keeps isConnected true.
            b.Stop();
            assertEquals(true, c.getChannel().isConnected());
            c.Stop();
            assertFalse(c.getChannel().isConnected());
        }
    }

    /**
     * Turns each data-source callback into a word in a queue; send results and close are ignored,
     * so the queues only ever hold connect, fail, disconnect and recv.
     */
    private static class Events implements DataSourceObserver {
        private final BlockingQueue<String> events;

        Events(BlockingQueue<String> events) {
            this.events = events;
        }

        @Override
        public void dataSourceConnect(String key, Wrapper obj) {
            events.add("connect");
        }

        @Override
        public void dataSourceFail(String key, Wrapper obj) {
            events.add("fail");
        }

        @Override
        public void dataSourceDisconnect(String key, Wrapper obj) {
            events.add("disconnect");
        }

        @Override
        public void dataSourceRecv(String key, Wrapper obj) {
            events.add("recv");
        }

        @Override
        public void dataSourceSendOk(String key, Wrapper obj) {
        }

        @Override
        public void dataSourceSendFail(String key, Wrapper obj) {
        }

        @Override
        public void dataSourceClose(String key) {
        }
    }
}
