/*
 * Carries one String with the method fixed to STRING; data stays null until setData is called.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import com.tj.cn.baseframework.base.WrapperMethod;

/**
 * Text, e.g. the connection messages of AbsCommunication.
 */
public class StringWrapper extends Wrapper {

    private String data;

    public StringWrapper() {
        super(WrapperMethod.STRING);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
