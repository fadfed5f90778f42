/*
 * Forwards each matching stream from a CROS source server to the "DEPTH" device of a depth server.
 * bindSrcObserver registers an observer on the source under TAG, and bindDstObserver only stores
 * the target. The observer reads that stored target on every message, so the two bindings can
 * happen in either order. Messages that arrive while no target is bound are dropped. A stream is
 * forwarded only when its device key equals the source device name decoded from this bridge's key,
 * and it is written whole through blockWrite.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.depth.DepthServer;

/**
 * ntrip扩展变量，将ntrip数据桥接到测绳
 */
public class NetAntNtripOutputBridge extends SensorSeverBridge {
    private final static String TAG = "NetAntNtripOutputBridge";

    private CrosServer crosServer;//源服务提供者

    private DepthServer depthServer;//目标服务提供者

    public NetAntNtripOutputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer src) {
        // The cast throws ClassCastException when src is not a CrosServer, and in that case no
        // observer is registered.
        crosServer = (CrosServer) src;
        SensorDeviceObserver deviceObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream deviceStream) {
                //收到源设备转发过来的消息，消息主题为源服务设备名称+源设备key
                String subject = Generator.decodeSrcBridge(getKey());
                //源设备名称
                String srcDeviceName = Generator.decodeSrcKeeper(subject);
                //但通道和多通道设备输出相同，都在SimpleStream接口处输出，不在此处多判断一层
                //判断流名称是否为支持的源设备名称
                if (deviceStream.getDeviceKey().equals(srcDeviceName)) {
                    // depthServer is read at delivery time, so the observer follows the latest
                    // bindDstObserver or unBindDstObserver call.
                    if (depthServer != null) {
                        //收到变量以后，直接转发到差分测绳
                        SensorDevice depthDevice = depthServer.getDevice("DEPTH");
                        if (depthDevice != null) {
                            //转发差分数据
                            depthDevice.blockWrite(deviceStream.getWrapper());
                        }
                    }
                }
            }
        };
        // TAG is the registration key, and unBindSrcObserver passes the same key to remove this
        // observer.
        crosServer.bindDeviceObserver(TAG, deviceObserver);
    }

    @Override
    public void unBindSrcObserver(SensorServer src) {
        crosServer = (CrosServer) src;
        crosServer.unBindDeviceObserver(TAG);
    }

    @Override
    public void bindDstObserver(SensorServer dst) {
        depthServer = (DepthServer) dst;
    }

    @Override
    public void unBindDstObserver(SensorServer dst) {
        // The source observer stays registered, but clearing the field makes it skip the write
        // from now on.
        depthServer = null;
    }
}
