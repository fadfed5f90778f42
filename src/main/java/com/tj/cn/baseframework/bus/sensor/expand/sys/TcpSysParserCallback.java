/*
 * The listener contract through which heartbeat replies reach their receivers.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * TcpSysParser calls this for every heartbeat reply with the device id and state it carries.
 */
public interface TcpSysParserCallback extends ParserCallback {
    void notifySysHeart(String deviceId, int state);
}
