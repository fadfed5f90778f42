/*
 * notifyHall passes notifySubject an anonymous ObserverNotify that calls hallValue. The two
 * parameters are final so that anonymous class can capture them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * Fans each speed and direction reading out to every observer.
 */
public class HallSubject extends Subject<HallObserver> {

    public void notifyHall(final int speed, final int direction) {
        notifySubject(new ObserverNotify<HallObserver>() {
            @Override
            public void notify(HallObserver hallObserver) {
                hallObserver.hallValue(speed, direction);
            }
        });
    }
}
