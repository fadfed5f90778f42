/*
 * Callback type through which the meter's parser delivers each voltage value to whoever owns the
 * parser.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * ElectricParser calls this once per accepted reply with the smoothed voltage.
 */
public interface ElectricParserCallback extends ParserCallback {
    void electricNotify(float voltage);
}
