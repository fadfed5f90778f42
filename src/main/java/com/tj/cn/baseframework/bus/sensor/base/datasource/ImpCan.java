/*
 * CAN data source that gives CpCanChannel to AbsCommunication as its channel class and marks
 * itself shared right after construction.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.cancp.CpCanChannel;

/**
 * CAN数据源 on the board's CAN driver; the address is Generator.encodeAddress(canNumber, baudrate).
 */
public class ImpCan extends AbsCommunication {

    public ImpCan(@NonNull String key, @NonNull ConnectionParam connection) {
        super(key, connection, CpCanChannel.class);
        // Called after super, once the base has stored the key and the connection.
        share();
    }
}
