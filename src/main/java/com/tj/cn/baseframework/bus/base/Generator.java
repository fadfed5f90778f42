/*
 * Each encoder joins two parts with one separator, and the matching decoder splits them again.
 * Addresses and bridge addresses split at the last separator, while bridge ids split at the first.
 * Decoders never throw on a missing separator: they return the whole string, an empty string or 0
 * instead.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * 地址生成器. Builds and splits the identities the sensor layer uses:
 * address "device:port" (an HTTP address "http://host" + port stays a usable URL base),
 * bridge address "serverKey/deviceKey" and bridge id "srcBridgeAddress>dstBridgeAddress".
 * Decoding splits at the last separator, so a device part may itself hold ':'.
 */
public final class Generator {

    private static final String ADDRESS = ":";
    private static final String KEEPER = "/";
    private static final String BRIDGE = ">";

    private Generator() {
    }

    public static String encodeAddress(String device, int port) {
        return device + ADDRESS + port;
    }

    public static String decodeIpAddress(String address) {
        int i = address.lastIndexOf(ADDRESS);
        return i < 0 ? address : address.substring(0, i);
    }

    /**
     * The port or baud rate; 0 when the address has none.
     */
    public static int decodePortAddress(String address) {
        int i = address.lastIndexOf(ADDRESS);
        try {
            return i < 0 ? 0 : Integer.parseInt(address.substring(i + 1));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public static String encodeBridgeAddress(String serverKey, String deviceKey) {
        return serverKey + KEEPER + deviceKey;
    }

    /**
     * 服务名称 of a bridge address, e.g. "SSM_CROS".
     */
    public static String decodeServerKey(String bridgeAddress) {
        int i = bridgeAddress.lastIndexOf(KEEPER);
        return i < 0 ? bridgeAddress : bridgeAddress.substring(0, i);
    }

    /**
     * 设备名称 of a bridge address, e.g. "NTRIP".
     */
    public static String decodeSrcKeeper(String bridgeAddress) {
        int i = bridgeAddress.lastIndexOf(KEEPER);
        return i < 0 ? bridgeAddress : bridgeAddress.substring(i + 1);
    }

    public static String encodeBridges(String srcAddress, String dstAddress) {
        return srcAddress + BRIDGE + dstAddress;
    }

    public static String decodeSrcBridge(String bridgeId) {
        // Splits at the first '>', so the source part must contain none, while the destination
        // keeps any later ones.
        int i = bridgeId.indexOf(BRIDGE);
        return i < 0 ? bridgeId : bridgeId.substring(0, i);
    }

    public static String decodeDstBridge(String bridgeId) {
        int i = bridgeId.indexOf(BRIDGE);
        // Without '>' there is no destination, so "" comes back, while decodeSrcBridge returns the
        // whole id.
        return i < 0 ? "" : bridgeId.substring(i + 1);
    }
}
