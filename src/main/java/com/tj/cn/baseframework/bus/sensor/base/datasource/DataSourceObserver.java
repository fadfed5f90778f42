/*
 * Callbacks a data source raises for the devices bound to it; each call carries the source key so
 * one observer can tell sources apart, and only close comes without data.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * Events of a data source; key is the source's key.
 */
public interface DataSourceObserver {
    void dataSourceConnect(String key, Wrapper obj);

    void dataSourceFail(String key, Wrapper obj);

    void dataSourceDisconnect(String key, Wrapper obj);

    void dataSourceRecv(String key, Wrapper obj);

    void dataSourceSendOk(String key, Wrapper obj);

    void dataSourceSendFail(String key, Wrapper obj);

    void dataSourceClose(String key);
}
