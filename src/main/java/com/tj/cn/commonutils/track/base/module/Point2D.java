/*
 * A mutable pair of doubles with public fields, read either directly or through the getters.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * A plane point. Guidance code puts north in X and east in Y.
 */
public class Point2D {

    public double X;
    public double Y;

    public Point2D(double x, double y) {
        X = x;
        Y = y;
    }

    public double getX() {
        return X;
    }

    public double getY() {
        return Y;
    }

    @Override
    public String toString() {
        // Prints as (X,Y) using Java's default double formatting.
        return "(" + X + "," + Y + ")";
    }
}
