/*
 * Floors each plane coordinate over 1000 to get its cell indices and packs them into one decimal
 * id.
 */
package com.tj.cn.commonutils.utils.geo;

/**
 * Cuts the plane into 1 km cells. The area id of a cell is its north index (high part) times 1000
 * plus its east index (low part); the same number goes into PilePointModel.Rid.
 */
public class CutToRid {

    private static final double CELL = 1000;

    public static int north2High(double north) {
        // floor rather than a cast, so -1 falls in cell -1 and not in cell 0.
        return (int) Math.floor(north / CELL);
    }

    public static int east2Low(double east) {
        return (int) Math.floor(east / CELL);
    }

    public static String combine2Rid(double north, double east) {
        // North 2500 and east 3700 give 2*1000+3, so "2003". Ids stay distinct only while the east
        // index stays within 0..999.
        return String.valueOf(north2High(north) * 1000 + east2Low(east));
    }
}
