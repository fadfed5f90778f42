/*
 * Observer of voltage readings from ElectricSubject; subclasses override notifyElectric.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * The method has an empty body, so observers override only what they use.
 */
public class ElectricObserver implements Observer {

    public void notifyElectric(float voltage) {

    }
}
