/*
 * Splits the id of each CanWrapper through COBID into a function part and a node id. Heartbeat and
 * TPDO1 frames are then dispatched to the InclinationParserCallback with that node id. No state is
 * kept between frames. Other wrapper types, other function ids and payloads that are too short all
 * give false and fire no callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * CANopen inclinometer: NMT heartbeats (0x700 + node) report the node state, TPDO1 (0x180 + node)
 * carries X, Y and, when present, Z as int16 little-endian in 0.01 degree.
 */
public class PMTSCANInclination extends MultiSensorStrategy {
    private static final String TAG = PMTSCANInclination.class.getSimpleName();

    public PMTSCANInclination(ParserCallback callback) {
        super(TAG, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapable) {
        if (!(wrapable instanceof CanWrapper)) return false;
        // The callback is cast before the function id is checked and outside any try, so it must
        // be an InclinationParserCallback even for frames that are later ignored.
        InclinationParserCallback _callback = (InclinationParserCallback) getCallback();
        CanWrapper element = (CanWrapper) wrapable;
        COBID cobid = new COBID(element.getCanId());
        int NODE_ID = cobid.getNode_ID();
        byte[] data = element.getData();
        switch (cobid.getFunction_ID()) {
            case 0x700:
                // A null or empty heartbeat payload is rejected before data[0] is read.
                if (data == null || data.length < 1) return false;
                // The top bit is masked off, so 0x85 is handled as 0x05. Every value other than
                // 0x00, 0x04 and 0x05, including 0x7F, goes to nodeHeart.
                switch (data[0] & 0x7F) {
                    case 0x00://启动
                        _callback.nodePre(NODE_ID);
                        break;
                    case 0x04://停止
                        _callback.nodeStop(NODE_ID);
                        break;
                    case 0x05://工作
                        _callback.nodeStart(NODE_ID);
                        break;
                    default://预操作心跳
                        _callback.nodeHeart(NODE_ID);
                        break;
                }
                return true;
            case 0x180:
                // X and Y need four bytes. Z is read only when at least six are present and is
                // otherwise reported as 0.
                if (data == null || data.length < 4) return false;
                // The short cast restores the sign: bytes 2C 01 give 300, or 3.00 degrees; bytes
                // D4 FE give 0xFED4 = -300, or -3.00 degrees.
                float axisX = (short) (0xff & data[0] | (data[1] & 0xff) << 8) / 100f;
                float axisY = (short) (0xff & data[2] | (data[3] & 0xff) << 8) / 100f;
                float axisZ = data.length >= 6 ? (short) (0xff & data[4] | (data[5] & 0xff) << 8) / 100f : 0;
                _callback.nodeWork(NODE_ID, axisX, axisY, axisZ);
                return true;
            default:
                return false;
        }
    }
}
