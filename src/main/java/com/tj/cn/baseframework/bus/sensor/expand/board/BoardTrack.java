/*
 * Serializable value object filled in two stages. BoardParser sets the geodetic fields, quality
 * and heading from one GGA, then BoardServer adds X1, Y1 and H1; DepthServer uses only the first
 * stage. Empty GGA fields arrive as 0.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import java.io.Serializable;

/**
 * One epoch of antenna 1: latitude and longitude in degrees, height in metres, the GGA fix quality,
 * the heading in degrees and the plane position X1 (north), Y1 (east), H1.
 */
public class BoardTrack implements Serializable {
    private double lat1;
    private double lng1;
    /**
     * Height from GGA, with the geoid separation added when the ellipsoid system is chosen.
     */
    private double altGps;
    private int gpsQualitylnd1;
    /**
     * The last heading seen before this GGA, or 0 if none has arrived yet.
     */
    private double angle;
    private double x1;
    private double y1;
    private double h1;

    public double getLat1() { return lat1; }

    public void setLat1(double lat1) { this.lat1 = lat1; }

    public double getLng1() { return lng1; }

    public void setLng1(double lng1) { this.lng1 = lng1; }

    public double getAltGps() { return altGps; }

    public void setAltGps(double altGps) { this.altGps = altGps; }

    public int getGpsQualitylnd1() { return gpsQualitylnd1; }

    public void setGpsQualitylnd1(int gpsQualitylnd1) { this.gpsQualitylnd1 = gpsQualitylnd1; }

    public double getAngle() { return angle; }

    public void setAngle(double angle) { this.angle = angle; }

    public double getX1() { return x1; }

    public void setX1(double x1) { this.x1 = x1; }

    public double getY1() { return y1; }

    public void setY1(double y1) { this.y1 = y1; }

    public double getH1() { return h1; }

    public void setH1(double h1) { this.h1 = h1; }
}
