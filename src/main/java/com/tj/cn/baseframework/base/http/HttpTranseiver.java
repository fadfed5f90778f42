/*
 * Defines the HTTP operations a transceiver must implement, in plain and blocking forms, and the
 * shared path that reports their results. getBlock and postBlock return a boolean. onSuccess and
 * onError take a request tag and result text, wrap them in a ResponseWrapper with the matching
 * success flag, and hand it to the one callback set through setCallback. With no callback set,
 * results are dropped, and onDisconnect is never called from here.
 */
package com.tj.cn.baseframework.base.http;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;

import java.util.Map;

/**
 * http收发类
 */
public abstract class HttpTranseiver {

    private TransceiverCallback callback;

    public void setCallback(TransceiverCallback callback) {
        this.callback = callback;
    }

    public TransceiverCallback getCallback() {
        return callback;
    }

    public abstract void get(String tag, String url, Map<String, String> paramMap, Map<String, String> header);

    public abstract boolean getBlock(String tag, String url, Map<String, String> paramMap, Map<String, String> header);

    public abstract void post(String tag, String url, Map<String, String> paramMap, Map<String, String> header);

    public abstract boolean postBlock(String tag, String url, Map<String, String> paramMap, Map<String, String> header);

    public abstract void postJson(String tag, String url, String paramJson, Map<String, String> header);

    public abstract void postJsonBlock(String tag, String url, String paramJson, Map<String, String> header);

    public void onSuccess(String tag, String result) {
        ResponseWrapper httpResponse = new ResponseWrapper();
        httpResponse.setSuccess(true);
        httpResponse.setData(result);
        httpResponse.setTag(tag);
        // The callback is read at call time, so one replaced between request and response receives
        // the result.
        TransceiverCallback callback = getCallback();
        if (null != callback) {
            callback.onSuccess(httpResponse);
        }
    }

    public void onError(String tag, String result) {
        ResponseWrapper httpResponse = new ResponseWrapper();
        httpResponse.setSuccess(false);
        httpResponse.setData(result);
        httpResponse.setTag(tag);
        TransceiverCallback callback = getCallback();
        if (null != callback) {
            callback.onError(httpResponse);
        }
    }
}
