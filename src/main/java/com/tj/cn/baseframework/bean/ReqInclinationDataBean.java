/*
 * Holds one inclination record as plain fields with paired getters and setters and no checks: two
 * axis values and a verticality, each a float, alongside the shared timestamp, or and uuid fields.
 */
package com.tj.cn.baseframework.bean;

/**
 * One inclination sample queued for upload.
 */
public class ReqInclinationDataBean {

    private String timestamp;
    private int or;
    private String uuid;
    /**
     * The two axis values are stored independently, and nothing ties them to vertical.
     */
    private float degreeX;
    private float degreeY;
    /**
     * Set separately from the axis values; the class never computes it from them.
     */
    private float vertical;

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

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float vertical) {
        this.vertical = vertical;
    }
}
