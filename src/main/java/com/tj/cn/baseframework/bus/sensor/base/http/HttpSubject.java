/*
 * Passes an HTTP request outcome to the registered HttpObservers through notifySubject, wrapping
 * each call in an ObserverNotify; only the request tag is passed on, not the response data.
 */
package com.tj.cn.baseframework.bus.sensor.base.http;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class HttpSubject extends Subject<HttpObserver> {
    public void onSuccess(final String tag){
        notifySubject(new ObserverNotify<HttpObserver>() {
            @Override
            public void notify(HttpObserver obj) {
                obj.onSuccess(tag);
            }
        });
    }


    public void onError(final String tag){
        notifySubject(new ObserverNotify<HttpObserver>() {
            @Override
            public void notify(HttpObserver obj) {
                obj.onError(tag);
            }
        });
    }
}
