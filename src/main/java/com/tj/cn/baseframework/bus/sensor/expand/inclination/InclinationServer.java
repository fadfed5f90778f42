/*
 * Builds a CAN inclinometer device and turns its angle readings into corrected X, Y and Z angles
 * plus a combined vertical-deviation value for the inclination subject. For a CAN transport, the
 * strategy argument picks the frame parser. Strategy 0 uses PMTSCANInclination with a callback
 * that writes a frame back to the node on heartbeat and on stop. Strategy 1 uses
 * HDA436TInclination with a callback that only logs those states. Both callbacks process readings
 * in the same order: range clamp, optional smoothing, configured offset, optional random mode,
 * then vertical. The settings they read are loaded by inclinationThreshold, which the constructor
 * calls last and which can be called again to reload them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.base.WrapperMethod;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class InclinationServer extends SensorServer<InclinationObserver, InclinationSubject> {
    private static final String TAG = "InclinationServer";

    /**
     * Passed with radius to each new RecycleQueue; both are read from config in
     * inclinationThreshold.
     */
    private int max;

    private int radius;

    private RecycleQueue filterX;
    private RecycleQueue filterY;

    /**
     * Angle mode from config; 1 replaces X and Y with random values.
     */
    private int mode;

    /**
     * Last vertical deviation computed from a reading, shared by both callbacks.
     */
    private float vertical = 0;

    public InclinationServer(@NonNull String key, ConnectionParam param, DeviceTransEnum trans, int strategy) {
        super(key, new SubjectFactory<InclinationSubject>() {
            @NonNull
            @Override
            public InclinationSubject create() {
                return new InclinationSubject();
            }
        });

        //添加设备
        InclinationDevice _device;
        InclinationParserCallback _callback;
        // Stays null unless the CAN branch picks strategy 0 or 1.
        MultiSensorStrategy sensorStrategy = null;

        //改变设备通信口
        switch (trans) {
            case CAN:
                // The param is marked shared before the CAN client is built from it.
                param.setShared(true);
                // Captured by the strategy-0 callback, which writes command frames through it.
                AbsCommunication client = new ImpCan("INCLINATION", param);

                switch (strategy) {
                    case 0:
                        _callback = new InclinationParserCallback() {
                            @Override
                            public void nodePre(int node) {
                                Log.d(getSensorKey(), "节点-" + node + ":预操作状态");
                            }

                            @Override
                            public void nodeHeart(int node) {
                                Log.d(getSensorKey(), "节点-" + node + ":心跳");

                                // The command frame goes to CAN id 0x00 with bytes 0x01 and the
                                // node id.
                                int COMMAND_MODE = 0x00;
                                // (byte) node keeps only the low 8 bits of the node id. This
                                // frame is written on every heartbeat.
                                byte[] data = {0x01, (byte) node};
                                CanWrapper element = new CanWrapper(WrapperMethod.CAN, COMMAND_MODE, data);
                                client.write(element);
                            }

                            @Override
                            public void nodeWork(int node, float dltaX, float dltaY, float dltaZ) {
                                // Readings above 90 on X or Y, or above 360 on Z, are replaced by
                                // 0. Negative values are kept as they are.
                                if (dltaX > 90)
                                    dltaX = 0;
                                if (dltaY > 90)
                                    dltaY = 0;
                                if (dltaZ > 360)
                                    dltaZ = 0;

                                // Smoothing runs on the clamped angles before the configured
                                // offsets are added. Z is never filtered or offset.
                                if (isFilter) {
                                    dltaX = (float) filterX.autoFilter(dltaX);
                                    dltaY = (float) filterY.autoFilter(dltaY);
                                }

                                dltaX += dx;
                                dltaY += dy;

                                // Mode 1 discards the measured X and Y, offsets included, and
                                // substitutes values in [0, 0.3). Z still carries the real
                                // reading.
                                if (mode == 1) {
                                    dltaX = (float) (Math.random() * RANDOM_RAGE);
                                    dltaY = (float) (Math.random() * RANDOM_RAGE);
                                }

                                // Computed from the final X and Y, so the result follows both the
                                // offsets and the random mode.
                                vertical = vertical(dltaX, dltaY);
                                Log.e(getSensorKey(), "节点-" + node + ":(" + dltaX + "," + dltaY + ")");

                                if (subject != null) subject.notifyAngle(dltaX, dltaY, dltaZ, vertical);

                            }

                            @Override
                            public void nodeStart(int node) {
                                Log.d(getSensorKey(), "节点-" + node + ":工作状态");
                            }

                            @Override
                            public void nodeStop(int node) {
                                Log.e(getSensorKey(), "节点-" + node + ":停止状态");

                                // Sends the same frame as the heartbeat does and also logs it as
                                // hex.
                                int COMMAND_MODE = 0x00;
                                byte[] data = {0x01, (byte) node};
                                CanWrapper element = new CanWrapper(WrapperMethod.CAN, COMMAND_MODE, data);
                                Log.e(TAG, ByteUtils.bytesToHex(element.toFrame()));
                                client.write(element);
                            }
                        };
                        sensorStrategy = new PMTSCANInclination(_callback);
                        break;
                    case 1:
                        // Same reading path as strategy 0, but heartbeat and stop states are only
                        // logged and nothing is written to the node.
                        _callback = new InclinationParserCallback() {
                            @Override
                            public void nodePre(int node) {
                                Log.d(getSensorKey(), "节点-" + node + ":预操作状态");
                            }

                            @Override
                            public void nodeHeart(int node) {
                                Log.d(getSensorKey(), "节点-" + node + ":心跳");
                            }

                            @Override
                            public void nodeWork(int node, float dltaX, float dltaY, float dltaZ) {
                                if (dltaX > 90)
                                    dltaX = 0;
                                if (dltaY > 90)
                                    dltaY = 0;
                                if (dltaZ > 360)
                                    dltaZ = 0;

                                if (isFilter) {
                                    dltaX = (float) filterX.autoFilter(dltaX);
                                    dltaY = (float) filterY.autoFilter(dltaY);
                                }

                                dltaX += dx;
                                dltaY += dy;

                                if (mode == 1) {
                                    dltaX = (float) (Math.random() * RANDOM_RAGE);
                                    dltaY = (float) (Math.random() * RANDOM_RAGE);
                                }

                                vertical = vertical(dltaX, dltaY);
                                Log.e(getSensorKey(), "节点-" + node + ":(" + dltaX + "," + dltaY + ")");

                                if (subject != null) subject.notifyAngle(dltaX, dltaY, dltaZ, vertical);

                            }

                            @Override
                            public void nodeStart(int node) {
                                Log.d(getSensorKey(), "节点-" + node + ":工作状态");
                            }

                            @Override
                            public void nodeStop(int node) {
                                Log.e(getSensorKey(), "节点-" + node + ":停止状态");
                            }
                        };
                        sensorStrategy = new HDA436TInclination(_callback);
                        break;
                    // Any other strategy value gives the device a null parser strategy.
                    default:
                        sensorStrategy = null;
                        break;
                }

                _device = new InclinationDevice("INCLINATION", client, sensorStrategy);
                registerDevice(_device);
                break;
            // Transports other than CAN register no device, but thresholds are still loaded below.
            default:
                break;
        }

        inclinationThreshold();
    }

    /**
     * Upper bound of the random angles produced in mode 1.
     */
    private static final float RANDOM_RAGE = .3f;

    /**
     * Offsets in degrees added to X and Y after filtering, reloaded by inclinationThreshold.
     */
    private float dx = 0;

    private float dy = 0;

    private boolean isFilter = false;

    /**
     * 获取最新门限
     */
    public void inclinationThreshold() {
        dx = ConfigUtil.getInstance().getAngleX();
        dy = ConfigUtil.getInstance().getAngleY();

        boolean filter = ConfigUtil.getInstance().getFilterAngle();
        max = ConfigUtil.getInstance().getFilterMax();
        radius = ConfigUtil.getInstance().getFilterRadius();

        // Every reload builds new queues, dropping earlier filter history. When filtering is
        // turned off the old queues stay but are unused. The flag is set only once the queues
        // exist, since readings arrive on the device thread meanwhile.
        if (filter) {
            filterX = new RecycleQueue(max, radius);
            filterY = new RecycleQueue(max, radius);
        }
        isFilter = filter;

        mode = ConfigUtil.getInstance().getAngleMode();
    }

    /**
     * 指定倾角井下方向偏移角度
     *
     * @param dltaX X方向轴旋转
     * @param dltaY Y方向轴旋转
     */
    private float vertical(float dltaX, float dltaY) {
        // Returns 100 times the length of (tan X, tan Y), with the angles in degrees. For X 3 and
        // Y 4: tan 3° ≈ 0.0524 and tan 4° ≈ 0.0699, the squares sum to about 0.00764, the root is
        // 0.0874, so the result is 8.74. A level reading gives 0, and the value grows without
        // bound as either angle nears 90.
        double tanSquareX = Math.pow(Math.tan(Math.toRadians(dltaX)), 2);
        double tanSquareY = Math.pow(Math.tan(Math.toRadians(dltaY)), 2);
        return (float) (100 * Math.sqrt(tanSquareX + tanSquareY));
    }
}
