/*
 * Broadcasts encoder events to registered observers. Each method wraps its argument in an
 * ObserverNotify that calls the matching EncoderObserver method, and hands that to notifySubject
 * from the base Subject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class EncoderSubject extends Subject<EncoderObserver> {

    /**
     * The parameter is final so the anonymous ObserverNotify can capture it; the same pattern
     * repeats for length, RFID key and order.
     */
    public void notifyEncoder(final int encoder) {
        notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver encoderObserver) {
                encoderObserver.notifyEncoder(encoder);
            }
        });
    }

    public void notifyLength(final float length) {
        notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver encoderObserver) {
                encoderObserver.notifyLength(length);
            }
        });
    }

    public void notifyRfid(final String key) {
        notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver encoderObserver) {
                encoderObserver.notifyRfid(key);
            }
        });
    }

    public void notifyBjf(final int order) {
        notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver encoderObserver) {
                encoderObserver.notifyBjf(order);
            }
        });
    }




}
