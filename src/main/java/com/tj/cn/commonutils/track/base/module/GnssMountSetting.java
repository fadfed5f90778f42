/*
 * A plain holder for the current mount and guidance settings, with no validation or derived
 * values; each setter simply replaces one field.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * GNSS antenna mount and guidance settings in force: guidance on/off, method and link, the L1/L2
 * lengths, the antenna lever arm X/Y/H, and the heading source and offset.
 */
public class GnssMountSetting {

    /**
     * A new instance starts with both switches false and every length, offset and type at 0.
     */
    private boolean openGuide;
    private int guideMethod;
    private int guideTrans;
    private float l1;
    private float l2;
    /**
     * A float keeps about seven significant digits, ample for lever-arm lengths of a few metres
     * given to the millimetre.
     */
    private float gnssParamX;
    private float gnssParamY;
    private float gnssParamH;
    private boolean openAngle;
    private int courseType;
    /**
     * offset is taken as given, with no unit conversion or wrapping to a range here.
     */
    private float offset;

    public boolean isOpenGuide() {
        return openGuide;
    }

    public void setOpenGuide(boolean openGuide) {
        this.openGuide = openGuide;
    }

    public int getGuideMethod() {
        return guideMethod;
    }

    public void setGuideMethod(int guideMethod) {
        this.guideMethod = guideMethod;
    }

    public void setGuideTrans(int guideTrans) {
        this.guideTrans = guideTrans;
    }

    public void setL1(float l1) {
        this.l1 = l1;
    }

    public void setL2(float l2) {
        this.l2 = l2;
    }

    public float getGnssParamX() {
        return gnssParamX;
    }

    public void setGnssParamX(float gnssParamX) {
        this.gnssParamX = gnssParamX;
    }

    public float getGnssParamY() {
        return gnssParamY;
    }

    public void setGnssParamY(float gnssParamY) {
        this.gnssParamY = gnssParamY;
    }

    public float getGnssParamH() {
        return gnssParamH;
    }

    public void setGnssParamH(float gnssParamH) {
        this.gnssParamH = gnssParamH;
    }

    public boolean isOpenAngle() {
        return openAngle;
    }

    public void setOpenAngle(boolean openAngle) {
        this.openAngle = openAngle;
    }

    public int getCourseType() {
        return courseType;
    }

    /**
     * Any int is accepted; which values are valid is not checked here.
     */
    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }
}
