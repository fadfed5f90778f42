/*
 * Login holder whose fields start as empty strings, so setLogin never builds "null" into the
 * request unless a setter is given null. The setters store values unchecked.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

/**
 * NTRIP login: user, password and mount point. Never null, as ConfigUtil saves them as properties.
 */
public class NtripParam {
    private String userId = "";
    private String pwd = "";
    private String mountpoint = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public void setMountpoint(String mountpoint) {
        this.mountpoint = mountpoint;
    }
}
