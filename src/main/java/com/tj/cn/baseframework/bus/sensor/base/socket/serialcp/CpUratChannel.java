/*
 * Drives a Uart port through the TransChannel lifecycle. beforeConnect turns the connection
 * settings into port parameters, process opens and starts the Uart and forwards each received
 * chunk as a ByteWrapper, send writes raw bytes, and afterDisConnect releases the port. Unlike
 * SerialChannel, it reports connection itself: onConnect after start, onError on failure, and
 * onDisconnect after release.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.serialcp;

import android.util.Log;

import com.cpdevice.cpcomm.port.Port;
import com.cpdevice.cpcomm.port.Uart;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialConnection;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class CpUratChannel extends TransChannel {

    private static final String TAG = "CpUratChannel";
    private Uart transceiver;
    private String serialName;
    private int baudrate;
    /**
     * These defaults apply when the parameter is not a SerialConnection. Only the device, baud
     * rate and 485 flag are then configured.
     */
    private boolean is485 = true;
    private byte parity = 0;
    private byte dataBits = 3; // 8 data bits
    private byte stopBits = 0;

    @Override
    public void beforeConnect(ConnectionParam connection) {
        DeviceConnection tmp = connection.parser();
        serialName = tmp.getDevice();
        baudrate = tmp.getBaudrate();
        // The 485 flag is true only when the serial type equals 1. Any other value selects the
        // non-485 mode.
        is485 = connection.getSerialType() == 1;
        if(connection instanceof SerialConnection){
            SerialConnection serial = (SerialConnection)connection;
            // Parity is passed through unmapped, narrowed to a byte.
            parity = (byte)serial.getParity();
            // map the configured data/stop bits to the Uart codes
            switch (serial.getDataBits()) {
                // For example, 7 data bits maps to code 2. Any unsupported count, such as 9, falls
                // back to code 3 for 8 bits.
                case 5:
                    dataBits = 0;
                    break;
                case 6:
                    dataBits = 1;
                    break;
                case 7:
                    dataBits = 2;
                    break;
                case 8:
                    dataBits = 3;
                    break;
                default:
                    dataBits = 3;
                    break;
            }
            switch (serial.getStopBits()) {
                // One stop bit maps to code 0 and two map to code 1. Other values fall back to
                // code 0.
                case 1:
                    stopBits = 0;
                    break;
                case 2:
                    stopBits = 1;
                    break;
                default:
                    stopBits = 0;
                    break;
            }
        }
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            transceiver.release();
            transceiver = null;
        }
        // Called even when no port was open, so listeners always get a disconnect here.
        onDisconnect();
    }

    @Override
    public void process() {
        try {
            // The Uart constructor takes stop bits before data bits, the reverse of the field
            // order above.
            transceiver = new Uart(serialName, baudrate, is485, parity, stopBits, dataBits);
            transceiver.setReceiveListener(new Port.DataReceiveListener() {
                @Override
                public void onReceive(byte[] bytes) {
                    // Each chunk is logged as a platform-default string before it is forwarded.
                    Log.d(TAG, new String(bytes));
                    ByteWrapper byteWrapper = new ByteWrapper();
                    byteWrapper.setBytes(bytes);
                    CpUratChannel.this.onReceive(byteWrapper);
                }
            });
            transceiver.start();
            // Reached only when construction and start did not throw. The connect is reported as
            // soon as start returns.
            onConnect();
        } catch (Throwable ex) {
            Log.e(TAG, ex.getMessage() + "");
            onError("" + ex.getMessage());
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        // As in SerialChannel, non-ByteWrapper payloads and sends without an open port are
        // ignored.
        if (null != transceiver && wrapper instanceof ByteWrapper) {
            ByteWrapper byteWrapper = (ByteWrapper) wrapper;
            byte[] ins = byteWrapper.getBytes();
            transceiver.send(ins);
        }
    }

}
