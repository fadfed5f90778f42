/*
 * Fans each data-source event out to every bound DataSourceObserver by wrapping the call in an
 * ObserverNotify and handing it to notifySubject. Every method forwards its key and wrapper
 * unchanged, so observers see exactly what the source passed in. The parameters are final so the
 * anonymous callbacks can capture them. Only dataSourceClose sends no wrapper.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * Hands a data source's events to the devices bound to it.
 */
public class DataSourceSubject extends Subject<DataSourceObserver> {

    public void dataSourceConnect(final String key, final Wrapper obj) {
        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceConnect(key, obj);
            }
        });
    }

    public void dataSourceFail(final String key, final Wrapper obj) {
        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceFail(key, obj);
            }
        });
    }

    public void dataSourceDisconnect(final String key, final Wrapper obj) {
        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceDisconnect(key, obj);
            }
        });
    }

    public void dataSourceRecv(final String key, final Wrapper obj) {
        // Received data passes through here once for each bound observer, and the same Wrapper
        // reaches all of them.
        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceRecv(key, obj);
            }
        });
    }

    public void dataSourceSendOk(final String key, final Wrapper obj) {
        // Send results reach observers through this method and dataSourceSendFail, each carrying
        // the wrapper that was sent.
        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceSendOk(key, obj);
            }
        });
    }

    public void dataSourceSendFail(final String key, final Wrapper obj) {
        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceSendFail(key, obj);
            }
        });
    }

    /**
     * Only the key is passed, so an observer bound to several sources must match on it.
     */
    public void dataSourceClose(final String key) {
        notifySubject(new ObserverNotify<DataSourceObserver>() {
            @Override
            public void notify(DataSourceObserver observer) {
                observer.dataSourceClose(key);
            }
        });
    }
}
