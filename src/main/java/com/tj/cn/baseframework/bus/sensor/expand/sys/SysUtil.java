/*
 * Builds and parses frames with a fixed 12-byte front. BuildResponseStream writes the header,
 * content length, type and content into one little-endian buffer. decodeProtocol reads them back
 * into a Protocol, after checking the header and that the stated length fits the frame.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.upload.base.Protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Frames of the Windows-side protocol: "6789", int32 content length N, int32 type, N content
 * bytes, integers little-endian.
 */
public class SysUtil {

    /**
     * The four magic bytes every frame starts with; decodeProtocol compares them byte for byte.
     */
    private static final byte[] HEADER = {0x36, 0x37, 0x38, 0x39};

    public static byte[] BuildResponseStream(int type, byte[] content) {
        // 12 is 4 header bytes, a 4-byte length and a 4-byte type, so 5 content bytes give a
        // 17-byte frame; a null content throws NullPointerException.
        return ByteBuffer.allocate(12 + content.length).order(ByteOrder.LITTLE_ENDIAN)
                .put(HEADER).putInt(content.length).putInt(type).put(content).array();
    }

    /**
     * Null unless the frame starts with the header and holds the whole content.
     */
    public static Protocol decodeProtocol(byte[] frame) {
        // Anything shorter cannot hold the three fixed fields.
        if (frame == null || frame.length < 12) return null;
        ByteBuffer buffer = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
        byte[] header = new byte[4];
        buffer.get(header);
        int length = buffer.getInt();
        // A 20-byte frame accepts a length from 0 to 8; bytes after the content are ignored.
        if (!java.util.Arrays.equals(header, HEADER) || length < 0 || length > frame.length - 12) return null;
        Protocol protocol = new Protocol();
        protocol.ProtocolType = buffer.getInt();
        protocol.ProtocolContent = new byte[length];
        buffer.get(protocol.ProtocolContent);
        return protocol;
    }
}
