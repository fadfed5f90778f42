/*
 * Mutable bean of GNSS check settings with a getter and a setter for each field and no validation;
 * every field stays zero until it is set.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * GNSS数据校验设置: check method, transport and the five offsets.
 */
public class GnssModelSet {

    /**
     * Method and transport are integer codes whose meaning belongs to the code that reads them.
     */
    private int gnssModelMethod;
    private int gnssModelTrans;
    /**
     * X, Y, H, L1 and L2 are the five offsets, each stored as a float.
     */
    private float gnssModelX;
    private float gnssModelY;
    private float gnssModelH;
    private float gnssModelL1;
    private float gnssModelL2;

    public int getGnssModelMethod() {
        return gnssModelMethod;
    }

    public void setGnssModelMethod(int gnssModelMethod) {
        this.gnssModelMethod = gnssModelMethod;
    }

    public int getGnssModelTrans() {
        return gnssModelTrans;
    }

    public void setGnssModelTrans(int gnssModelTrans) {
        this.gnssModelTrans = gnssModelTrans;
    }

    public float getGnssModelX() {
        return gnssModelX;
    }

    public void setGnssModelX(float gnssModelX) {
        this.gnssModelX = gnssModelX;
    }

    public float getGnssModelY() {
        return gnssModelY;
    }

    public void setGnssModelY(float gnssModelY) {
        this.gnssModelY = gnssModelY;
    }

    public float getGnssModelH() {
        return gnssModelH;
    }

    public void setGnssModelH(float gnssModelH) {
        this.gnssModelH = gnssModelH;
    }

    public float getGnssModelL1() {
        return gnssModelL1;
    }

    public void setGnssModelL1(float gnssModelL1) {
        this.gnssModelL1 = gnssModelL1;
    }

    public float getGnssModelL2() {
        return gnssModelL2;
    }

    public void setGnssModelL2(float gnssModelL2) {
        this.gnssModelL2 = gnssModelL2;
    }
}
