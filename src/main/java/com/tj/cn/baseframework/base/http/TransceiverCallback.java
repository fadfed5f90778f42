/*
 * Receives the wrapped success and error results that HttpTranseiver reports, plus a disconnect
 * notice.
 */
package com.tj.cn.baseframework.base.http;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;

public interface TransceiverCallback {
    void onSuccess(ResponseWrapper httpResponse);
    void onError(ResponseWrapper httpResponse);
    void onDisconnect();
}
