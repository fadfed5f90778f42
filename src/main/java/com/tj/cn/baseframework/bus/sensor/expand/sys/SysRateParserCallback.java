package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * The callback type ServerParser requires; it passes no message on.
 */
public interface SysRateParserCallback extends ParserCallback {
}
