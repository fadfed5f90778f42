/*
 * Captures the voltage as a final parameter in an ObserverNotify and lets notifySubject apply it,
 * so every observer receives the same value from one call.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * Fans each voltage reading out to every observer.
 */
public class ElectricSubject extends Subject<ElectricObserver> {

    public void notifyElectric(final float voltage) {
        notifySubject(new ObserverNotify<ElectricObserver>() {
            @Override
            public void notify(ElectricObserver electricObserver) {
                electricObserver.notifyElectric(voltage);
            }
        });
    }
}
