/*
 * Holds one depth record as plain fields with paired getters and setters and no checks, so any
 * value, including a null timestamp or uuid, is kept exactly as given.
 */
package com.tj.cn.baseframework.bean;

/**
 * One depth sample queued for upload.
 */
public class ReqDepthDataBean {

    /**
     * Kept as text; its format is whatever the caller sets.
     */
    private String timestamp;
    private int or;
    private String uuid;
    private float vertical;
    /**
     * Stored as a float, so it keeps about seven significant digits.
     */
    private float depthValue;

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

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float vertical) {
        this.vertical = vertical;
    }

    public float getDepthValue() {
        return depthValue;
    }

    public void setDepthValue(float depthValue) {
        this.depthValue = depthValue;
    }
}
