/*
 * Sends a periodic health report of three sensors to an upload server. start schedules HeartDamon
 * on a one-thread scheduler: first after 5 s, then every 10 s. Each tick runs a Caller and waits
 * up to 30 s for it. The Caller skips work when the mode is 0. Otherwise it asks the SSM node for
 * sensor states, builds a fault text and an overall status, and posts them with an NTP timestamp.
 * stop cancels the stored schedule.
 */
package com.tj.cn.baseframework.bus.location;

import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.uploaddata.UploadServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LocationComponent {

    private static final String TAG = "LocationComponent";
    /**
     * One thread serves every tick, so ticks never run at the same time.
     */
    private ScheduledExecutorService pollingExecutor = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> future;

    public void polling() {
        // Each call stores a new handle in future, and cancelPoll cancels only the handle stored
        // last.
        future = pollingExecutor.scheduleAtFixedRate(new HeartDamon(), 5000, 10000, TimeUnit.MILLISECONDS);
    }

    public void cancelPoll() {
        // Calling stop before start finds future still null and does nothing.
        if (future != null) {
            // Passing true interrupts a tick that is running at that moment.
            future.cancel(true);
        }
    }

    public void start() {
        polling();
    }

    public void stop() {
        cancelPoll();
    }

    //runnable ---- 检测
    class HeartDamon implements Runnable {
        /**
         * A tick can block the scheduler thread for up to 30 s. Under a fixed rate a late tick
         * then starts later rather than overlapping the next one.
         */
        @Override
        public void run() {
            // Each tick runs the check on its own single-thread executor, which ends with it. If
            // get throws (no answer in 30 s, interruption or failure), that executor is shut down
            // with interruption.
            ExecutorService executors = Executors.newSingleThreadExecutor();
            Future<Boolean> future = executors.submit(new Caller());
            executors.shutdown();
            try {
                future.get(30, TimeUnit.SECONDS);
            } catch (Exception e) {
                executors.shutdownNow(); // 取消现有的请求
            }
        }
    }

    /**
     * Builds and sends one status report. It returns true on every path, including errors, so the
     * waiting tick never sees an exception from the task itself.
     */
    class Caller implements Callable<Boolean> {

        @Override
        public Boolean call() throws Exception {

            try {
                int mode = SysOperator.getMode();
                // Mode 0 ends the tick without querying sensors or uploading anything.
                if (mode == 0) {
                    Log.d(TAG, "用户未登录");
                    return true;
                }

                final SsmNode node = CanBus.Instance().getSsm();

                if(null != node){
                    // Looked up before the state request because the state callback keeps entries
                    // only when this server exists.
                    final UploadServer uploadServer = (UploadServer) node.get("SSM_UPLOAD");

                    // Keeps only the three tracked sensors. Other servers are dropped, and nothing
                    // is kept when no upload server is registered.
                    final Map<String, SensorDeviceState> map = new HashMap<>();

                    node.reqSensorServerState(new IRespSensorState() {
                        @Override
                        public void respState(String serverKey, SensorDeviceState state) {
                            if(null != uploadServer){
                                if(serverKey.equals("SSM_ENCODER") || serverKey.equals("SSM_BOARD") || serverKey.equals("SSM_HALL")){
                                    map.put(serverKey,state);
                                }
                            }
                        }
                    });

                    String random = SysOperator.getRandomCode();
                    String machineId = "482491709571444736";
                    // The terminal value sent in the report comes from ConfigUtil, keyed by the
                    // fixed machine id above.
                    String terminal = ConfigUtil.getInstance().get(machineId);

                    boolean isOk = true;
                    StringBuilder msg = new StringBuilder();

                    // When the map is empty, isOk stays true and msg stays empty, so the report
                    // carries status 0 with no fault text.
                    for(Map.Entry<String, SensorDeviceState> entry : map.entrySet()){
                        String key = entry.getKey();
                        SensorDeviceState value = entry.getValue();
                        // A sensor counts as healthy only when its type maps to RECV. Any other
                        // state adds one line to msg and clears isOk. For example, a healthy
                        // SSM_BOARD and a non-RECV SSM_HALL give status 1 with one fault line.
                        boolean isRight = DeviceStateEnum.int2map(value.getType()) == DeviceStateEnum.RECV;
                        if (!isRight) {
                            if (key.equals("SSM_ENCODER")) {
                                msg.append("编码器故障\n");
                            } else if (key.equals("SSM_BOARD")) {
                                msg.append("定位定向故障\n");
                            } else if (key.equals("SSM_HALL")) {
                                msg.append("霍尔转速故障\n");
                            }
                            isOk = false;
                        }
                    }

                    if (null != uploadServer) {
                        // Status is 0 when all collected sensors were RECV, else 1. The upload
                        // result only goes to the log and does not change the return value.
                        uploadServer.upState2(random, 1, machineId, terminal, isOk ? 0 : 1, msg.toString(), NTP.currentTimeMillis(), new HttpCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Log.d(TAG, "upState2上报成功:" + response);
                            }
                            @Override
                            public void onError(String msg) {
                                Log.w(TAG, "upState2上报失败:" + msg);
                            }
                        });
                    }

                }

                Log.d(TAG, "位置上报中...");

            } catch (Exception e) {
                // Any failure, including a bad cast of the upload server, is printed here, and the
                // method still returns true.
                e.printStackTrace();
            }
            return true;
        }
    }
}
