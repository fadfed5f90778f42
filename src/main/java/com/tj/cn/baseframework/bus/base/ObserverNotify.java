/*
 * Lets Subject stay generic by passing in the call to make on each observer.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * One notification, applied by Subject.notifySubject to each bound observer.
 */
public interface ObserverNotify<T> {
    void notify(T observer);
}
