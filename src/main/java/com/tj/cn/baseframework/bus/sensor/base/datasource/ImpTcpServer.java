/*
 * Data source for the TCP-server transport: passes TcpServerChannel to the base class as the
 * channel type, then calls share() once construction in the base class is done.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.tcp.TcpServerChannel;

/**
 * TCP数据源: listens on Generator.encodeAddress(localIp, port) for the device to connect.
 */
public class ImpTcpServer extends AbsCommunication {

    public ImpTcpServer(@NonNull String key, @NonNull ConnectionParam connection) {
        super(key, connection, TcpServerChannel.class);
        share();
    }
}
