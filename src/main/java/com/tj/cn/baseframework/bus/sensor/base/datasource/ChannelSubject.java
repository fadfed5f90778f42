/*
 * Subject of ChannelObserver in which each method wraps one event in an ObserverNotify and passes
 * it to notifySubject, so every bound data source receives the same event in turn. Arguments are
 * final so the anonymous callbacks can capture them.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * Hands a channel's events to every data source bound to it.
 */
public class ChannelSubject extends Subject<ChannelObserver> {

    public void onConnect() {
        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.onConnect();
            }
        });
    }

    /**
     * A failed connect is logged and raised as the FAIL state.
     */
    public void onConnectFail() {
        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                // Each observer gets both calls, onConnectFail first, before the next observer is
                // notified.
                observer.onConnectFail();
                observer.onConnectFailed();
            }
        });
    }

    public void onDisconnect() {
        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.onDisconnect();
            }
        });
    }

    public void onReceive(final Wrapper data) {
        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                // The same Wrapper instance reaches every observer; nothing here copies it.
                observer.onReceive(data);
            }
        });
    }

    public void onError(final String msg) {
        notifySubject(new ObserverNotify<ChannelObserver>() {
            @Override
            public void notify(ChannelObserver observer) {
                observer.onError(msg);
            }
        });
    }

    /**
     * Send results have no observer event.
     */
    public void sendOk() {
    }

    public void sendFail() {
    }
}
