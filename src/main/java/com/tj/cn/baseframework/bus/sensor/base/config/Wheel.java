/*
 * Write-only bean of wheel geometry: the setters store four floats without checks, and each stays
 * zero until it is set.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * 轮参数: wheel circumference, height above ground and left/right offsets.
 */
public class Wheel {

    private float len;
    private float ground;
    private float left;
    private float right;

    public void setLen(float len) {
        this.len = len;
    }

    public void setGround(float ground) {
        this.ground = ground;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setRight(float right) {
        this.right = right;
    }
}
