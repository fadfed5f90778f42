/*
 * Gives each test a serial line by running a small python3 script that opens a pseudo-terminal
 * pair, prints the slave device name, and relays bytes both ways between the master and its own
 * stdin and stdout. The constructor reads that name into device for the app to open. write() sends
 * to the app through the process stdin, and readUntil() gathers what the app writes, from the
 * process stdout, into received.
 */
package com.tj.cn.baseframework.sensor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

/**
 * The far end of a serial line: a pty pair relayed by python3; the app opens `device`, bytes
 * written here reach the app and what the app writes is read here.
 */
class Pty implements Closeable {

    /**
     * Raw mode on the slave keeps the terminal layer from altering bytes; the loop ends when stdin
     * reaches end of stream.
     */
    private static final String RELAY = "import os,pty,tty,select\n"
            + "m,s=pty.openpty()\ntty.setraw(s)\nos.write(1,(os.ttyname(s)+'\\n').encode())\n"
            + "while True:\n"
            + "    r=select.select([m,0],[],[])[0]\n"
            + "    if m in r: os.write(1,os.read(m,1024))\n"
            + "    if 0 in r:\n"
            + "        d=os.read(0,1024)\n"
            + "        if not d: break\n"
            + "        os.write(m,d)\n";

    final String device;
    private final Process process;
    private final InputStream in;
    /**
     * received keeps everything read across calls until a test calls reset().
     */
    final ByteArrayOutputStream received = new ByteArrayOutputStream();

    Pty() throws Exception {
        process = new ProcessBuilder("python3", "-c", RELAY).start();
        in = process.getInputStream();
        StringBuilder name = new StringBuilder();
        // The first output line is the device name; reading stops at the newline or at end of
        // stream.
        for (int c = in.read(); c != '\n' && c >= 0; c = in.read()) name.append((char) c);
        device = name.toString();
    }

    void write(byte[] bytes) throws Exception {
        process.getOutputStream().write(bytes);
        process.getOutputStream().flush();
    }

    void write(String text) throws Exception {
        write(text.getBytes("US-ASCII"));
    }

    /**
     * Everything the app wrote so far, once it holds `expected` or timeout ms have passed.
     */
    byte[] readUntil(byte[] expected, long timeout) throws Exception {
        long end = System.currentTimeMillis() + timeout;
        while (indexOf(received.toByteArray(), expected) < 0 && System.currentTimeMillis() < end) {
            // Reads one byte only when one is available, so it never blocks past the timeout;
            // otherwise it sleeps 5 ms.
            if (in.available() > 0) received.write(in.read());
            else Thread.sleep(5);
        }
        return received.toByteArray();
    }

    static int indexOf(byte[] bytes, byte[] part) {
        // Plain scan for the first match; returns -1 when part is longer than bytes, and 0 for an
        // empty part.
        for (int i = 0; i <= bytes.length - part.length; i++) {
            int j = 0;
            while (j < part.length && bytes[i + j] == part[j]) j++;
            if (j == part.length) return i;
        }
        return -1;
    }

    /**
     * "$body*hh\r\n" with the NMEA checksum.
     */
    static String nmea(String body) {
        int sum = 0;
        // XOR of every character between $ and *; for example the body A gives 0x41, so the result
        // is $A*41 followed by CR LF.
        for (char c : body.toCharArray()) sum ^= c;
        return String.format("$%s*%02X\r\n", body, sum);
    }

    @Override
    public void close() {
        // Destroying the python process ends the relay for this line.
        process.destroy();
    }
}
