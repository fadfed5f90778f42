/*
 * Decodes CAN frames from an inclinometer into X, Y and Z angles and passes them, with the sending
 * node id, to the inclination callback. COBID splits the CAN id into a function id and a node id.
 * Only function 0x580 frames whose eighth data byte is 0 are decoded.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class HDA436TInclination extends MultiSensorStrategy {
    private static final String TAG = HDA436TInclination.class.getSimpleName();
    public HDA436TInclination(ParserCallback callback) {
        super(TAG, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapable) {
        boolean isSuccess = false;
        if (wrapable instanceof CanWrapper) {
            // The callback given to the constructor must be an InclinationParserCallback, or this
            // cast throws for any CanWrapper input.
            InclinationParserCallback _callback = (InclinationParserCallback) getCallback();
            CanWrapper element = (CanWrapper) wrapable;
            COBID cobid = new COBID(element.getCanId());
            int FUNC_ID = cobid.getFunction_ID();
            int NODE_ID = cobid.getNode_ID();
            switch (FUNC_ID) {
                case 0x580:
                    byte[] data = element.getData();
                    // Expects at least eight data bytes. Each axis is a little-endian signed
                    // 16-bit value in hundredths of a degree: bytes 0x9C, 0xFF give 0xFF9C = -100,
                    // so -1.00. X and Y are then negated, giving 1.00, while Z keeps its sign.
                    if (data[7] == 0x00) {
                        //角度解析
                        float axisX = (-1f) * ((short) (0xff & data[0] | (data[1] & 0xff) << 8) / 100f);
                        float axisY = (-1f) * ((short) (0xff & data[2] | (data[3] & 0xff) << 8) / 100f);
                        float axisZ = ((short) (0xff & data[4] | (data[5] & 0xff) << 8) / 100f);
                        //回调信号
                        if (_callback != null)
                            _callback.nodeWork(NODE_ID, axisX, axisY, axisZ);
                        isSuccess = true;
                    }
                default:
                    break;
            }
        }
        // True only when a frame was decoded. Other function ids, a non-zero eighth byte or
        // non-CAN wrappers return false.
        return isSuccess;
    }
}
