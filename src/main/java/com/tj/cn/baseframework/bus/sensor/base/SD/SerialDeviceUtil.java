/*
 * Static helper that lists candidate serial device paths by scanning /dev, and hands out the fixed
 * baud-rate list as strings to choose from.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 取本机串口: the serial devices of this machine and the baud rates offered for them.
 */
public final class SerialDeviceUtil {

    /**
     * In ascending order from 1200 to 460800, kept as strings.
     */
    private static final String[] BAUDRATES = {"1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200", "230400", "460800"};

    private SerialDeviceUtil() {
    }

    /**
     * /dev/ttyS*, /dev/ttymxc*, /dev/ttyUSB* and the like (not the virtual consoles /dev/ttyN);
     * the board's default ports when /dev lists none.
     */
    public static String[] getDevice() {
        List<String> devices = new ArrayList<>();
        // File.list returns null when /dev can't be read, and that case also ends in the fallback
        // ports.
        String[] names = new File("/dev").list();
        if (names != null) {
            for (String name : names) {
                // The fourth character must be a letter, so ttyS0 and ttyUSB0 pass while tty0 and
                // the bare name tty are skipped.
                if (name.startsWith("tty") && name.length() > 3 && Character.isLetter(name.charAt(3))) {
                    devices.add("/dev/" + name);
                }
            }
        }
        if (devices.isEmpty()) {
            devices.add("/dev/ttymxc2");
            devices.add("/dev/ttymxc4");
        }
        String[] result = devices.toArray(new String[0]);
        // Sorted as strings, so /dev/ttyS10 comes before /dev/ttyS2.
        Arrays.sort(result);
        return result;
    }

    public static String[] getBaudrate() {
        // Returns a clone, so callers can't change the shared table.
        return BAUDRATES.clone();
    }
}
