/*
 * A single static helper that rotates a plane offset by a heading in degrees.
 */
package com.tj.cn.commonutils.utils;

/**
 * 角度工具
 */
public class AngleUtils {

    /**
     * Turns a world offset p = {east, north} into machine axes for a heading of angle degrees
     * (clockwise from north), times scale k: d[0] is to the right (+) or left (-), d[1] to the front
     * (+) or back (-). Returns null when p does not hold two values.
     */
    public static double[] rotationMatrix2D(double[] p, float angle, int k) {
        if (p == null || p.length < 2) {
            return null;
        }
        double r = Math.toRadians(angle);
        // k scales both axes and is an int. For example, p = {0, 10} at 90° with k = 1 gives {-10,
        // 0}.
        double c = Math.cos(r) * k, s = Math.sin(r) * k;
        return new double[]{p[0] * c - p[1] * s, p[0] * s + p[1] * c};
    }
}
