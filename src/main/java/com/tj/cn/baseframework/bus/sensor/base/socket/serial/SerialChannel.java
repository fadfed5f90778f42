/*
 * Adapts SerialTransceiver to the TransChannel lifecycle. beforeConnect reads the device path and
 * baud rate from the parsed connection. process opens the port, wraps it in a transceiver that
 * forwards its callbacks to the channel, and starts it. send passes ByteWrapper payloads to the
 * transceiver, and afterDisConnect stops it.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.serial;

import android.serialport.SerialPort;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.File;

public class SerialChannel extends TransChannel {

    private static final String TAG = "SerialChannel";
    private SerialTransceiver transceiver;
    private String serialName;
    private int baudrate;

    @Override
    public void beforeConnect(ConnectionParam connection) {
        // parser converts the generic parameter into a DeviceConnection, which supplies the device
        // path and baud rate.
        DeviceConnection tmp = connection.parser();
        serialName = tmp.getDevice();
        baudrate = tmp.getBaudrate();
    }

    @Override
    public void afterDisConnect() {
        // Nulling the transceiver after stopping makes later send calls do nothing until process
        // runs again.
        if(null != transceiver){
            transceiver.stop();
            transceiver = null;
        }
    }

    @Override
    public void process() {
        try {
            // If opening the port or starting the transceiver fails, the error is logged and
            // reported as a failed connect.
            SerialPort serialPort = new SerialPort(new File(serialName), baudrate, 0);
            transceiver = new SerialTransceiver(serialPort){
                @Override
                public void onConnect() {
                    SerialChannel.this.onConnect();
                }

                @Override
                public void onError(String desc) {
                    SerialChannel.this.onError(desc);
                }

                @Override
                public void onReceive(byte[] data) {
                    // Each received chunk is wrapped in a new ByteWrapper before it reaches the
                    // channel.
                    ByteWrapper receive = new ByteWrapper();
                    receive.setBytes(data);
                    SerialChannel.this.onReceive(receive);
                }

                @Override
                public void onDisconnect() {
                    SerialChannel.this.onDisconnect();
                }
            };
            // onConnect is left to the transceiver to report. This method does not call it
            // directly.
            transceiver.start();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() + "");
            // Any failure, such as a missing device file, becomes a connect failure rather than
            // propagating out of process.
            onConnectFail();
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        // Payloads that are not ByteWrapper, or any payload sent before process or after
        // disconnect, are silently dropped.
        if(null != transceiver && wrapper instanceof ByteWrapper){
            ByteWrapper byteWrapper = (ByteWrapper) wrapper;
            byte[] ins = byteWrapper.getBytes();
            transceiver.send(ins);
        }
    }
}
