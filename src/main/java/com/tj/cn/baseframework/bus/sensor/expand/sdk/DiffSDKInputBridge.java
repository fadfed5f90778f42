/*
 * Links a source BoardServer to a destination SdkCorsServer. bindSrcObserver registers an observer
 * on the board server, and each matching device stream is written to the SDK server's SDKCORS
 * device. The two sides are bound separately and in either order. The observer reads sdkCorsServer
 * afresh on every message, so binding or unbinding the destination takes effect at once without
 * rebinding the source.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsServer;

/**
 * 将GNSS板卡数据(GGA)桥接到SDK差分
 */
public class DiffSDKInputBridge extends SensorSeverBridge {
    /**
     * The source observer is bound and unbound under this tag, not under the bridge key.
     */
    private final static String TAG = "DiffSDKInputBridge";

    /**
     * Assigned from the argument by both bindSrcObserver and unBindSrcObserver, and never cleared.
     */
    private BoardServer boardServer;//源服务提供者

    /**
     * Set only by bindDstObserver and cleared by unBindDstObserver; while null, the observer
     * forwards nothing.
     */
    private SdkCorsServer sdkCorsServer;//目标服务提供者

    public DiffSDKInputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer src) {
        // src must be a BoardServer; any other server throws ClassCastException here before an
        // observer is bound.
        boardServer = (BoardServer) src;
        // Only streams whose device key equals the source device name decoded from this bridge's
        // key are forwarded; all others are ignored.
        SensorDeviceObserver deviceObserver = new SensorDeviceObserver() {
            // The source device name is decoded from getKey() on every message instead of once at
            // bind time.
            @Override
            public void deviceStreamNotify(SensorDeviceStream deviceStream) {
                //收到源设备转发过来的消息，消息主题为源服务设备名称+源设备key
                String subject = Generator.decodeSrcBridge(getKey());
                //源设备名称
                String srcDeviceName = Generator.decodeSrcKeeper(subject);
                //但通道和多通道设备输出相同，都在SimpleStream接口处输出，不在此处多判断一层
                //判断流名称是否为支持的源设备名称
                if (deviceStream.getDeviceKey().equals(srcDeviceName)) {
                    // Data that arrives before a destination is bound, or while it has no SDKCORS
                    // device, is dropped, not queued.
                    if (sdkCorsServer != null) {
                        //收到变量以后，直接转发到SDK差分
                        SensorDevice sdkcorsDevice = sdkCorsServer.getDevice("SDKCORS");
                        // The received wrapper is passed straight on to the SDKCORS device.
                        if (sdkcorsDevice != null) {
                            //转发数据
                            sdkcorsDevice.blockWrite(deviceStream.getWrapper());
                        }
                    }
                }
            }
        };
        // Every DiffSDKInputBridge uses this same TAG, so two of them bound to one board server
        // register under the same tag.
        boardServer.bindDeviceObserver(TAG, deviceObserver);
    }

    @Override
    public void unBindSrcObserver(SensorServer src) {
        // The unbind goes through the server passed here, not the one stored at bind time, so the
        // caller must pass the same BoardServer.
        boardServer = (BoardServer) src;
        // Removes the observer registered under TAG in bindSrcObserver.
        boardServer.unBindDeviceObserver(TAG);
    }

    @Override
    public void bindDstObserver(SensorServer dst) {
        // A server of any other type throws ClassCastException here and leaves the previous
        // destination in place.
        sdkCorsServer = (SdkCorsServer) dst;
    }

    @Override
    public void unBindDstObserver(SensorServer dst) {
        // The argument is ignored; whatever destination is bound is cleared.
        sdkCorsServer = null;
    }
}
