/*
 * Turns Hall-sensor readings into a rotation speed and publishes it, with the direction, through
 * the hall subject. A device is built only for a serial-port transport. Its parser callback either
 * passes the sensor's own speed through or, when a block count is configured, derives revolutions
 * per minute from the time between callbacks. That block count comes from ConfigUtil in
 * hallThreshold, which the constructor calls last and which can be called again to load a new
 * value. The cw, dw and stop methods push fixed readings onto the same subject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class HallServer extends SensorServer<HallObserver, HallSubject> {
    private int preDirection = 0;

    /**
     * Time of the previous callback. It starts at construction, so the first interval is measured
     * from then, and it is refreshed only while block is non-zero.
     */
    private long preTimestamp = System.currentTimeMillis();

    private int stopCount = 0;
    private static final int MAX_STOP = 5;

    private XYKJ07M18HallDevice device;

    /**
     * Blocks per revolution used in the speed formula; 0 means the sensor's own speed value is
     * passed on unchanged.
     */
    private int block = 0;

    public HallServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans) {
        super(
                sensorKey,
                new SubjectFactory<HallSubject>() {
                    @Override
                    public HallSubject create() {
                        return new HallSubject();
                    }
                });

        // Any other transport registers no device, so no readings arrive and only cw, dw and stop
        // notify the subject.
        if (trans == DeviceTransEnum.SerialPort) {
            HallParserCallback callback = new HallParserCallback() {
                @Override
                public void hallCallback(int speed, int direction) {
                    int realSpeed;

                    //传递速度
                    if (block != 0) {
                        long elapsed = System.currentTimeMillis() - preTimestamp;
                        //两次间隔大于目标值为顿停处理
                        if (elapsed > 5000) {
                            realSpeed = 0;
                        } else if (elapsed < 500) {
                            //间隔较短时，仅在方向有效时计算转速
                            if (direction != 0){
                                // Revolutions per minute from one block per interval: block 4,
                                // elapsed 250 gives 60 / (4 × 0.25) = 60. An elapsed of 0 yields
                                // Infinity, which casts to Integer.MAX_VALUE and is zeroed below.
                                realSpeed = (int) (60 / (block * elapsed / 1000f));
                            } else {
                                realSpeed = 0;
                            }
                        } else {
                            //区别于上一种情况，该分支有效时间在500ms~5000ms之间
                            realSpeed = (int) (60 / (block*elapsed / 1000f));
                        }
                        // Results above 100 are reported as 0. For example, block 4 with an
                        // elapsed of 100 ms gives 60 / 0.4 = 150, which becomes 0.
                        if (realSpeed > 100){
                            realSpeed = 0;
                        }
                        // Refreshed after every computed reading, including a pause over 5000 ms
                        // reported as 0, so the next interval is measured from this callback.
                        preTimestamp = System.currentTimeMillis();
                    } else {
                        realSpeed = speed;
                    }
                    if (subject != null)
                        subject.notifyHall(realSpeed,direction);
                }
            };
            XYKJ07M18HallParser parser = new XYKJ07M18HallParser("HALL", callback);
            ImpSerialPort communication = new ImpSerialPort("HALL", param);
            device = new XYKJ07M18HallDevice("HALL", communication, parser);
            registerDevice(device);
        }

        hallThreshold();
    }

    /**
     * 获取最新门限
     */
    public void hallThreshold() {
        // Read here only; the serial callback uses whatever value was loaded last.
        block = ConfigUtil.getInstance().getHallBlock();
    }

    public void cw(){
        if (subject != null)
            subject.notifyHall(32,1);
        Log.d("Test", "动力头正转");
    }

    public void dw(){
        if (subject != null)
            subject.notifyHall(32,2);
        Log.d("Test", "动力头反转");
    }

    public void stop(){
        if (subject != null)
            subject.notifyHall(0,0);
        Log.d("Test", "动力头停止");
    }
}
