/*
 * Links one data source to its parser and its server. open binds sourceObserver to the
 * communication, starts it and creates one timer thread for polling and for the sentinel; close
 * stops the timer, the channel and the binding. Every connect, fail, disconnect or receive
 * replaces state with a new SensorDeviceState stamped with the current time and tells the
 * observer. Received data is also passed on raw before it is parsed. open and close synchronize on
 * the device, and a non-null timer marks an open device, so repeated calls do nothing.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.DataSourceObserver;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 传感器设备: one data source and the strategy that parses what it receives (the strategy may be
 * null). While open, an active device writes its strategy's requests every period and a device
 * with a sentinel votes for a restart of its source when nothing arrived for sentinelTime. States
 * and raw streams go to the observer (its server).
 */
public class SensorDevice {

    private static final String TAG = "SensorDevice";
    //未解析数据的上限
    private static final int MAX_BUFFER = 8192;

    private String deviceKey;
    private AbsCommunication communication;
    private MultiSensorStrategy strategy;
    /**
     * Volatile because source callbacks and getState run on different threads; each change swaps
     * in a whole new object instead of editing one.
     */
    private volatile SensorDeviceState state;
    private volatile SensorDeviceObserver observer;
    private ScheduledExecutorService timer;
    /**
     * Bytes after the last frame, carried into the next receive; only parse touches it, under the
     * device lock.
     */
    private byte[] buffer = new byte[0];

    private DataSourceObserver sourceObserver = new DataSourceObserver() {
        @Override
        public void dataSourceConnect(String key, Wrapper obj) {
            changeState(DeviceStateEnum.CONNECT);
        }

        @Override
        public void dataSourceFail(String key, Wrapper obj) {
            changeState(DeviceStateEnum.FAIL);
        }

        @Override
        public void dataSourceDisconnect(String key, Wrapper obj) {
            changeState(DeviceStateEnum.DISCONNECT);
        }

        @Override
        public void dataSourceRecv(String key, Wrapper obj) {
            changeState(DeviceStateEnum.RECV);
            // Read once into a local so a concurrent setObserver cannot change it between the
            // check and the call.
            SensorDeviceObserver o = observer;
            if (o != null) {
                o.deviceStreamNotify(new SensorDeviceStream(deviceKey, obj));
            }
            // The raw stream goes out before parsing, so observers see the bytes even when the
            // strategy finds no frame in them.
            parse(obj);
        }

        @Override
        public void dataSourceSendOk(String key, Wrapper obj) {
        }

        @Override
        public void dataSourceSendFail(String key, Wrapper obj) {
        }

        @Override
        public void dataSourceClose(String key) {
            changeState(DeviceStateEnum.DISCONNECT);
        }
    };

    public SensorDevice(@NonNull String deviceKey, @NonNull AbsCommunication communication, MultiSensorStrategy strategy) {
        this.deviceKey = deviceKey;
        this.communication = communication;
        this.strategy = strategy;
        // Starts as DISCONNECT, stamped with the creation time.
        this.state = new SensorDeviceState(deviceKey, DeviceStateEnum.DISCONNECT.getType(), System.currentTimeMillis());
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public AbsCommunication getCommunication() {
        return communication;
    }

    public SensorDeviceState getState() {
        return state;
    }

    public void setObserver(SensorDeviceObserver observer) {
        this.observer = observer;
    }

    public synchronized void open() {
        if (timer != null) {
            return;
        }
        // Bound before Start so events raised during start-up already reach this device.
        communication.bindDeviceState(deviceKey, sourceObserver);
        try {
            communication.Start();
        } catch (Exception ex) {
            // e.g. a device name the channel cannot use: this device fails, the others go on
            Log.e(TAG, deviceKey + " open:" + ex.getMessage());
            // The timer is still created below, so a failed device counts as open, keeps its
            // sentinel, and must still be closed.
            changeState(DeviceStateEnum.FAIL);
        }
        timer = Executors.newSingleThreadScheduledExecutor();
        final ConnectionParam param = communication.getConnection();
        if (param.isActive() && strategy != null && !strategy.getRequests().isEmpty()) {
            // Example: a period of 0 becomes 1 ms, and 1000 gives writes every second, starting
            // one period after open.
            long period = Math.max(1, param.getPeriod());
            timer.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // Runs on the timer thread and writes the requests in registration order; the
                    // result of each write is ignored.
                    for (Wrapper request : strategy.getRequests().values()) {
                        communication.write(request);
                    }
                }
            }, period, period, TimeUnit.MILLISECONDS);
        }
        if (param.isSentinel()) {
            final long time = Math.max(1, param.getSentinelTime());
            timer.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // Example: with time 30000 and the last receive 31 s ago, reset runs, and it
                    // runs again at each 30 s check while nothing arrives.
                    if (System.currentTimeMillis() - communication.getRecv() > time) {
                        communication.reset();
                    }
                }
            }, time, time, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void close() {
        if (timer == null) {
            return;
        }
        // Stops the timer first so no new poll or sentinel check is scheduled against a stopped
        // channel.
        timer.shutdownNow();
        timer = null;
        communication.Stop();
        // Unbound only after Stop, so events raised while stopping can still reach this device.
        communication.unBindDeviceState(deviceKey);
    }

    /**
     * Writes on the caller's thread; false when the source is not connected.
     */
    public boolean blockWrite(Wrapper wrapper) {
        return communication.write(wrapper);
    }

    private void changeState(DeviceStateEnum type) {
        // A new object each time, so a reader holding the old one still sees a consistent key,
        // type and time.
        state = new SensorDeviceState(deviceKey, type.getType(), System.currentTimeMillis());
        SensorDeviceObserver o = observer;
        if (o != null) {
            o.deviceStateNotify(state);
        }
    }

    /**
     * Bytes are kept until the strategy finds a whole frame in them; bytes before a frame and the
     * frame itself are then dropped.
     */
    private synchronized void parse(Wrapper wrapper) {
        if (strategy == null) {
            return;
        }
        try {
            if (wrapper instanceof ByteWrapper) {
                byte[] data = ((ByteWrapper) wrapper).getBytes();
                // Leftovers come first, then the new data; example: 3 leftover bytes plus 5 new
                // give an 8-byte array searched from 0.
                byte[] bytes = Arrays.copyOf(buffer, buffer.length + data.length);
                System.arraycopy(data, 0, bytes, buffer.length, data.length);
                int cursor = 0;
                byte[] frame;
                // The loop ends on a null or empty frame or at the end of the data; without the
                // empty check the cursor would never advance.
                while (cursor < bytes.length && (frame = strategy.searchFrame(bytes, cursor)) != null && frame.length > 0) {
                    // The strategy returns a copy, so its position is found by searching for its
                    // bytes from cursor; if they cannot be found, parsing stops and the rest is
                    // kept.
                    int start = indexOf(bytes, frame, cursor);
                    if (start < 0) {
                        break;
                    }
                    // Example: a 6-byte frame found at index 4 moves cursor to 10, and bytes 0..3
                    // before it are dropped along with the frame.
                    cursor = start + frame.length;
                    ByteWrapper byteWrapper = new ByteWrapper();
                    byteWrapper.setBytes(frame);
                    strategy.parserFrame(byteWrapper);
                }
                // Keeps from cursor to the end, but never more than the last MAX_BUFFER bytes;
                // with 10000 bytes and cursor 0 the copy starts at 1808.
                buffer = Arrays.copyOfRange(bytes, Math.max(cursor, bytes.length - MAX_BUFFER), bytes.length);
            } else {
                // Other wrappers bypass the buffer, and each is handed over as one frame.
                strategy.parserFrame(wrapper);
            }
        } catch (Exception ex) {
            Log.e(TAG, deviceKey + " parse:" + ex.getMessage());
        }
    }

    /**
     * Returns the first index at or after from where every byte of frame matches, or -1; example:
     * frame {2,3} in {1,2,3} from 0 gives 1.
     */
    private static int indexOf(byte[] bytes, byte[] frame, int from) {
        // The bound keeps bytes[i + j] in range; a frame longer than the remaining bytes gives -1
        // without entering the loop.
        for (int i = from; i <= bytes.length - frame.length; i++) {
            int j = 0;
            while (j < frame.length && bytes[i + j] == frame[j]) {
                j++;
            }
            if (j == frame.length) {
                return i;
            }
        }
        return -1;
    }
}
