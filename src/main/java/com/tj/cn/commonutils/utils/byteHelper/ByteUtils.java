/*
 * Turns raw frame bytes into hex text and into 32-bit integers, reading each byte as unsigned and
 * the most significant byte first.
 */
package com.tj.cn.commonutils.utils.byteHelper;

/**
 * Byte conversions for Modbus frames (big-endian).
 */
public class ByteUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex with no separator, e.g. {0x01, (byte) 0xAB} gives "01AB". RFID keys are stored
     * in this form, so it must not change.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift on a negative byte sign-extends, and the mask removes that: (byte) 0xAB >>
            // 4 is 0xFFFFFFFA, and & 0x0F leaves 0xA, so 'A'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * The 4 data bytes of a Modbus register pair as a signed big-endian int.
     */
    public static int bytesToShort4(byte[] b) {
        // Each byte is masked to 0..255 before shifting, and b needs at least 4 bytes. A first
        // byte of 0xFF makes the result negative: FF FF FF FE gives -2.
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }
}
