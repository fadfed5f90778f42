/*
 * Server-side TCP transport. beforeConnect must run first to set ip and port. process then binds,
 * reports onConnect and blocks in an accept loop, starting one reader thread per client whose
 * chunks reach onReceive as ByteWrappers. The server and client fields are shared by the accept
 * loop, the reader threads, send and afterDisConnect, hence volatile. afterDisConnect ends the
 * loop by clearing server and closing both sockets.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.tcp;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * TCP服务通道: listens on the address (local ip and port) and talks to one device at a time; a
 * newly connected device replaces the previous one. The channel counts as connected while it
 * listens.
 */
public class TcpServerChannel extends TransChannel {

    private static final String TAG = "TcpServerChannel";
    private String ip;
    private int port;
    private volatile ServerSocket server;
    private volatile Socket client;

    @Override
    public void beforeConnect(ConnectionParam connection) {
        // The parsed address carries the ip as the device and the port in the baudrate field.
        DeviceConnection tmp = connection.parser();
        ip = tmp.getDevice();
        port = tmp.getBaudrate();
    }

    @Override
    public void process() {
        ServerSocket socket;
        try {
            socket = new ServerSocket();
            // Address reuse must be set before bind so that a restart can rebind a port still held
            // by recently closed connections.
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(ip, port));
        } catch (IOException ex) {
            Log.e(TAG, "bind:" + ex.getMessage());
            onConnectFail();
            return;
        }
        server = socket;
        onConnect();
        // Compares against this run's own socket. afterDisConnect nulls server and closes the
        // socket, so accept throws and the loop exits instead of retrying.
        while (server == socket) {
            try {
                Socket accepted = socket.accept();
                // Closing the previous client makes its reader thread's read fail, so that thread
                // ends and only the newest device is served.
                close(client);
                client = accepted;
                read(accepted);
            } catch (IOException ex) {
                Log.e(TAG, "accept:" + ex.getMessage());
            }
        }
    }

    private void read(final Socket socket) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                try {
                    InputStream in = socket.getInputStream();
                    int size;
                    while ((size = in.read(buffer)) > 0) {
                        ByteWrapper wrapper = new ByteWrapper();
                        wrapper.setBytes(Arrays.copyOf(buffer, size));
                        onReceive(wrapper);
                    }
                } catch (IOException ex) {
                    Log.e(TAG, "read:" + ex.getMessage());
                }
                close(socket);
            }
        }, TAG).start();
    }

    @Override
    public void afterDisConnect() {
        // server is cleared before the close so that the accept loop, woken by the exception, sees
        // the mismatch and stops.
        ServerSocket socket = server;
        server = null;
        close(client);
        client = null;
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        onDisconnect();
    }

    @Override
    public void send(Wrapper wrapper) {
        // A local copy, so a concurrent afterDisConnect cannot null the field between the check
        // and the write. With no client the data is dropped without an error.
        Socket socket = client;
        if (socket != null && wrapper instanceof ByteWrapper) {
            try {
                socket.getOutputStream().write(((ByteWrapper) wrapper).getBytes());
            } catch (IOException ex) {
                onError("send:" + ex.getMessage());
            }
        }
    }

    private static void close(Socket socket) {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
    }
}
