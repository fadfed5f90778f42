/*
 * SysServer's serial branch implements this callback to answer each heartbeat on the same device.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * SysParser calls this for every heartbeat frame with the sender's device id.
 */
public interface SysParserCallback extends ParserCallback {
    void notifySysHeart(String deviceId);
}
