/*
 * Frames and decodes a counter reading. searchHeader finds 01 03 04, searchEnd requires 9 bytes
 * from there, and searchFrame copies them out. parserFrame passes bytes 3 to 6 through
 * ByteUtils.bytesToShort4 to encoderNotify. The constructor registers CONNECT with the base
 * strategy under Request.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

public class FKEncoder extends MultiSensorStrategy {

    private static final String REQUEST = "Request";

    private static final String TAG = "FKEncoder";

    private static final byte[] CONNECT = new byte[]{0x01, 0x03, 0x00, 0X14, 0x00, 0x02, (byte) 0x84, 0x0F};


    public FKEncoder(int deviceAddr, EncoderParserCallback callback) {
        super(TAG, deviceAddr, callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        super.registerRequest(REQUEST, byteWrapper);
    }


    @Override
    public byte[] searchFrame(byte[] bytes, int cursor) {
        byte[] frame = null;
        int start = searchHeader(bytes, cursor);
        if (start >= 0) {
            int end = searchEnd(bytes, start);
            if (end >= 0) {
                // length is always 9 here, since searchEnd returns either -1 or start + 9.
                int length = end - start;
                frame = new byte[length];
                System.arraycopy(bytes, start, frame, 0, length);
            }
        }
        return frame;
    }

    private int searchEnd(byte[] bytes, int headerCursor) {
        // Returns -1 unless at least 9 bytes follow from the header, so a frame that ends the
        // buffer is found too.
        int end = headerCursor + 9;
        return end > bytes.length ? -1 : end;
    }

    /**
     * Returns the first index from cursor holding 01 03 04, or -1. The loop stops 3 short of the
     * end, which loses nothing because a frame needs 9 bytes from its header anyway.
     */
    private int searchHeader(byte[] bytes, int cursor) {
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
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                // A frame shorter than 7 bytes makes arraycopy throw; the exception is logged and
                // false returned, as for non-ByteWrapper input.
                byte[] bytes = ((ByteWrapper) wrapper).getBytes();
                byte[] divideByte = new byte[4];
                System.arraycopy(bytes, 3, divideByte, 0, 4);
                int encoder = ByteUtils.bytesToShort4(divideByte);
                if (callback != null)
                    callback.encoderNotify(encoder);
                // The S value in this log line is always 0.
                Log.d(TAG, "M-----:" + encoder + " ------S:" + 0);
                return true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "传感器数据解析失败:" + ex.getMessage());
        }
        return false;
    }
}
