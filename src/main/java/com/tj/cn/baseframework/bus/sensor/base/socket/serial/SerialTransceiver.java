/*
 * Wraps one open serial port for a subclass that supplies the four callbacks. start raises the
 * running flag that the reader thread polls. onReceive runs on that reader thread, while
 * onConnect, send and a stop-triggered onDisconnect run on the caller's thread. The port is closed
 * by whichever of stop or a read failure clears the flag first, and the other then skips its own
 * close and onDisconnect.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.serial;

import android.serialport.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 串口收发器. start reads the port on its own thread and reports each chunk; stop ends the reading,
 * closes the port and reports the disconnect. The reader waits for available bytes instead of
 * blocking in read, so stop always ends it.
 */
public abstract class SerialTransceiver implements Runnable {

    private SerialPort serialPort;
    private volatile boolean running;

    public SerialTransceiver(SerialPort serialPort) {
        this.serialPort = serialPort;
    }

    public void start() {
        // Set before the thread starts so that the loop's first check sees true.
        running = true;
        new Thread(this, "SerialTransceiver").start();
        onConnect();
    }

    public void stop() {
        if (running) {
            running = false;
            serialPort.close();
            onDisconnect();
        }
    }

    public boolean send(byte[] data) {
        try {
            serialPort.getOutputStream().write(data);
            serialPort.getOutputStream().flush();
            return true;
        } catch (IOException ex) {
            onError("send:" + ex.getMessage());
            return false;
        }
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        InputStream in = serialPort.getInputStream();
        try {
            while (running) {
                int size = in.available() > 0 ? in.read(buffer) : 0;
                if (size > 0) {
                    // The chunk is copied out because buffer is reused by the next read.
                    onReceive(Arrays.copyOf(buffer, size));
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (Exception ex) {
            // A failure after stop comes from the closed port and is ignored, so onDisconnect is
            // not reported twice.
            if (running) {
                running = false;
                serialPort.close();
                onError("read:" + ex.getMessage());
                onDisconnect();
            }
        }
    }

    public abstract void onConnect();

    public abstract void onError(String desc);

    public abstract void onReceive(byte[] data);

    public abstract void onDisconnect();
}
