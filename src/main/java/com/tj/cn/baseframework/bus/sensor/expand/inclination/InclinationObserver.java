/*
 * InclinationSubject calls notifyAngle on every registered observer, passing the four values
 * unchanged.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * x and y are tilt in degrees, z the third axis, vertical = 100·√(tan²x+tan²y).
 */
public class InclinationObserver implements Observer {

    public void notifyAngle(float x, float y, float z, float vertical) {

    }
}
