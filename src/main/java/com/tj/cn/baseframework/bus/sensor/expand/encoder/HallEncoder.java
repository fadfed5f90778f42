/*
 * Reads a direction word and a count word from 9-byte frames and reports the count through
 * EncoderParserCallback.encoderNotify. The constructor registers CONNECT with the base strategy
 * under Request. searchFrame combines the public searchHeader and searchEnd to cut frames out of
 * the buffer.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * Framing matches FKEncoder: 01 03 04 header, 9 bytes, and no frame unless at least 9 bytes
 * remain.
 */
public class HallEncoder extends MultiSensorStrategy {

    private static final String REQUEST = "Request";

    private static final String TAG = "HallParser";

    private static final byte[] CONNECT = new byte[]{0x01, 0x03, 0x1B, 0X58, 0x00, 0x02, 0x43, 0x3C};


    public HallEncoder(int deviceAddr, EncoderParserCallback callback) {
        super(TAG, deviceAddr, callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        super.registerRequest(REQUEST, byteWrapper);
    }

    /**
     * Returns the exclusive end index start + 9, or -1 when the buffer is shorter.
     */
    public int searchEnd(byte[] bytes, int headerCursor) {
        int end = headerCursor + 9;
        return end > bytes.length ? -1 : end;
    }

    /**
     * Scans from cursor and returns the first index where 01 03 04 starts, or -1; the last three
     * positions are never checked.
     */
    public int searchHeader(byte[] bytes, int cursor) {
        int header = -1;
        for (int i = cursor; i < bytes.length - 3; i++) {
            byte b1 = bytes[i];
            byte b2 = bytes[i + 1];
            byte b3 = bytes[i + 2];
            if ((b1 == 0x01 && b2 == 0x03 && b3 == 0x04)) {
                header = i;
                break;
            }
        }
        return header;
    }

    @Override
    public byte[] searchFrame(byte[] bytes, int cursor) {
        byte[] frame = null;
        int start = searchHeader(bytes, cursor);
        if (start >= 0) {
            int end = searchEnd(bytes, start);
            // end is either -1 or at least 9, so this test behaves the same as end >= 0.
            if (end > 0) {
                int length = end - start;
                frame = new byte[length];
                System.arraycopy(bytes, start, frame, 0, length);
            }
        }
        return frame;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                byte[] bytes = ((ByteWrapper) wrapper).getBytes();
                byte[] divideByte = new byte[4];
                System.arraycopy(bytes, 3, divideByte, 0, 4);
                // Both words are unsigned big-endian 16-bit values from 0 to 65535: data 00 01 02
                // 10 gives direction 1 and count 528. Only the count is reported, and the
                // direction goes to the log.
                int direction = ((divideByte[0] & 0xff) << 8) | (divideByte[1] & 0xff);
                int encoder = ((divideByte[2] & 0xff) << 8) | (divideByte[3] & 0xff);
                Log.d(TAG, "方向:" + direction + " 数量:" + encoder);
                if (callback != null)
                    callback.encoderNotify(encoder);
                return true;

            }
        } catch (Exception ex) {
            // A frame under 7 bytes throws in arraycopy and ends here, returning false.
            Log.e(TAG, "传感器数据解析失败:" + ex.getMessage());
        }
        return false;
    }


}
