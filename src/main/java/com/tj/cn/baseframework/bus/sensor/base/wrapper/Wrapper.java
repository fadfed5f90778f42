/*
 * Base of all packets: the method code is set once by the subclass constructor and cannot change
 * afterwards.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * 数据包. method holds the code of base.WrapperMethod (0 bytes, 1 string, 2..5 and 9 HTTP
 * requests, 6 HTTP response, 7 CAN).
 */
public abstract class Wrapper {

    private int method;

    protected Wrapper(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }
}
