/*
 * Pairs a device key with the wrapper of its received data, so an observer of many devices can
 * tell which device a stream came from.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * Data a device received, unparsed, as handed to the bridges.
 */
public class SensorDeviceStream {

    private String deviceKey;
    /**
     * Stored as given; the constructor keeps the reference and makes no copy.
     */
    private Wrapper wrapper;

    public SensorDeviceStream(String deviceKey, Wrapper wrapper) {
        this.deviceKey = deviceKey;
        this.wrapper = wrapper;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }
}
