/*
 * Runs a python3 relay that opens a pseudo-terminal, prints the path of its slave end and then
 * copies bytes between its own stdin and stdout and the master end. The constructor reads that
 * path into device, write() feeds bytes to whatever opened the slave, awaitPoll() collects what
 * comes back, and close() kills the process.
 */
package com.fenrania.rotaryDrillRig.calibration;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

/**
 * The far end of a serial line: a pty pair relayed by python3; the app opens `device`, bytes
 * written here reach the app and what the app writes is read here.
 */
class Line implements Closeable {

    /**
     * The slave is set raw so bytes pass unchanged, and the loop ends when the relay's stdin
     * reaches end of input.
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
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    Line() throws Exception {
        process = new ProcessBuilder("python3", "-c", RELAY).start();
        in = process.getInputStream();
        StringBuilder name = new StringBuilder();
        // Reads the first output line, the slave path, stopping at a newline or end of stream.
        for (int c = in.read(); c != '\n' && c >= 0; c = in.read()) name.append((char) c);
        device = name.toString();
    }

    void write(byte[] bytes) throws Exception {
        process.getOutputStream().write(bytes);
        process.getOutputStream().flush();
    }

    /** Waits up to timeout ms until the app has written something, e.g. its first poll. */
    boolean awaitPoll(long timeout) throws Exception {
        long end = System.currentTimeMillis() + timeout;
        while (received.size() == 0 && System.currentTimeMillis() < end) {
            // Bytes are taken one at a time and kept in received, so once anything has arrived,
            // later calls return true at once.
            if (in.available() > 0) received.write(in.read());
            else Thread.sleep(5);
        }
        return received.size() > 0;
    }

    /** A Modbus RTU reply of device 1, function 3, with these data bytes and the CRC. */
    static byte[] modbus(int... data) {
        byte[] frame = new byte[data.length + 5];
        frame[0] = 1;
        frame[1] = 3;
        frame[2] = (byte) data.length;
        for (int i = 0; i < data.length; i++) frame[i + 3] = (byte) data[i];
        // CRC-16 starting from 0xFFFF with the reflected polynomial 0xA001, over every byte but
        // the last two, stored low byte first. Four data bytes make a 9-byte frame.
        int crc = 0xFFFF;
        for (int i = 0; i < frame.length - 2; i++) {
            crc ^= frame[i] & 0xFF;
            for (int b = 0; b < 8; b++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
        }
        frame[frame.length - 2] = (byte) crc;
        frame[frame.length - 1] = (byte) (crc >>> 8);
        return frame;
    }

    /** "$body*hh\r\n" with the NMEA checksum. */
    static String nmea(String body) {
        int sum = 0;
        // XOR of every character of the body, printed as two upper-case hex digits.
        for (char c : body.toCharArray()) sum ^= c;
        return String.format("$%s*%02X\r\n", body, sum);
    }

    @Override
    public void close() {
        process.destroy();
    }
}
