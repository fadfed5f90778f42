/*
 * Parser strategy that registers a heartbeat request carrying the device name when it is built. On
 * parse it accepts any frame that decodes to a protocol, without acting on the message type.
 * Failures are logged and reported as false, never thrown.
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
 */
class ServerParser extends MultiSensorStrategy {

    private final static String TAG = "ServerParser";
    //windows端字节数组解析
    private ExChange exChange = new ExChange(false);

    private final static String REQUEST = "Request";

    public ServerParser(String sensorName, String deviceName, ParserCallback callback) {
        super(sensorName, callback);
        //注册到服务端的心跳包
        byte[] stream = deviceName.getBytes();
        // The payload is the device name's bytes in the platform default charset, with no length
        // prefix, wrapped by SysUtil as a Heart message.
        byte[] data = SysUtil.BuildResponseStream(BIDRMessageType.Heart.toInt(), stream);
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(data);
        // The heartbeat is stored under the "Request" key so that the base strategy can look it
        // up.
        registerRequest(REQUEST, wrapper);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        boolean result = false;
        try {
            if (wrapper instanceof ByteWrapper) {
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                // The callback is cast before decoding, so a callback of any other type throws
                // here, is logged, and the method returns false.
                SysRateParserCallback callback = (SysRateParserCallback) getCallback();
                Protocol protocol = SysUtil.decodeProtocol(byteWrapper.getBytes());
                if (protocol != null) {
                    BIDRMessageType type = BIDRMessageType.fromInt(protocol.ProtocolType);
                    switch (type) {
                        case Heart:
                            break;
                        default:
                            break;
                    }
                    // The method returns true for every decoded protocol, whether Heart or any
                    // other type, because neither switch branch does any work.
                    result = true;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "parse:" + ex.getMessage());
        }
        return result;
    }
}
