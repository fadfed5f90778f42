/*
 * MouldSubject calls mouldTrackNotify on each bound instance.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * The method has an empty body, so observers override only what they use.
 */
public class MouldObserver implements Observer {

    public void mouldTrackNotify(MouldTrack track) {

    }
}
