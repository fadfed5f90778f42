/*
 * Callback type for BoardParser; BoardServer and DepthServer implement it anonymously to forward
 * each parsed track.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * BoardParser calls this once per GGA sentence with latitude, longitude, height, quality and the
 * last heading filled in.
 */
public interface BoardParserCallback extends ParserCallback {
    void trackNotify(BoardTrack track);
}
