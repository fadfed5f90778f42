/*
 * Stand-in for com.cpdevice.cpcomm.port.Port of the board vendor's UART/CAN SDK (not available
 * here): a port opened on a device path of this machine (a pty or FIFO stands for the line),
 * read on its own thread and reported to the receive listener.
 */
package com.cpdevice.cpcomm.port;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class Port {

    public interface DataReceiveListener {
        void onReceive(byte[] bytes);
    }

    private String name;
    private RandomAccessFile file;
    private DataReceiveListener listener;
    private volatile boolean running;

    protected Port(String name) {
        this.name = name;
    }

    public void setReceiveListener(DataReceiveListener listener) {
        this.listener = listener;
    }

    public void start() throws IOException {
        file = new RandomAccessFile(name, "rw");
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, "Port-" + name).start();
    }

    private void read() {
        byte[] buffer = new byte[1024];
        try {
            InputStream in = new java.io.FileInputStream(file.getFD());
            while (running) {
                int size = in.available() > 0 ? in.read(buffer) : 0;
                if (size > 0) {
                    if (listener != null) listener.onReceive(Arrays.copyOf(buffer, size));
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (Exception ignored) {
            running = false;
        }
    }

    public void send(byte[] data) {
        try {
            if (file != null) file.write(data);
        } catch (IOException ignored) {
        }
    }

    public void release() {
        running = false;
        try {
            if (file != null) file.close();
        } catch (IOException ignored) {
        }
    }
}
