/*
 * key fixes both ends when the bridge is built. The four abstract methods attach and detach the
 * bridge on each end, and each bind needs its matching unbind when that server leaves.
 */
package com.tj.cn.baseframework.bus.sensor.base.SB;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;

/**
 * 服务桥: forwards the raw stream of a source server's device to a destination server. key is
 * Generator.encodeBridges(src, dst) of two bridge addresses (server key and device key); the node
 * binds the servers as they register.
 */
public abstract class SensorSeverBridge {

    private String key;

    public SensorSeverBridge(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public abstract void bindSrcObserver(SensorServer src);

    public abstract void unBindSrcObserver(SensorServer src);

    public abstract void bindDstObserver(SensorServer dst);

    public abstract void unBindDstObserver(SensorServer dst);
}
