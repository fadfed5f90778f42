/*
 * Adds the login fields of the correction service to the address held by ConnectionParam.
 * SdkCorsServer reads ak, as, mountpoint and sn through the getters when it sets up its channel.
 * All fields are plain mutable values with no checks, so they must be set before the server is
 * constructed.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * The correction service account: the address of the service, mount point, AK/AS key pair and
 * the device SN.
 */
public class SdkCorsParam extends ConnectionParam {
    /**
     * Each string field starts empty, not null, so a getter returns null only after its setter was
     * given null.
     */
    private String mountpoint = "";
    private int type;
    private String sn = "";
    private String ak = "";
    private String as = "";

    public SdkCorsParam(String address) {
        super(address);
    }

    public String getMountpoint() {
        return mountpoint;
    }

    public void setMountpoint(String mountpoint) {
        this.mountpoint = mountpoint;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAk() {
        return ak;
    }

    public void setAk(String ak) {
        this.ak = ak;
    }

    public String getAs() {
        return as;
    }

    public void setAs(String as) {
        this.as = as;
    }
}
