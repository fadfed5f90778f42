/*
 * Holder whose method is always HTTP_RESPONSE. success starts false and data and tag start null,
 * so a result reads as failed until setSuccess(true) is called. The setters store values as given.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import com.tj.cn.baseframework.base.WrapperMethod;

/**
 * An HTTP result: body (or error text when success is false) and the tag of its request.
 */
public class ResponseWrapper extends Wrapper {

    private boolean success;
    private String data;
    private String tag;

    public ResponseWrapper() {
        super(WrapperMethod.HTTP_RESPONSE);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
