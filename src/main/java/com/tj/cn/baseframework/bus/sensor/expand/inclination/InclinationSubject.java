/*
 * notifyAngle passes notifySubject an anonymous ObserverNotify that calls each observer's
 * notifyAngle. The four parameters are final so that anonymous class can capture them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * Fans each corrected angle set out to every observer.
 */
public class InclinationSubject extends Subject<InclinationObserver> {

    public void notifyAngle(final float x, final float y, final float z, final float vertical) {
        notifySubject(new ObserverNotify<InclinationObserver>() {
            @Override
            public void notify(InclinationObserver inclinationObserver) {
                inclinationObserver.notifyAngle(x, y, z, vertical);
            }
        });
    }
}
