/*
 * Holds the MQTT settings that MqttTransceiver.start copies field by field: context, broker host,
 * credentials, client id, the topic used for both publishing and subscribing, and last-will data.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.content.Context;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

public class MqttConnection extends ConnectionParam{

    public Context mContext;
    public String host;
    public String userNamer;
    public String password;
    public String clientId;
    /**
     * Both QoS defaults of 2 replace the transceiver's own defaults of 0, because start always
     * copies them.
     */
    public int topicQos = 2;
    public String publishTopic;
    public String publishLwt;
    public int lwtQos = 2;
    public String lwtMessage;

    public MqttConnection(String addr) {
        super(addr);
    }

}
