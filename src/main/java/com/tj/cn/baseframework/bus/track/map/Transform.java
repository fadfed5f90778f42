/*
 * Both conversions use the same factor, zoom divided by image width, and place the map centre at
 * the image middle, so each one inverts the other.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.graphics.PointF;

import com.tj.cn.commonutils.track.base.module.Point2D;

/**
 * Conversions between image pixels and world metres. World X is east and Y north; image y grows
 * downwards, so north is up. The map's zoom is the world width shown across the image.
 */
public class Transform {

    public static Point2D MapToWorld(PointF p, Map map) {
        Point2D center = map.getCenter();
        Size size = map.getSize();
        // With zoom 20 and width 400 the factor is 0.05; pixel x 300 lies 100 px right of the
        // middle, which is 5 m east of the centre.
        double pixel = map.getZoom() / size.getWidth();
        return new Point2D(center.X + (p.x - size.getWidth() / 2.0) * pixel,
                center.Y - (p.y - size.getHeight() / 2.0) * pixel);
    }

    public static PointF WorldToMap(Point2D p, Map map) {
        Point2D center = map.getCenter();
        Size size = map.getSize();
        double pixel = map.getZoom() / size.getWidth();
        // Y is subtracted because image y grows downwards.
        return new PointF((float) (size.getWidth() / 2.0 + (p.X - center.X) / pixel),
                (float) (size.getHeight() / 2.0 - (p.Y - center.Y) / pixel));
    }
}
