package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * Text, e.g. the connection messages of AbsCommunication.
 */
public class StringWrapper extends Wrapper {

    private String data;

    public StringWrapper() {
        super(1);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
