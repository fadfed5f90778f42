/*
 * Scans the network interfaces for wlan0 and formats its hardware address as colon-separated hex.
 */
package com.tj.cn.commonutils.utils;

import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;

public class Tools {

    private static final String TAG = "Tools";

    /**
     * MAC address of wlan0 as "AA:BB:CC:DD:EE:FF", or "" when the interface or its address cannot
     * be read.
     */
    public static String getMacWithNetworkInterface() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The name match ignores case, and every other interface is skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                StringBuilder sb = new StringBuilder();
                // A null hardware address skips the loop and leaves sb empty, so "" is returned
                // for it.
                for (int i = 0; mac != null && i < mac.length; i++) {
                    // %02X pads to two upper-case digits and prints a byte as unsigned, so (byte)
                    // -1 gives "FF".
                    sb.append(i == 0 ? "" : ":").append(String.format("%02X", mac[i]));
                }
                // Returns at the first wlan0, even when its address was empty.
                return sb.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "getMac:" + e.getMessage());
        }
        return "";
    }
}
