/*
 * A single-method listener through which the map reports what was picked.
 */
package com.tj.cn.baseframework.bus.track.callback;

import com.tj.cn.baseframework.po.PilePointModel;

/**
 * A pile picked on the map; null means nothing was found or the selection is cleared.
 */
public interface MapViewCallBack {
    void selected(PilePointModel model);
}
