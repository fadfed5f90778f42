/*
 * Splits a byte stream into frames that start with a 4-byte header, followed by a 4-byte body
 * length, then more data. searchFrame finds the first header at or after start and copies out one
 * complete frame. parserFrame decodes that frame with SysUtil and, for a heartbeat, passes the
 * whole content to SysParserCallback as a device-id string. Both methods log exceptions instead of
 * throwing, and they return null or false on failure.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.upload.base.BIDRMessageType;
import com.tj.cn.baseframework.bus.upload.base.Protocol;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 系统解析实现
 * 帧格式
 * 包头（4字节） 6789 + 包体长度（4字节） 8字节长度信息后紧跟包体数据
 */
public class SysParser extends MultiSensorStrategy {
    private final static String TAG = "SysParser";

    //windows端字节数组解析
    private ExChange exChange = new ExChange(false);
    private SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss", Locale.SIMPLIFIED_CHINESE);

    public SysParser(String sensorName, ParserCallback callback) {
        super(sensorName, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result = false;
        try {
            if (wrapper instanceof ByteWrapper) {
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                // A callback that is not a SysParserCallback throws here, and the frame is
                // reported as not parsed.
                SysParserCallback callback = (SysParserCallback) getCallback();
                Protocol protocol = SysUtil.decodeProtocol(byteWrapper.getBytes());
                if (protocol != null) {
                    byte[] content = protocol.ProtocolContent;
                    BIDRMessageType type = BIDRMessageType.fromInt(protocol.ProtocolType);
                    switch (type) {
                        case Heart:
                            //返回心跳包
                            int deviceStreamStart = 0;
                            // The whole content is read as the id, with no length prefix; null
                            // content throws, is caught, and gives false.
                            String deviceId = exChange.BytestoString(content, deviceStreamStart, content.length, false);
                            callback.notifySysHeart(deviceId);
                            break;
                        default:
                            break;
                    }
                    // The method returns true for any protocol that decodes, even types the switch
                    // ignores.
                    result = true;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "SysParser解析错误:" + ex.getMessage());
        }
        return result;
    }

    @Override
    public byte[] searchFrame(byte[] bytes, int start) {
        //直接返回数据
        byte[] recvBytes = null;
        try {
            //判断长度在合理范围内
            int length = bytes.length;
            // A buffer shorter than 12 bytes cannot hold even an empty frame, because the fixed
            // overhead measured from the header is 12 bytes.
            if (length < 12) {
                return null;
            }
            // The scan stops before length - 4 so that the compare at i + 3 stays inside the
            // array.
            int MaxLength = length - 4;//包头（4字节） 长度（4字节） 内容
            int headerStart = header(bytes, start, MaxLength);
            if (headerStart != -1) {
                //解码协议体内容
                //头部长度
                int startOfBodyLength = headerStart + 4;
                // This is always true, because a header that was found starts below length - 4.
                if (startOfBodyLength < length) {
                    // If bodyLength makes realFrameLength negative, the array allocation throws,
                    // the exception is caught, and null is returned.
                    int bodyLength = exChange.BytestoInt(bytes, startOfBodyLength);
                    //实际帧长度 头部长度+内容长度
                    int frameLength = startOfBodyLength + 4 + 4 + bodyLength;
                    //帧范围内
                    if (frameLength <= length) {
                        // Frames are 12 + bodyLength bytes from the header. Header at 2 with
                        // bodyLength 10 gives frameLength 6+4+4+10 = 24 and copies 22 bytes from
                        // index 2, so the buffer must hold at least 24 bytes.
                        int realFrameLength = frameLength - headerStart;
                        recvBytes = new byte[realFrameLength];
                        //从包头到包尾
                        System.arraycopy(bytes, headerStart, recvBytes, 0, realFrameLength);
                    }
                }
            }

        } catch (Exception ex) {
            // An incomplete frame, a missing header, or an exception all end with null; only the
            // first frame after start is returned.
            Log.e(TAG, "recv:" + ex.getMessage());
        }
        return recvBytes;
    }

    /**
     * Scans linearly from start and returns the first index where the bytes are ASCII
     * '6','7','8','9' in a row, or -1; a start at or past the limit returns -1.
     */
    private int header(byte[] bytes, int start, int length) {
        int result = -1;
        for (int i = start; i < length; i++) {
            if (bytes[i] == 0x36 && bytes[i + 1] == 0x37 && bytes[i + 2] == 0x38 && bytes[i + 3] == 0x39) {
                result = i;
                break;
            }
        }
        return result;
    }

}
