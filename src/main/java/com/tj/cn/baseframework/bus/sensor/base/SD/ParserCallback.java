package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * Marker for the callbacks a parser reports its results to.
 */
public interface ParserCallback {
}
