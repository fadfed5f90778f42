/*
 * Receiver for encoder events with empty default handlers; subclasses override just the
 * notifications they need from EncoderSubject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.base.Observer;

public class EncoderObserver implements Observer {

    public void notifyEncoder(int encoder) {

    }

    public void notifyLength(float length) {

    }

    public void notifyRfid(String key) {
    }

    public void notifyBjf(int order) {
    }

}
