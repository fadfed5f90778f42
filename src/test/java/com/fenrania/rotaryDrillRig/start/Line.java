/*
 * Runs a python3 relay that opens a pseudo-terminal pair and prints the slave's path, which
 * becomes device for the app to open as its serial port. gga(), count() and reply() build frames,
 * and write() pipes them to the relay's stdin, which copies them to the master side. Whatever the
 * app writes comes back on the master and is read and discarded. close() ends the relay.
 */
package com.fenrania.rotaryDrillRig.start;

import java.io.Closeable;
import java.util.Locale;

/**
 * The far end of a stand-in serial port: a pty pair relayed by python3. The app opens `device`;
 * bytes written here reach it, what the app writes is dropped.
 */
public class Line implements Closeable {

    /**
     * The slave is set raw so the bytes pass unchanged; an empty read on stdin ends the loop.
     */
    private static final String RELAY = "import os,pty,tty,select\n"
            + "m,s=pty.openpty()\ntty.setraw(s)\nos.write(1,(os.ttyname(s)+'\\n').encode())\n"
            + "while True:\n"
            + "    r=select.select([m,0],[],[])[0]\n"
            + "    if m in r: os.read(m,1024)\n"
            + "    if 0 in r:\n"
            + "        d=os.read(0,1024)\n"
            + "        if not d: break\n"
            + "        os.write(m,d)\n";

    public final String device;
    private final Process process;

    public Line() throws Exception {
        process = new ProcessBuilder("python3", "-c", RELAY).start();
        StringBuilder name = new StringBuilder();
        // Blocks until the relay prints the slave's path; if python3 exits first, the loop stops
        // at end of stream and device holds whatever came before.
        for (int c = process.getInputStream().read(); c != '\n' && c >= 0; c = process.getInputStream().read()) {
            name.append((char) c);
        }
        device = name.toString();
    }

    private void write(byte... bytes) throws Exception {
        process.getOutputStream().write(bytes);
        process.getOutputStream().flush();
    }

    /** One GGA sentence of an RTK-fixed position at 50 m. */
    public void gga(double lat, double lon) throws Exception {
        // Degrees and decimal minutes: 31.5 gives 31 and 30.000000, written 3130.000000, and
        // 121.25 gives 12115.000000; N and E are fixed, so the coordinates are taken as
        // non-negative.
        String body = String.format(Locale.US, "GPGGA,120000.00,%02d%09.6f,N,%03d%09.6f,E,4,12,0.8,50.000,M,0.000,M,1.0,0001",
                (int) lat, (lat - (int) lat) * 60, (int) lon, (lon - (int) lon) * 60);
        // The checksum is the XOR of every character between $ and *, printed as two hex digits.
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        write(String.format("$%s*%02X\r\n", body, sum).getBytes("US-ASCII"));
    }

    /** The Modbus reply of a hall-type length meter with this count. */
    public void count(int count) throws Exception {
        reply(0, count);
    }

    /**
     * A Modbus reply 01 03 04 with two 16-bit words.
     */
    public void reply(int word1, int word2) throws Exception {
        // Nine bytes: address 1, function 3, byte count 4, each word high byte first, then two
        // zero bytes.
        write((byte) 0x01, (byte) 0x03, (byte) 0x04, (byte) (word1 >> 8), (byte) word1,
                (byte) (word2 >> 8), (byte) word2, (byte) 0, (byte) 0);
    }

    @Override
    public void close() {
        process.destroy();
    }
}
