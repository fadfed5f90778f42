/*
 * Turns raw encoder counts into a length and fans both out to EncoderObserver listeners. The
 * constructor picks a parsing strategy by strategyKind and a serial or TCP transport, registers
 * them together as an EncoderDevice, and then loads step, base and cw from ConfigUtil. Each
 * strategy calls back into this object, which keeps the latest count in encoder. Length is (count
 * - base) * step, with the difference reversed when cw is not 0. The clearZero methods move base
 * and persist it.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class EncoderServer extends SensorServer<EncoderObserver, EncoderSubject> implements EncoderParserCallback {


    /**
     * base, cw and step come from ConfigUtil in encodeThreshold; encoder holds the last reported
     * count and is 0 until the first frame.
     */
    private int base;
    private int cw;
    private float step;
    private int encoder;

    public void encodeThreshold() {
        this.step = ConfigUtil.getInstance().getEncoderUnit();
        this.base = ConfigUtil.getInstance().getEncoderBase();
        this.cw = ConfigUtil.getInstance().getEncoderCW();
    }

    /**
     * Moves base by length / step counts from the current count and stores it. For example, step
     * 0.5, encoder 1000 and length 10 give dlta 20, so base is 1020 when cw is 0 and 980
     * otherwise. The int cast drops any fraction of a step.
     */
    public void clearZero(float length) {
        int dlta = (int) (length / step);
        if (cw == 0) {
            this.base = this.encoder + dlta;
        } else {
            this.base = this.encoder - dlta;
        }
        ConfigUtil.getInstance().setEncoderBase(this.base);
    }

    /**
     * Makes the current count the zero point, so the same count reports length 0 afterwards, and
     * persists the new base.
     */
    public void clearZero() {
        this.base = encoder;
        ConfigUtil.getInstance().setEncoderBase(this.base);
    }

    private EncoderDevice encoderDevice;

    public EncoderServer(@NonNull String sensorKey, ConnectionParam connectionParam, DeviceTransEnum deviceTransEnum,
                         int strategyKind, int deviceAddr) {
        super(sensorKey, new SubjectFactory<EncoderSubject>() {
            @Override
            public EncoderSubject create() {
                return new EncoderSubject();
            }
        });
        MultiSensorStrategy sensorStrategy = null;
        // Values 0 to 5 select the strategy. Any other value leaves it null, and no device is
        // registered.
        switch (strategyKind) {
            case 0: {
                sensorStrategy = new BTMEncoder(deviceAddr, this);
                break;
            }
            case 1: {
                sensorStrategy = new JFSEncoder(deviceAddr, this);
                break;
            }
            case 2: {
                sensorStrategy = new ATEncoder(deviceAddr, this);
                break;
            }
            case 3: {
                sensorStrategy = new HallEncoder(deviceAddr, this);
                break;
            }
            case 4: {
                sensorStrategy = new THXRfid2(deviceAddr, this);
                break;
            }
            case 5: {
                sensorStrategy = new FKEncoder(deviceAddr, this);
                break;
            }
        }


        // Transports other than SerialPort and TCP leave absCommunication null, and then no device
        // is registered.
        AbsCommunication absCommunication = null;
        if (deviceTransEnum == DeviceTransEnum.SerialPort) {
            absCommunication = new ImpSerialPort("ENCODER", connectionParam);
        } else if (deviceTransEnum == DeviceTransEnum.TCP) {
            absCommunication = new ImpTcpServer("ENCODER", connectionParam);
        }
        if (sensorStrategy != null && absCommunication != null) {
            encoderDevice = new EncoderDevice("ENCODER",
                    absCommunication,
                    sensorStrategy);
            registerDevice(encoderDevice);
        }
        // Loads step, base and cw even when no device was registered; clearZero divides by step.
        encodeThreshold();
    }

    /**
     * Called by the strategy for each parsed frame. It stores the count, publishes it and then
     * publishes the length. For example, base 1000, step 0.5 and reading 1040 give 20 when cw is 0
     * and -20 otherwise.
     */
    @Override
    public void encoderNotify(int encoder) {
        this.encoder = encoder;
        if (subject != null) subject.notifyEncoder(encoder);
        float length = 0;
        // A base of 0 that was never stored is treated as uncalibrated, and the reported length
        // stays 0. A base stored as 0, e.g. zeroed at reading 0, counts as calibrated.
        if (this.base != 0 || !ConfigUtil.getInstance().get("encoderBase").isEmpty()) {
            if (this.cw == 0) {
                int dlta = (encoder - this.base);
                float curDlta = dlta * this.step;
                length += curDlta;
            } else {
                int dlta = (this.base - encoder);
                float curDlta = dlta * this.step;
                length += curDlta;
            }
        }

        if (subject != null) subject.notifyLength(length);
    }

    @Override
    public void notifyRfid(String key) {
        if (subject != null) subject.notifyRfid(key);
    }

    @Override
    public void notifyBjf(int order) {
        if (subject != null) subject.notifyBjf(order);
    }


    /**
     * Raises the count by a random amount below 10 without any device, then publishes count and
     * length. Unlike encoderNotify, it skips the calibration check, so length is computed even
     * with an unset base.
     */
    public void smallbig() {
        encoder = (int) (encoder + (Math.random() * 10));
        if (subject != null) subject.notifyEncoder(encoder);
        float length = 0;
        if (this.cw == 0) {
            int dlta = (encoder - this.base);
            float curDlta = dlta * this.step;
            length += curDlta;
        } else {
            int dlta = (this.base - encoder);
            float curDlta = dlta * this.step;
            length += curDlta;
        }


        if (subject != null) subject.notifyLength(length);
    }

    /**
     * Lowers the count by a random amount up to 10 and publishes the same way as smallbig, again
     * without the calibration check.
     */
    public void smallsmall() {
        encoder = (int) (encoder - (Math.random() * 10));
        if (subject != null) subject.notifyEncoder(encoder);
        float length = 0;

        if (this.cw == 0) {
            int dlta = (encoder - this.base);
            float curDlta = dlta * this.step;
            length += curDlta;
        } else {
            int dlta = (this.base - encoder);
            float curDlta = dlta * this.step;
            length += curDlta;
        }


        if (subject != null) subject.notifyLength(length);
    }
}
