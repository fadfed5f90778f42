/*
 * Starts a python3 relay that opens a raw pty pair, prints the slave's path on its first output
 * line, then copies bytes both ways between the master and its own stdin and stdout. The
 * constructor reads that first line as device, so it must finish before anything opens the device.
 * write pushes bytes toward the app and read polls what the app sent. close kills the relay, which
 * ends the line for both sides.
 */
package com.tj.cn.baseframework.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The far end of a serial line for tests: a pty pair made by python3, whose slave path is the
 * device the app opens; bytes written here come out of the app's port and the other way round.
 */
class SerialLine implements Closeable {

    /**
     * The relay's stdout carries the path line first and port traffic after it, so the constructor
     * must consume exactly up to the newline; an empty read on its stdin, meaning our side's
     * stream closed, ends the loop.
     */
    private static final String RELAY = "import os,pty,tty,select\n"
            + "m,s=pty.openpty()\n"
            + "tty.setraw(s)\n"
            + "os.write(1,(os.ttyname(s)+'\\n').encode())\n"
            + "while True:\n"
            + "    r=select.select([m,0],[],[])[0]\n"
            + "    if m in r: os.write(1,os.read(m,1024))\n"
            + "    if 0 in r:\n"
            + "        d=os.read(0,1024)\n"
            + "        if not d: break\n"
            + "        os.write(m,d)\n";

    /**
     * The slave path printed by the relay, handed to the app as the serial port name.
     */
    final String device;
    private final Process process;
    private final InputStream in;
    private final OutputStream out;

    SerialLine() throws Exception {
        process = new ProcessBuilder("python3", "-c", RELAY).start();
        in = process.getInputStream();
        out = process.getOutputStream();
        StringBuilder name = new StringBuilder();
        int c;
        // Stops at the newline or at end of stream (-1), so if the relay dies early device holds
        // whatever arrived before, possibly nothing.
        while ((c = in.read()) != '\n' && c >= 0) {
            name.append((char) c);
        }
        device = name.toString();
    }

    /**
     * The next n bytes the app sent, or fewer if they do not come within timeout ms.
     */
    byte[] read(int n, long timeout) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + timeout;
        // Polls available() with 5 ms sleeps instead of blocking, so the deadline holds; for
        // example n = 4 and timeout = 100 returns whatever arrived within 100 ms, which may be
        // fewer than 4 bytes.
        while (bytes.size() < n && System.currentTimeMillis() < end) {
            if (in.available() > 0) {
                bytes.write(in.read());
            } else {
                Thread.sleep(5);
            }
        }
        return bytes.toByteArray();
    }

    void write(byte... bytes) throws Exception {
        out.write(bytes);
        // The process's stdin stream is buffered, so without the flush the relay's select would
        // not see these bytes yet.
        out.flush();
    }

    @Override
    public void close() {
        process.destroy();
    }
}
