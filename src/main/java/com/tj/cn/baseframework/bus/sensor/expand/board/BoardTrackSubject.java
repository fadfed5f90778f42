/*
 * Wraps each track in an ObserverNotify for notifySubject, which applies it to the observers. All
 * of them receive the same BoardTrack instance, so one observer's changes to it can be seen by the
 * others.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * Fans each board epoch out to every observer.
 */
public class BoardTrackSubject extends Subject<BoardTrackObserver> {

    public void trackNotify(final BoardTrack track) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver boardTrackObserver) {
                boardTrackObserver.trackNotify(track);
            }
        });
    }
}
