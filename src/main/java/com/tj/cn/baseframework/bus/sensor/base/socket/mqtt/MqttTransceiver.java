/*
 * Wraps a Paho MqttAndroidClient behind abstract callbacks. start copies an MqttConnection into
 * fields and runs run on a new thread, which builds the client and connect options and connects
 * asynchronously. On success the client subscribes to publishTopic, and send publishes to that
 * same topic. Connect success, failure, lost connections, arriving messages and completed
 * deliveries are reported through onConnect, onConnectFailed, onDisconnect and onReceive. stop
 * disconnects and releases the client.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.content.Context;
import android.util.Log;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public abstract class MqttTransceiver implements Runnable {

    private static final String TAG = "MqttTransceiver";
    /**
     * Completed deliveries reach onReceive as these bytes, so a receiver cannot tell them apart
     * from a broker payload with the same text.
     */
    public static final String DELIVERYCOMPLETE = "DELIVERYCOMPLETE";
    private MqttAndroidClient mqttClient;
    private MqttConnectOptions mqttConnectOptions;
    private Context mContext;
    private String host;
    /**
     * These credential defaults are replaced by start even when the configured values are null.
     */
    private String userName = "admin";
    private String password = "password";
    private String clientId;
    private String publishTopic;
    private int topicQos = 0;
    private String publishLwt;
    private int lwtQos = 0;
    private String lwtMessage;

    /**
     * Runs on the thread created by start. The connect call returns at once, and its outcome
     * arrives later through iMqttActionListener.
     */
    @Override
    public void run() {
        try {
            // A setting left null (password, last-will topic or message) fails the setup below,
            // which is reported as a failed connect.
            mqttClient = new MqttAndroidClient(mContext, host, clientId);
            mqttClient.setCallback(mqttCallback);
            // MQTT参数设定
            mqttConnectOptions = new MqttConnectOptions();
            // 设置服务器的用户名和密码
            mqttConnectOptions.setUserName(userName);
            // Automatic reconnect lets Paho reconnect by itself after a lost connection. The
            // keep-alive is 300 seconds and the connect timeout is 10 seconds.
            mqttConnectOptions.setPassword(password.toCharArray());
            // 设置支持自动重连
            mqttConnectOptions.setAutomaticReconnect(true);
            // 设置连接超时时间
            mqttConnectOptions.setConnectionTimeout(10);
            // 设置会话心跳时间
            mqttConnectOptions.setKeepAliveInterval(300);
            // 设置最大并发数
            mqttConnectOptions.setMaxInflight(10);
            // 设置是否清空session，这里如果设置为false标识服务器会保留客户端的连接记录
            mqttConnectOptions.setCleanSession(true);
            // The last-will message is not retained, and it is published on publishLwt with
            // lwtQos.
            mqttConnectOptions.setWill(publishLwt, lwtMessage.getBytes(), lwtQos, false);
            // 连接回调
            mqttClient.connect(mqttConnectOptions, null, iMqttActionListener);
        } catch (Exception e) {
            Log.e(TAG, "MQTT服务连接错误:" + e.getMessage());
            onConnectFailed();
        }
    }

    /**
     * Every setting is copied, including nulls, before the worker thread starts, so run sees the
     * configured values.
     */
    public void start(MqttConnection configMqtt) {
        mContext = configMqtt.mContext;
        host = configMqtt.host;
        clientId = configMqtt.clientId;
        userName = configMqtt.userNamer;
        password = configMqtt.password;
        publishTopic = configMqtt.publishTopic;
        publishLwt = configMqtt.publishLwt;
        lwtMessage = configMqtt.lwtMessage;
        topicQos = configMqtt.topicQos;
        lwtQos = configMqtt.lwtQos;
        new Thread(this).start();
    }

    public void stop() {
        // Disconnect is attempted only while connected. The client is closed and its service
        // released in any case, so a reconnect in progress does not go on after stop.
        if (null != mqttClient) {
            try {
                if (mqttClient.isConnected()) {
                    mqttClient.disconnect();
                }
            } catch (MqttException e) {
                Log.e(TAG, "关闭连接异常:" + e.getMessage());
            }
            mqttClient.unregisterResources();
            mqttClient.close();
        }
    }

    /**
     * Returns false until run has created the client.
     */
    public boolean isConnected() {
        return mqttClient != null ? mqttClient.isConnected() : false;
    }

    /**
     * True once a client exists, even if it is not connected or is still connecting.
     */
    public boolean getTransceiver() {
        return null != mqttClient;
    }

    /**
     * Returns true when publish was accepted without throwing, not when it was delivered. Returns
     * false when no client exists. Messages are published unretained on the subscribed topic.
     */
    public boolean send(byte[] data) {
        boolean resultData = false;
        try {
            if (null != mqttClient) {
                mqttClient.publish(publishTopic, data, topicQos, false);
                resultData = true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
        return resultData;
    }

    /**
     * 回调监听器
     */
    private MqttCallback mqttCallback = new MqttCallback() {

        @Override
        public void connectionLost(Throwable throwable) {
            // Also fires before Paho's automatic reconnect, so a disconnect here need not be
            // final.
            onDisconnect();
        }

        @Override
        public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
            // The raw payload is passed on before the payload is logged as a platform-default
            // string.
            onReceive(mqttMessage.getPayload());
            Log.e(TAG, "messageArrived:" + new String(mqttMessage.getPayload()));
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            // With QoS above 0, each publish produces this marker through onReceive as well.
            onReceive(DELIVERYCOMPLETE.getBytes());
        }
    };

    private IMqttActionListener iMqttActionListener = new IMqttActionListener() {
        //连接成功
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            try {
                // onConnect runs inside the connect success callback. An exception from it is only
                // logged and does not fail the connection. The client then subscribes to its
                // topic, so broker messages reach messageArrived.
                onConnect();
                // Subscribing to publishTopic means this client's own publications can come back
                // through messageArrived.
                mqttClient.subscribe(publishTopic, topicQos);
            } catch (Exception e) {
                Log.e(TAG, "订阅" + publishTopic + "主题失败:" + e.getMessage());
            }
        }

        //连接失败
        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            Log.e(TAG, "onFailure:" + exception.getMessage());
            // Also called from run when the setup throws, so a failed connect reaches this
            // callback on either path.
            onConnectFailed();
        }
    };


    /**
     * Subclasses implement these callbacks, which are invoked on Paho callback threads or the
     * worker thread rather than the caller's thread.
     */
    public abstract void onConnect();

    public abstract void onError(String desc);

    public abstract void onReceive(byte[] data);

    public abstract void onDisconnect();

    public abstract void onConnectFailed();

}
