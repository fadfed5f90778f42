/*
 * The empty default body lets subscribers override notifyDepth only; qos is the GGA fix quality as
 * parsed.
 */
package com.tj.cn.baseframework.bus.sensor.expand.depth;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * B, L in degrees, H in metres and the GGA fix quality of the second receiver.
 */
public class DepthObserver implements Observer {

    public void notifyDepth(double B, double L, double H, int qos) {

    }
}
