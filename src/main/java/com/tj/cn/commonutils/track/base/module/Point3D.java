/*
 * A bare mutable triple of doubles; all start at 0.
 */
package com.tj.cn.commonutils.track.base.module;

public class Point3D {

    public double x;
    public double y;
    public double z;
}
