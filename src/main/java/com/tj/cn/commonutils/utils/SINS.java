/*
 * matrix builds the body-to-world rotation from pitch, roll and heading. An2Bn applies it to move
 * from the antenna to the guided point, and Param applies its transpose to recover the lever arm
 * from two known points, so the two are inverses for the same rot.
 */
package com.tj.cn.commonutils.utils;

/**
 * Lever-arm transform of the GNSS antenna to the guided point. World arrays are {east, north, up};
 * body arrays are {right, front, up}; rot is {pitch, roll, heading} in degrees, heading clockwise
 * from north, pitch nose up and roll right side down positive.
 */
public class SINS {

    /**
     * Body-to-world rotation Rz(heading)·Rx(pitch)·Ry(roll), row by row.
     */
    private static double[][] matrix(double[] rot) {
        // For example, pitch 90° with roll 0 maps the front axis {0,1,0} to straight up {0,0,1}.
        double p = Math.toRadians(rot[0]), r = Math.toRadians(rot[1]), h = Math.toRadians(rot[2]);
        double cp = Math.cos(p), sp = Math.sin(p), cr = Math.cos(r), sr = Math.sin(r);
        double ch = Math.cos(h), sh = Math.sin(h);
        // Rx(pitch)·Ry(roll)
        double[][] m = {{cr, 0, sr}, {sp * sr, cp, -sp * cr}, {-cp * sr, sp, cp * cr}};
        // heading: east = x·cos h + y·sin h, north = -x·sin h + y·cos h
        return new double[][]{
                {ch * m[0][0] + sh * m[1][0], ch * m[0][1] + sh * m[1][1], ch * m[0][2] + sh * m[1][2]},
                {-sh * m[0][0] + ch * m[1][0], -sh * m[0][1] + ch * m[1][1], -sh * m[0][2] + ch * m[1][2]},
                m[2]};
    }

    /**
     * Guided point: the antenna position An plus the body lever arm turned into world axes.
     */
    public static double[] An2Bn(double[] An, double[] lever, double[] rot) {
        // Each call rebuilds the matrix; An, lever and rot must each hold at least three values.
        double[][] m = matrix(rot);
        double[] bn = new double[3];
        for (int i = 0; i < 3; i++) {
            bn[i] = An[i] + m[i][0] * lever[0] + m[i][1] * lever[1] + m[i][2] * lever[2];
        }
        return bn;
    }

    /**
     * The lever arm from An to Bn in body axes, so that An2Bn(An, Param(An, Bn, rot), rot) gives
     * Bn; with no rotation it is the plain east, north and height difference.
     */
    public static double[] Param(double[] An, double[] Bn, double[] rot) {
        double[][] m = matrix(rot);
        double[] d = {Bn[0] - An[0], Bn[1] - An[1], Bn[2] - An[2]};
        double[] lever = new double[3];
        for (int i = 0; i < 3; i++) {
            // Multiplying by the transpose inverts the rotation, since the matrix is orthonormal.
            // For example, with heading 90°, a point 1 m east comes out as 1 m in front.
            lever[i] = m[0][i] * d[0] + m[1][i] * d[1] + m[2][i] * d[2];
        }
        return lever;
    }
}
