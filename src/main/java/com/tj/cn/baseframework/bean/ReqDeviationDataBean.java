/*
 * Holds one deviation record as plain fields with paired getters and setters and no checks. The
 * positions and offsets are doubles while the angles are floats, so converting between them in
 * either direction can lose precision.
 */
package com.tj.cn.baseframework.bean;

/**
 * One position deviation sample queued for upload.
 */
public class ReqDeviationDataBean {

    private String timestamp;
    private int or;
    private String uuid;
    /**
     * The current position is kept as double, wider than the float angles below.
     */
    private double currentX;
    private double currentY;
    /**
     * Two tilt values and one angle, each stored as float.
     */
    private float degreeX;
    private float degreeY;
    private float angle;
    /**
     * The offsets are also double, matching currentX and currentY.
     */
    private double offsetX;
    private double offsetY;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getOr() {
        return or;
    }

    public void setOr(int or) {
        this.or = or;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public double getCurrentX() {
        return currentX;
    }

    public void setCurrentX(double currentX) {
        this.currentX = currentX;
    }

    public double getCurrentY() {
        return currentY;
    }

    public void setCurrentY(double currentY) {
        this.currentY = currentY;
    }

    public float getDegreeX() {
        return degreeX;
    }

    public void setDegreeX(float degreeX) {
        this.degreeX = degreeX;
    }

    public float getDegreeY() {
        return degreeY;
    }

    public void setDegreeY(float degreeY) {
        this.degreeY = degreeY;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }
}
