/*
 * Reads ints and text from byte buffers in the byte order chosen once, at construction.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import java.nio.charset.Charset;

/**
 * Reads values from byte arrays in one byte order: big-endian, or little-endian (false) as the
 * Windows side writes them.
 */
public class ExChange {

    private final boolean bigEndian;

    public ExChange(boolean bigEndian) {
        this.bigEndian = bigEndian;
    }

    /**
     * The 4 bytes from offset as a signed int.
     */
    public int BytestoInt(byte[] src, int offset) {
        int v = 0;
        for (int i = 0; i < 4; i++) {
            // Big-endian reads offset to offset+3 in order, and little-endian reads them in
            // reverse. Bytes 01 00 00 00 give 1 in little-endian and 16777216 in big-endian.
            int b = src[offset + (bigEndian ? i : 3 - i)] & 0xFF;
            v = (v << 8) | b;
        }
        return v;
    }

    /**
     * len bytes from offset as text: UTF-8, or with unicode set UTF-16 in this byte order.
     */
    public String BytestoString(byte[] src, int offset, int len, boolean unicode) {
        // The UTF-16 variant follows bigEndian. len counts bytes, so an odd len leaves a half
        // character at the end.
        String cs = unicode ? (bigEndian ? "UTF-16BE" : "UTF-16LE") : "UTF-8";
        return new String(src, offset, len, Charset.forName(cs));
    }
}
