/*
 * Holds one current reading as plain fields with paired getters and setters and no checks, so any
 * value is kept as given.
 */
package com.tj.cn.baseframework.bean;

/**
 * One current sample queued for upload.
 */
public class ReqElectricDataBean {

    private String timestamp;
    private int or;
    private String uuid;
    /**
     * Lower-case v, and the accessor names follow that spelling.
     */
    private float currentvalue;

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

    public float getCurrentvalue() {
        return currentvalue;
    }

    public void setCurrentvalue(float currentvalue) {
        this.currentvalue = currentvalue;
    }
}
