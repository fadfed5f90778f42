/*
 * Frames a TCP byte stream that uses the same 6789-header, length-prefixed layout as SysParser. It
 * registers a heartbeat request built from a HeartBeat object with state 0. searchFrame cuts one
 * complete frame out of the buffer, and parserFrame decodes it through SysUtil. For a Heart
 * message it reads a length-prefixed device id and then an int state, and passes both to
 * TcpSysParserCallback. Errors are logged, and they produce null or false instead of propagating.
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

/**
 * 解析实现
 * 帧格式
 * 包头（4字节） 6789 + 包体长度（4字节） 8字节长度信息后紧跟包体数据
 */
public class TcpSysParser extends MultiSensorStrategy {
    private final static String TAG = "TcpSysParser";
    //windows端字节数组解析
    private ExChange exChange = new ExChange(false);
    private final static String REQUEST = "Request";

    public TcpSysParser(String sensorName, String deviceName, ParserCallback callback) {
        super(sensorName, callback);
        //注册到服务端的心跳包
        HeartBeat heartBeat = new HeartBeat();
        heartBeat.deviceId = deviceName;
        heartBeat.state = 0;
        // HeartBeat.toBinary serializes the device id and state 0, and SysUtil wraps them as a
        // Heart-type message.
        byte[] data = SysUtil.BuildResponseStream(BIDRMessageType.Heart.toInt(), heartBeat.toBinary());
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(data);
        // The heartbeat is stored under "Request" for the base strategy to send or look up.
        registerRequest(REQUEST, wrapper);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result = false;
        try {
            if (wrapper instanceof ByteWrapper) {
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                byte[] recv = byteWrapper.getBytes();
                // A callback of another type throws here and is caught, so parserFrame returns
                // false.
                TcpSysParserCallback callback = (TcpSysParserCallback) getCallback();
                Protocol protocol = SysUtil.decodeProtocol(recv);
                if (protocol != null) {
                    byte[] content = protocol.ProtocolContent;
                    BIDRMessageType type = BIDRMessageType.fromInt(protocol.ProtocolType);
                    switch (type) {
                        case Heart:
                            //返回心跳包
                            int deviceStreamStart = 0;
                            // The content layout is a 4-byte name length, then the name, then a
                            // 4-byte state. For example, a length of 5 puts the name in bytes 4..8
                            // and the state at offset 9, so 13 bytes are needed.
                            int deviceNameLength = exChange.BytestoInt(content, deviceStreamStart);
                            deviceStreamStart += 4;
                            String deviceId = exChange.BytestoString(content, deviceStreamStart, deviceNameLength, false);
                            //包长度大小和设备名称
                            deviceStreamStart = deviceStreamStart + deviceNameLength;
                            // Content too short for the state makes ExChange throw, the exception
                            // is caught, and parserFrame returns false without notifying.
                            int state = exChange.BytestoInt(content, deviceStreamStart);
                            callback.notifySysHeart(deviceId, state);
                            break;
                        default:
                            break;
                    }
                    // The method returns true for every protocol that decodes, including types the
                    // switch ignores.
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
            // A buffer under 12 bytes cannot contain the 12-byte fixed overhead that every frame
            // has, measured from its header.
            if (length < 12) {
                return null;
            }
            // The header scan runs up to length - 4 so that the 4-byte compare stays in bounds.
            int MaxLength = length - 4;//包头（4字节） 长度（4字节） 内容
            int headerStart = header(bytes, start, MaxLength);
            if (headerStart != -1) {
                //解码协议体内容
                //头部长度
                int startOfBodyLength = headerStart + 4;
                // This always holds, since a found header starts below length - 4.
                if (startOfBodyLength < length) {
                    // The body length is read with ExChange(false); a value that makes the copy
                    // length negative throws and yields null.
                    int bodyLength = exChange.BytestoInt(bytes, startOfBodyLength);
                    //实际帧长度 头部长度+内容长度
                    int frameLength = startOfBodyLength + 4 + 4 + bodyLength;
                    //帧范围内
                    if (frameLength <= length) {
                        // Frames are 12 + bodyLength bytes from the header. Header at 0 with
                        // bodyLength 20 gives frameLength 4+4+4+20 = 32 and copies 32 bytes, so
                        // the buffer must hold at least 32 bytes. Bytes before the header are
                        // skipped.
                        int realFrameLength = frameLength - headerStart;
                        recvBytes = new byte[realFrameLength];
                        //从包头到包尾
                        System.arraycopy(bytes, headerStart, recvBytes, 0, realFrameLength);
                    }
                }
            }
        } catch (Exception ex) {
            // A missing header, an incomplete frame, or an exception all return null, and only the
            // first frame after start is extracted.
            Log.e(TAG, "searchFrame:" + ex.getMessage());
        }
        return recvBytes;
    }

    /**
     * Returns the first index at or after start where the bytes are ASCII '6','7','8','9' in a
     * row, or -1 when none exists before the limit.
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
