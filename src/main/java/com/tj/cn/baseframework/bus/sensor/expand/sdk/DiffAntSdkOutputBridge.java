/*
 * Forwards each matching stream from an SDK CORS source server straight to the "DEPTH" device of a
 * depth server. The source observer checks that the stream's device key equals the source device
 * name decoded from this bridge's key. The target is taken from a field that bindDstObserver sets
 * and unBindDstObserver clears, so forwarding happens only while a target is bound. Both unbind
 * methods detach through the server's unBindSubject using this bridge's TAG.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.depth.DepthServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsServer;

public class DiffAntSdkOutputBridge extends SensorSeverBridge {
    private final static String TAG = "DiffAntSdkOutputBridge";

    private SdkCorsServer sdkCorsServer;//源服务提供者

    private DepthServer depthServer;//目标服务提供者

    public DiffAntSdkOutputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer src) {
        // The cast throws ClassCastException when src is not an SdkCorsServer, and the observer is
        // then never registered.
        sdkCorsServer = (SdkCorsServer) src;
        SensorDeviceObserver diffDeviceObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream deviceStream) {
                //收到源设备转发过来的消息，消息主题为源服务设备名称+源设备key
                String subject = Generator.decodeSrcBridge(getKey());
                //源设备名称
                String srcDeviceName = Generator.decodeSrcKeeper(subject);
                //但通道和多通道设备输出相同，都在SimpleStream接口处输出，不在此处多判断一层
                //判断流名称是否为支持的源设备名称
                if (deviceStream.getDeviceKey().equals(srcDeviceName)) {
                    //收到变量以后，直接转发到差分测绳
                    if (depthServer != null) {
                        // The device is looked up again for each message, and when the depth
                        // server has no "DEPTH" device the stream is skipped.
                        SensorDevice depthDevice = depthServer.getDevice("DEPTH");
                        if (depthDevice != null) {
                            //转发差分数据
                            depthDevice.blockWrite(deviceStream.getWrapper());
                        }
                    }
                }
            }
        };
        // The observer is registered under TAG, the same key that both unbind methods pass to
        // unBindSubject.
        sdkCorsServer.bindDeviceObserver(TAG, diffDeviceObserver);
    }

    @Override
    public void bindDstObserver(SensorServer dst) {
        depthServer = (DepthServer) dst;
    }

    @Override
    public void unBindSrcObserver(SensorServer src) {
        //在Server中执行解绑
        src.unBindSubject(TAG);
    }

    @Override
    public void unBindDstObserver(SensorServer dst) {
        //在Server中执行解绑
        dst.unBindSubject(TAG);
        // After the server-side unbind, clearing the field makes any notification that still
        // arrives skip the write.
        depthServer = null;
    }
}
