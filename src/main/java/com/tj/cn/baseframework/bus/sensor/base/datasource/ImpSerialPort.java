/*
 * Serial data source that picks its channel class once, in the constructor, from the connection it
 * is given.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.serial.SerialChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.serialcp.CpUratChannel;

/**
 * 串口数据源. RS-485 (serial type 1) and a set frame format (SerialConnection) need the board's
 * UART driver (CpUratChannel); plain RS-232 uses the serial port (SerialChannel).
 */
public class ImpSerialPort extends AbsCommunication {

    public ImpSerialPort(@NonNull String key, @NonNull ConnectionParam connection) {
        // Example: a SerialConnection with serial type 0 still gets CpUratChannel, because either
        // test is enough; a plain ConnectionParam of type 0 gets SerialChannel.
        super(key, connection, connection.getSerialType() == 1 || connection instanceof SerialConnection
                ? CpUratChannel.class : SerialChannel.class);
        // Marked shared right after construction, as ImpCan is.
        share();
    }
}
