/*
 * The empty default lets observers override trackNotify only when they need it.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives one BoardTrack per receiver epoch.
 */
public class BoardTrackObserver implements Observer {

    public void trackNotify(BoardTrack obj) {

    }
}
