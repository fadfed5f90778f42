/*
 * Extracts voltage readings from a byte stream. searchFrame finds a frame that starts with 01 03
 * 02 and cuts out 7 bytes. parserFrame turns bytes 3 and 4 into a voltage, passes it through
 * electricQueue.autoFilter and hands the result to the ElectricParserCallback. The constructor
 * registers the fixed CONNECT bytes with the base strategy under the key Request.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;

public class ElectricParser extends MultiSensorStrategy {
    private static final String TAG = "ElectricParser";

    private static final String REQUEST = "Request";

    private static final byte[] CONNECT = new byte[]{0x01, 0x03, 0x00, 0X56, 0x00, 0x01, 0x64, 0x1A};

    private RecycleQueue electricQueue = new RecycleQueue(5, 3);
    private static final float maxVoltage = 300f;

    private static final float minVoltage = 0f;

    public ElectricParser(String deviceName, ElectricParserCallback callback) {
        super(deviceName, callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        super.registerRequest(REQUEST, byteWrapper);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            // Only ByteWrapper frames that start with 01 03 02 are parsed; anything else returns
            // false. A frame under 5 bytes throws, and the exception is logged before false is
            // returned.
            if (wrapper instanceof ByteWrapper) {
                ElectricParserCallback callback = (ElectricParserCallback) getCallback();
                byte[] src = ((ByteWrapper) wrapper).getBytes();
                byte[] bytes = new byte[src.length];
                System.arraycopy(src, 0, bytes, 0, src.length);
                if (bytes[0] == 0x01 && bytes[1] == 0x03 && bytes[2] == 0x02) {
                    // Bytes 3 and 4 form an unsigned big-endian 16-bit value, and the masks stop
                    // sign extension: 0x01 0x2C gives 300.
                    int v = ((bytes[3] << 8) & 0xFF00) | (bytes[4] & 0xff);
                    // The scale is v * 300 / 10000 minus 0, so 300 becomes 9.0 before the filter.
                    float voltage = (float) this.electricQueue.autoFilter(v * maxVoltage / 10000f- Math.abs(minVoltage));
                    if (callback != null) callback.electricNotify(voltage);
                    return true;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "传感器数据解析失败:" + ex.getMessage());
        }
        return false;
    }

    @Override
    public byte[] searchFrame(byte[] bytes, int cursor) {
        byte[] frame = null;
        try {
            int start = header(bytes, cursor);
            if (start >= 0) {
                // A frame is the 3 header bytes plus 4 more. When fewer than 7 bytes run from the
                // header to the end, the result is null; a header at index 2 of an 8-byte buffer
                // is one such case.
                int length = 7;
                int end = start + length;
                if (end <= bytes.length) {
                    frame = new byte[length];
                    System.arraycopy(bytes, start, frame, 0, length);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "searchFrame:" + ex.getMessage());
        }
        return frame;
    }

    /**
     * Returns the first index from cursor where 01 03 02 begins, or -1; the loop bound keeps i + 2
     * inside the array.
     */
    private int header(byte[] bytes, int cursor) {
        int header = -1;
        for (int i = cursor; i < bytes.length - 2; i++) {
            if ((bytes[i] == 0x01 && bytes[i + 1] == 0x03 && bytes[i + 2] == 0x02)) {
                header = i;
                break;
            }
        }
        return header;
    }


}
