/*
 * Registers one fixed poll under REQUEST when constructed. It then finds 9-byte replies by their
 * fixed 01 03 04 header and hands the two data words to the HallParserCallback. No state is kept
 * between frames. Unlike BTMEncoder, the device address is not configurable: the request and the
 * frame search both use 0x01, whatever deviceName is.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * Polls the sensor like HallEncoder (Modbus read of two registers at 0x1B58) and reads the reply
 * 01 03 04 as a direction word (0 stop, 1 forward, 2 reverse) and a speed word in rpm.
 */
public class XYKJ07M18HallParser extends MultiSensorStrategy {

    private static final String TAG = "XYKJ07M18HallParser";

    private static final String REQUEST = "Request";

    /**
     * The request is fixed, with its CRC already in the last two bytes, so it always goes to
     * address 0x01.
     */
    private static final byte[] CONNECT = new byte[]{0x01, 0x03, 0x1B, 0X58, 0x00, 0x02, 0x43, 0x3C};

    public XYKJ07M18HallParser(String deviceName, HallParserCallback callback) {
        super(deviceName, callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        super.registerRequest(REQUEST, byteWrapper);
    }

    @Override
    public byte[] searchFrame(byte[] bytes, int cursor) {
        // A frame is 9 bytes from the 01 03 04 header; fewer remaining bytes give null.
        for (int i = cursor; i + 9 <= bytes.length; i++) {
            // Only address 0x01 and function 03 with byte count 04 match; a match inside unrelated
            // data is returned as a frame too.
            if (bytes[i] == 0x01 && bytes[i + 1] == 0x03 && bytes[i + 2] == 0x04) {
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
                HallParserCallback callback = (HallParserCallback) getCallback();
                byte[] bytes = ((ByteWrapper) wrapper).getBytes();
                // Both words are big-endian and unsigned. Example: data 00 01 05 DC gives
                // direction 1 (forward) and speed 0x05DC = 1500 rpm.
                int direction = ((bytes[3] & 0xff) << 8) | (bytes[4] & 0xff);
                int speed = ((bytes[5] & 0xff) << 8) | (bytes[6] & 0xff);
                // The callback takes speed first, the reverse of their order in the frame.
                if (callback != null) callback.hallCallback(speed, direction);
                return true;
            }
        } catch (Exception ex) {
            // A callback of another type fails its cast inside the try, so it is logged here and
            // the method returns false.
            Log.e(TAG, "传感器数据解析失败:" + ex.getMessage());
        }
        return false;
    }
}
