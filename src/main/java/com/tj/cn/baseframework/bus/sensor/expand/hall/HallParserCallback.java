/*
 * XYKJ07M18HallParser calls hallCallback once per decoded frame; both values are unsigned 16-bit,
 * 0 to 65535.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * speed in rpm; direction 0 = stop, 1 = forward, 2 = reverse.
 */
public interface HallParserCallback extends ParserCallback {
    void hallCallback(int speed, int direction);
}
