/*
 * Each call wraps the track in one ObserverNotify and hands it to Subject, so every observer
 * receives the same MouldTrack object on the caller's thread, and a change one observer makes is
 * seen by the rest.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * Fans each mould track out to every observer through notifySubject.
 */
public class MouldSubject extends Subject<MouldObserver> {

    public void mouldTrackNotify(final MouldTrack track) {
        notifySubject(new ObserverNotify<MouldObserver>() {
            @Override
            public void notify(MouldObserver mouldObserver) {
                mouldObserver.mouldTrackNotify(track);
            }
        });
    }
}
