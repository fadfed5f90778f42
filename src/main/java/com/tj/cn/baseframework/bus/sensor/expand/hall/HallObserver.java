/*
 * HallSubject calls hallValue on each registered observer with the speed and direction of one
 * reading.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * The method has an empty body, so observers override only what they use.
 */
public class HallObserver implements Observer {

    public void hallValue(int speed, int direction) {

    }
}
