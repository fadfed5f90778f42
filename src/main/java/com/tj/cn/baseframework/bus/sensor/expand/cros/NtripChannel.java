/*
 * Client transport for an NTRIP caster. setLogin builds the request and beforeConnect sets host
 * and port. process then connects, sends the request, checks the status line and reads until the
 * stream ends. send writes only after login, because socket is set only then. The outcome is
 * reported once: either as a connect failure, or as a connect followed by a disconnect.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.util.Base64;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * NTRIP 1.0 client on TCP: the address holds caster host and port. After "ICY 200 OK" every chunk
 * read is passed up as a ByteWrapper; what is sent (the receiver's GGA) goes up to the caster.
 */
public class NtripChannel extends TransChannel {
    private static final String TAG = "NtripChannel";

    private String host;
    private int port;
    private String request;
    private volatile Socket socket;

    public void setLogin(String user, String pwd, String mountpoint, String agent) {
        // NO_WRAP keeps the Base64 text on one line, since a line break would end the header
        // early.
        String auth = Base64.encodeToString((user + ":" + pwd).getBytes(), Base64.NO_WRAP);
        request = "GET /" + mountpoint + " HTTP/1.0\r\nUser-Agent: NTRIP " + agent
                + "\r\nAuthorization: Basic " + auth + "\r\n\r\n";
    }

    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        DeviceConnection tmp = connectionParam.parser();
        host = tmp.getDevice();
        port = tmp.getBaudrate();
    }

    @Override
    public void process() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), 10000);
            s.getOutputStream().write(request.getBytes());
            InputStream in = s.getInputStream();
            StringBuilder status = new StringBuilder();
            // Reads the status line byte by byte so that no correction bytes after it are taken
            // from the stream.
            for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) status.append((char) c);
            if (!status.toString().startsWith("ICY 200")) {
                Log.e(TAG, "登录失败:" + status);
                s.close();
                onConnectFail();
                return;
            }
            socket = s;
            onConnect();
            byte[] buf = new byte[1024];
            // read returns -1 at end of stream, which ends the loop.
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                ByteWrapper receive = new ByteWrapper();
                receive.setBytes(Arrays.copyOf(buf, n));
                onReceive(receive);
            }
        } catch (Exception ex) {
            onError(ex.getMessage() + "");
        }
        // Only a logged-in socket takes the disconnect path. An exception before login, such as a
        // connect timeout after 10 s, leaves socket unset and is reported as onError followed by
        // onConnectFail.
        if (socket == s) {
            afterDisConnect();
            onDisconnect();
        } else if (!s.isClosed()) {
            onConnectFail();
        }
    }

    @Override
    public void afterDisConnect() {
        try {
            // Without a login, socket is null, and the resulting NullPointerException is caught
            // and only logged.
            socket.close();
        } catch (Exception ex) {
            Log.e(TAG, "close:" + ex.getMessage());
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        try {
            if (socket != null && wrapper instanceof ByteWrapper)
                socket.getOutputStream().write(((ByteWrapper) wrapper).getBytes());
        } catch (Exception ex) {
            Log.e(TAG, "send:" + ex.getMessage());
        }
    }
}
