/*
 * Builds one fixed Modbus read request when constructed and registers it with the strategy base
 * under REQUEST. It then scans incoming bytes for 9-byte replies and turns each into a 32-bit
 * count. searchFrame only locates a header. parserFrame checks the CRC and assembles the count, so
 * a header-like run of bytes inside other data can be returned but is rejected there. crc16 serves
 * both building the request and checking the reply.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * Modbus RTU encoder: polls two registers from 0x0000 at deviceAddr with the given function code
 * and reads the 32-bit count of the reply (addr, function, 04, four data bytes, CRC16). BTM reads
 * holding registers (03) high word first; JFSEncoder and ATEncoder vary function and word order.
 */
public class BTMEncoder extends MultiSensorStrategy {

    private static final String REQUEST = "Request";

    private static final String TAG = "BTMEncoder";

    /**
     * Only the low 8 bits of deviceAddr are kept, so 0x101 polls and matches address 0x01.
     */
    private final byte addr;
    private final byte function;
    /**
     * When true, the first register in the reply is taken as the low half of the count instead of
     * the high half.
     */
    private final boolean lowWordFirst;

    public BTMEncoder(int deviceAddr, EncoderParserCallback callback) {
        this(TAG, deviceAddr, 0x03, false, callback);
    }

    BTMEncoder(String tag, int deviceAddr, int function, boolean lowWordFirst, EncoderParserCallback callback) {
        super(tag, deviceAddr, callback);
        this.addr = (byte) deviceAddr;
        this.function = (byte) function;
        this.lowWordFirst = lowWordFirst;
        // The last two zeros are placeholders for the CRC, which is computed over the first six
        // bytes and written into them below.
        byte[] request = new byte[]{addr, this.function, 0x00, 0x00, 0x00, 0x02, 0, 0};
        int crc = crc16(request, 6);
        request[6] = (byte) crc;
        request[7] = (byte) (crc >> 8);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(request);
        super.registerRequest(REQUEST, byteWrapper);
    }

    @Override
    public byte[] searchFrame(byte[] bytes, int cursor) {
        // A frame is 9 bytes from its header; fewer remaining bytes give null.
        for (int i = cursor; i + 9 <= bytes.length; i++) {
            // Both sides are Java bytes, so addresses and function codes above 0x7F still compare
            // equal after the casts in the constructor.
            if (bytes[i] == addr && bytes[i + 1] == function && bytes[i + 2] == 0x04) {
                byte[] frame = new byte[9];
                System.arraycopy(bytes, i, frame, 0, 9);
                return frame;
            }
        }
        return null;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                byte[] bytes = ((ByteWrapper) wrapper).getBytes();
                // The frame is rejected with no callback unless byte 7 equals the low byte and
                // byte 8 the high byte of the CRC over bytes 0 to 6.
                int crc = crc16(bytes, 7);
                if ((bytes[7] & 0xff) != (crc & 0xff) || (bytes[8] & 0xff) != ((crc >> 8) & 0xff)) {
                    return false;
                }
                int high = ((bytes[3] & 0xff) << 8) | (bytes[4] & 0xff);
                int low = ((bytes[5] & 0xff) << 8) | (bytes[6] & 0xff);
                // Example: data bytes 00 01 86 A0 give high 0x0001 and low 0x86A0. High word
                // first, the count is 0x000186A0 = 100000. Low word first, it is 0x86A00001, a
                // negative int.
                int encoder = lowWordFirst ? (low << 16) | high : (high << 16) | low;
                // With no callback set, the frame still counts as parsed and true is returned.
                if (callback != null)
                    callback.encoderNotify(encoder);
                return true;
            }
        } catch (Exception ex) {
            // Any exception here, including a callback of another type failing the cast above, is
            // logged and gives false.
            Log.e(TAG, "传感器数据解析失败:" + ex.getMessage());
        }
        return false;
    }

    /**
     * Modbus CRC16 (poly 0xA001, init 0xFFFF) of the first len bytes; low byte goes first on the
     * wire.
     */
    static int crc16(byte[] bytes, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= bytes[i] & 0xff;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }
}
