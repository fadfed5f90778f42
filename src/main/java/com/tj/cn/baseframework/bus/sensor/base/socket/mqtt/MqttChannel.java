/*
 * Adapts MqttTransceiver to the TransChannel lifecycle. beforeConnect stores the MQTT settings,
 * process builds a transceiver whose callbacks forward to the channel's own hooks, and
 * afterDisConnect stops it. Incoming payloads are wrapped in ByteWrapper before being passed on,
 * so beforeConnect must run before process.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class MqttChannel extends TransChannel {

    private MqttTransceiver transceiver;
    private MqttConnection connection;

    @Override
    public void beforeConnect(ConnectionParam connection) {
        // The cast throws ClassCastException unless the parameter is an MqttConnection.
        this.connection = (MqttConnection) connection;
    }

    @Override
    public void afterDisConnect() {
        if(null != transceiver){
            // Stopping disconnects and closes the client, so that no reconnect keeps delivering
            // callbacks to this channel afterwards.
            transceiver.stop();
            transceiver = null;
        }
    }

    @Override
    public void process() {
        transceiver = new MqttTransceiver(){
            @Override
            public void onConnect() {
                MqttChannel.this.onConnect();
            }

            @Override
            public void onError(String error) {
                MqttChannel.this.onError(error);
            }

            @Override
            public void onReceive(byte[] content) {
                ByteWrapper receive = new ByteWrapper();
                receive.setBytes(content);
                MqttChannel.this.onReceive(receive);
            }

            @Override
            public void onDisconnect() {
                MqttChannel.this.onDisconnect();
            }

            @Override
            public void onConnectFailed() {
                MqttChannel.this.onConnectFail();
            }

        };
        // start connects on a new thread, so process returns before the connection succeeds or
        // fails.
        transceiver.start(connection);
    }

    @Override
    public void send(Wrapper wrapper) {
    }

}
