/*
 * Callbacks a channel raises for its data sources; on a failed connect ChannelSubject calls
 * onConnectFail and then onConnectFailed.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * Events of a channel, as seen by one of its data sources.
 */
public interface ChannelObserver {
    void onConnectFail();

    void onError(String msg);

    void onConnect();

    void onConnectFailed();

    void onReceive(Wrapper data);

    void onDisconnect();
}
