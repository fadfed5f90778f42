/*
 * Data source for HTTP: hands HttpChannel to the base class as the channel type and does nothing
 * more, so all request handling lives in that channel.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * HTTP数据源; the address ("http://host:port") is the base of every request path.
 */
public class ImpHttp extends AbsCommunication {

    public ImpHttp(@NonNull String key, @NonNull ConnectionParam connection) {
        super(key, connection, HttpChannel.class);
    }
}
