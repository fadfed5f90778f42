/*
 * Holds the map and the data source as volatile references, so bus threads can set either one in
 * any order. bindMap pushes the current source into a newly bound map, and setDataSource forwards
 * to a map already bound. bindMould subscribes under TAG to the mould feed, and unBindMould
 * removes that subscription by the same key.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.map.Map;
import com.tj.cn.commonutils.track.base.module.Point2D;

/**
 * Feeds the bound Map with the strategy's data source and with the guide point of every mould
 * track as the current position. The data source may be null until a strategy registers.
 */
public class TrackComponent {

    /**
     * The subscription key; bind and unbind must use the same one.
     */
    private static final String TAG = "TrackComponent";
    private volatile Map map;
    private volatile IDataSource dataSource;

    public void bindMap(Map map) {
        this.map = map;
        // Passes the current source, possibly null, so a map bound after the strategy still shows
        // its piles.
        map.setDataSource(dataSource);
    }

    public IDataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
        // A local copy, so the null check and the call use the same map even if bindMap runs in
        // between.
        Map m = map;
        if (m != null) {
            m.setDataSource(dataSource);
        }
    }

    public void bindMould() {
        MouldNode node = CanBus.Instance().getMould();
        // With no mould node nothing is subscribed, and no position reaches the map.
        if (node != null) {
            node.getMould().bindSubject(TAG, new MouldObserver() {
                @Override
                public void mouldTrackNotify(MouldTrack track) {
                    Map m = map;
                    if (m != null) {
                        // Map points are (east, north).
                        m.setCurPoint(new Point2D(track.getMouldY(), track.getMouldX()));
                    }
                }
            });
        }
    }

    public void unBindMould() {
        MouldNode node = CanBus.Instance().getMould();
        if (node != null) {
            node.getMould().unBindSubject(TAG);
        }
    }
}
