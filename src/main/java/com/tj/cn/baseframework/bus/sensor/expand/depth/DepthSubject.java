/*
 * Captures the four values in an ObserverNotify, as the final parameters the anonymous class
 * needs, and lets notifySubject apply it to each observer with the same arguments.
 */
package com.tj.cn.baseframework.bus.sensor.expand.depth;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * Fans each position of the second receiver out to every observer.
 */
public class DepthSubject extends Subject<DepthObserver> {

    public void notifyDepth(final double B, final double L, final double H, final int qos) {
        notifySubject(new ObserverNotify<DepthObserver>() {
            @Override
            public void notify(DepthObserver depthObserver) {
                depthObserver.notifyDepth(B, L, H, qos);
            }
        });
    }
}
