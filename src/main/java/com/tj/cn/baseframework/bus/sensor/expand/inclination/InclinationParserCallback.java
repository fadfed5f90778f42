/*
 * PMTSCANInclination calls one of the four state methods for each heartbeat frame, and nodeWork
 * with angles in degrees for each TPDO1 frame.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * CANopen node events from an inclination parser: NMT states and decoded angles.
 */
public interface InclinationParserCallback extends ParserCallback {
    void nodePre(int node);

    void nodeHeart(int node);

    void nodeWork(int node, float x, float y, float z);

    void nodeStart(int node);

    void nodeStop(int node);
}
