/*
 * Notification iterates the concurrent map's live view, so adding or removing an observer during a
 * notification never throws, though the running loop may or may not see the change.
 */
package com.tj.cn.baseframework.bus.base;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Observers keyed by tag; binding a tag again replaces its observer. Notifications run on the
 * caller's thread (serial, CAN or HTTP threads), so UI observers hand over to a Handler themselves.
 */
public class Subject<T> {

    private ConcurrentHashMap<String, T> observers = new ConcurrentHashMap<>();

    public void addObserver(String tag, T observer) {
        // A null tag or observer is ignored silently, because ConcurrentHashMap rejects null keys
        // and values.
        if (tag != null && observer != null) {
            observers.put(tag, observer);
        }
    }

    public void removeObserver(String tag) {
        if (tag != null) {
            observers.remove(tag);
        }
    }

    public void notifySubject(ObserverNotify<T> notify) {
        for (T observer : observers.values()) {
            notify.notify(observer);
        }
    }
}
