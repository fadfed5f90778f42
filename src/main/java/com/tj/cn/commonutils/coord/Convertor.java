/*
 * All parameters live in shared static fields that load fills and the two public conversions read,
 * so those entries and init are synchronized on the class to keep a reload from mixing old and new
 * values mid-conversion. The static block loads defaults; init replaces the whole set from the
 * config file, effective from the next conversion. Forward conversion runs datum shift,
 * projection, plane transform and height fit in that order, and the inverse undoes them in reverse
 * order.
 */
package com.tj.cn.commonutils.coord;

import android.content.Context;
import android.util.Log;

import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * 坐标转换: GNSS latitude/longitude (degrees) and ellipsoidal height on WGS84 to plane north, east
 * and height, and back. The chain, with the values init reads from config.properties:
 * <ol>
 * <li>7-parameter datum transform (when bsevenpar is "true"): Bursa-Wolf on geocentric XYZ from
 * WGS84 to the target ellipsoid; seven_x/y/ztranslation in metres, seven_x/y/zrotate in arc
 * seconds, seven_scale in ppm.</li>
 * <li>Gauss-Krüger projection on the target ellipsoid ellip_a, ellip_f (1/f): proj_cenmeridian in
 * degrees, proj_scale, proj_yconstant added to east (500000 by default), proj_xconstant to north,
 * proj_hight the height of the projection surface.</li>
 * <li>4-parameter plane transform (when bfourpar is "true"): north' = four_x0translation + k(north
 * cos r - east sin r), east' = four_y0translation + k(north sin r + east cos r), with k = four_scale
 * and r = four_rotatet in degrees.</li>
 * <li>Height fit (when babpar is "true"): H = h + k + ax·dn + ay·de + bx·dn² + by·de² + t·dn·de,
 * with dn = north - abpar_dx, de = east - abpar_dy and the abpar_* values of those names.</li>
 * </ol>
 * Without init the CGCS2000 ellipsoid, central meridian 108° and no transforms are used.
 */
public class Convertor {

    private static final String TAG = "Convertor";
    /**
     * Arc seconds to radians.
     */
    private static final double SEC = Math.PI / 180 / 3600;
    private static final double WGS_A = Double.parseDouble(Config.WGS84_A);
    private static final double WGS_F = 1 / Double.parseDouble(Config.WGS84_F);

    /**
     * a, f and e describe the target ellipsoid, k is the combined projection scale and A the
     * rectifying radius; alpha and beta are the forward and inverse series coefficients.
     */
    private static double a, f, e, lon0, k, falseN, falseE, A;
    private static double[] alpha, beta;
    private static boolean seven, four, fit;
    /**
     * p7 holds translations in metres, rotations in radians and scale as a fraction; p4 holds
     * offsets, rotation in radians and scale; ab follows the index order heightFit uses.
     */
    private static double[] p7, p4, ab;

    static {
        // An empty Properties makes every num fall back to its default, so conversions work before
        // init.
        load(new Properties());
    }

    /**
     * A missing or unreadable file is not reported to the caller; load then resets every absent
     * key to its default, discarding values from an earlier init.
     */
    public static synchronized void init(Context context) {
        Properties p = new Properties();
        File file = new File(AppEnvironment.getConfigFilePath());
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (Exception ex) {
                Log.e(TAG, "init:" + ex.getMessage());
            }
        }
        load(p);
    }

    /**
     * An absent key yields def, and so does a present value that fails to parse, such as blank
     * text, so a bad entry never throws.
     */
    private static double num(Properties p, String key, String def) {
        try {
            return Double.parseDouble(p.getProperty(key, def).trim());
        } catch (Exception ex) {
            return Double.parseDouble(def);
        }
    }

    private static void load(Properties p) {
        a = num(p, Config.ECLIPSE_A, Config.CGCS2000_A);
        f = 1 / num(p, Config.ECLIPSE_F, Config.CGCS2000_F);
        e = Math.sqrt(f * (2 - f));
        lon0 = num(p, Config.PROJ_CENTER, Config.DEFAULT_PROJ_CENTER);
        // Raises the projection to the proj_hight surface: with scale 1, height 300 m and a =
        // 6378137 m, k = (a + 300)/a ≈ 1.000047.
        k = num(p, Config.PROJ_SCALE, Config.DEFAULT_SCALE) * (a + num(p, Config.PROJ_HIGHT, "0")) / a;
        falseN = num(p, Config.PROJ_CONSTANT_X, "0");
        falseE = num(p, Config.PROJ_CONSTANT_Y, Config.DEFAULT_PROJ_CONSTANT_Y);
        // Only the text "true", in any case, turns a step on; a missing key leaves it off.
        seven = Boolean.parseBoolean(p.getProperty(Config.PARAM_SEVEN));
        four = Boolean.parseBoolean(p.getProperty(Config.PARAM_FOUR));
        fit = Boolean.parseBoolean(p.getProperty(Config.PARAM_AB));
        // For example, a scale of 2 ppm is stored as 2e-6 and 1 arc second as about 4.85e-6 rad.
        p7 = new double[]{num(p, Config.PARAM7_TRANS_X, "0"), num(p, Config.PARAM7_TRANS_Y, "0"),
                num(p, Config.PARAM7_TRANS_Z, "0"), num(p, Config.PARAM7_ROTATE_X, "0") * SEC,
                num(p, Config.PARAM7_ROTATE_Y, "0") * SEC, num(p, Config.PARAM7_ROTATE_Z, "0") * SEC,
                num(p, Config.PARAM7_SCALE, "0") * 1e-6};
        p4 = new double[]{num(p, Config.PARAM4_TRANS_X, "0"), num(p, Config.PARAM4_TRANS_Y, "0"),
                Math.toRadians(num(p, Config.PARAM4_ROTATE, "0")), num(p, Config.PARAM4_SCALE, Config.DEFAULT_SCALE)};
        ab = new double[]{num(p, Config.PARAMAB_DX, "0"), num(p, Config.PARAMAB_DY, "0"),
                num(p, Config.PARAMAB_K, "0"), num(p, Config.PARAMAB_AX, "0"), num(p, Config.PARAMAB_AY, "0"),
                num(p, Config.PARAMAB_BX, "0"), num(p, Config.PARAMAB_BY, "0"), num(p, Config.PARAMAB_T, "0")};
        // Krüger series to n^6 (Karney 2011)
        double n = f / (2 - f), n2 = n * n, n3 = n2 * n, n4 = n3 * n, n5 = n4 * n, n6 = n5 * n;
        // A and both series depend only on a and f, so they are rebuilt on every load.
        A = a / (1 + n) * (1 + n2 / 4 + n4 / 64 + n6 / 256);
        alpha = new double[]{
                n / 2 - 2 * n2 / 3 + 5 * n3 / 16 + 41 * n4 / 180 - 127 * n5 / 288 + 7891 * n6 / 37800,
                13 * n2 / 48 - 3 * n3 / 5 + 557 * n4 / 1440 + 281 * n5 / 630 - 1983433 * n6 / 1935360,
                61 * n3 / 240 - 103 * n4 / 140 + 15061 * n5 / 26880 + 167603 * n6 / 181440,
                49561 * n4 / 161280 - 179 * n5 / 168 + 6601661 * n6 / 7257600,
                34729 * n5 / 80640 - 3418889 * n6 / 1995840,
                212378941 * n6 / 319334400};
        beta = new double[]{
                n / 2 - 2 * n2 / 3 + 37 * n3 / 96 - n4 / 360 - 81 * n5 / 512 + 96199 * n6 / 604800,
                n2 / 48 + n3 / 15 - 437 * n4 / 1440 + 46 * n5 / 105 - 1118711 * n6 / 3870720,
                17 * n3 / 480 - 37 * n4 / 840 - 209 * n5 / 4480 + 5569 * n6 / 90720,
                4397 * n4 / 161280 - 11 * n5 / 504 - 830251 * n6 / 7257600,
                4583 * n5 / 161280 - 108847 * n6 / 3991680,
                20648693 * n6 / 638668800};
    }

    /**
     * WGS84 latitude, longitude (degrees) and ellipsoidal height to {north, east, height}.
     */
    public static synchronized double[] BLHToXYH(double lat, double lng, double h) {
        double[] blh = {lat, lng, h};
        if (seven) {
            // With the datum shift on, the projected latitude and longitude and the returned
            // height are all on the target ellipsoid.
            blh = toBLH(bursa(toXYZ(blh, WGS_A, WGS_F)), a, f);
        }
        double[] ne = gauss(blh[0], blh[1]);
        if (four) {
            // c and s carry the scale, so rotation and scaling are one step: with r = 90° and k =
            // 1, (north 10, east 0) becomes (x0, y0 + 10).
            double c = Math.cos(p4[2]) * p4[3], s = Math.sin(p4[2]) * p4[3];
            ne = new double[]{p4[0] + c * ne[0] - s * ne[1], p4[1] + s * ne[0] + c * ne[1]};
        }
        return new double[]{ne[0], ne[1], blh[2] + heightFit(ne[0], ne[1])};
    }

    /**
     * The inverse of BLHToXYH: {north, east, height} to WGS84 {latitude, longitude, height}.
     */
    public static synchronized double[] XYHToBLH(double north, double east, double height) {
        // The fit is removed at the same plane coordinates at which BLHToXYH added it, so heights
        // round-trip.
        double h = height - heightFit(north, east);
        if (four) {
            double dn = north - p4[0], de = east - p4[1];
            // Undo the offset, rotate by -r and divide by k: with r = 90°, k = 1 and zero offsets,
            // (0, 10) returns to (10, 0).
            double c = Math.cos(p4[2]) / p4[3], s = Math.sin(p4[2]) / p4[3];
            north = c * dn + s * de;
            east = -s * dn + c * de;
        }
        double[] blh = gaussInverse(north, east);
        blh = new double[]{blh[0], blh[1], h};
        if (seven) {
            double[] target = toXYZ(blh, a, f);
            double[] xyz = target.clone();
            // the rotation is tiny, so a few fixed-point steps invert the transform exactly
            for (int i = 0; i < 5; i++) {
                // Searches for the WGS84 XYZ that bursa sends to target, starting from target
                // itself. Dividing by 1 + scale removes the scale error on each pass, and the
                // count is fixed at five with no convergence test.
                double[] t = bursa(xyz);
                for (int j = 0; j < 3; j++) {
                    xyz[j] += (target[j] - t[j]) / (1 + p7[6]);
                }
            }
            blh = toBLH(xyz, WGS_A, WGS_F);
        }
        return blh;
    }

    /**
     * Off means a correction of 0 in both directions, so heights pass through unchanged.
     */
    private static double heightFit(double north, double east) {
        if (!fit) {
            return 0;
        }
        double dn = north - ab[0], de = east - ab[1];
        return ab[2] + ab[3] * dn + ab[4] * de + ab[5] * dn * dn + ab[6] * de * de + ab[7] * dn * de;
    }

    /**
     * A linearised small-angle rotation, applied only from WGS84 to the target; XYHToBLH inverts
     * it by iteration.
     */
    private static double[] bursa(double[] v) {
        double m = 1 + p7[6], rx = p7[3], ry = p7[4], rz = p7[5];
        return new double[]{p7[0] + m * v[0] + rz * v[1] - ry * v[2],
                p7[1] + m * v[1] - rz * v[0] + rx * v[2],
                p7[2] + m * v[2] + ry * v[0] - rx * v[1]};
    }

    /**
     * n is the prime vertical radius; taking the ellipsoid as arguments lets WGS84 and the target
     * share this code.
     */
    private static double[] toXYZ(double[] blh, double a, double f) {
        double e2 = f * (2 - f), b = Math.toRadians(blh[0]), l = Math.toRadians(blh[1]);
        double n = a / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
        return new double[]{(n + blh[2]) * Math.cos(b) * Math.cos(l), (n + blh[2]) * Math.cos(b) * Math.sin(l),
                (n * (1 - e2) + blh[2]) * Math.sin(b)};
    }

    private static double[] toBLH(double[] xyz, double a, double f) {
        double e2 = f * (2 - f), p = Math.hypot(xyz[0], xyz[1]);
        // Starts at the zero-height latitude, then alternates height and latitude for ten fixed
        // passes.
        double b = Math.atan2(xyz[2], p * (1 - e2)), h = 0;
        for (int i = 0; i < 10; i++) {
            double n = a / Math.sqrt(1 - e2 * Math.sin(b) * Math.sin(b));
            h = p / Math.cos(b) - n;
            b = Math.atan2(xyz[2], p * (1 - e2 * n / (n + h)));
        }
        return new double[]{Math.toDegrees(b), Math.toDegrees(Math.atan2(xyz[1], xyz[0])), h};
    }

    private static double asinh(double x) {
        return Math.log(x + Math.sqrt(x * x + 1));
    }

    /**
     * Needs |x| < 1; callers pass e·sin φ, which stays below e.
     */
    private static double atanh(double x) {
        return 0.5 * Math.log((1 + x) / (1 - x));
    }

    private static double[] gauss(double lat, double lng) {
        double tau = Math.tan(Math.toRadians(lat)), l = Math.toRadians(lng - lon0);
        // tp is the tangent of the conformal latitude; l is the longitude from the central
        // meridian in radians.
        double tp = Math.sinh(asinh(tau) - e * atanh(e * tau / Math.sqrt(1 + tau * tau)));
        double xi0 = Math.atan2(tp, Math.cos(l)), eta0 = asinh(Math.sin(l) / Math.hypot(tp, Math.cos(l)));
        double xi = xi0, eta = eta0;
        for (int j = 1; j <= 6; j++) {
            xi += alpha[j - 1] * Math.sin(2 * j * xi0) * Math.cosh(2 * j * eta0);
            eta += alpha[j - 1] * Math.cos(2 * j * xi0) * Math.sinh(2 * j * eta0);
        }
        // Scales the series result by k·A and adds the false north and east.
        return new double[]{falseN + k * A * xi, falseE + k * A * eta};
    }

    private static double[] gaussInverse(double north, double east) {
        double xi = (north - falseN) / (k * A), eta = (east - falseE) / (k * A);
        double xi0 = xi, eta0 = eta;
        for (int j = 1; j <= 6; j++) {
            xi0 -= beta[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
            eta0 -= beta[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
        }
        double tp = Math.sin(xi0) / Math.hypot(Math.sinh(eta0), Math.cos(xi0));
        double tau = tp, e2 = e * e;
        // Newton steps for tan φ from the conformal tangent tp, stopping once a step falls below
        // 1e-14 or after ten steps.
        for (int i = 0; i < 10; i++) {
            double s = Math.sinh(e * atanh(e * tau / Math.sqrt(1 + tau * tau)));
            double ti = tau * Math.sqrt(1 + s * s) - s * Math.sqrt(1 + tau * tau);
            double d = (tp - ti) / Math.sqrt(1 + ti * ti) * (1 + (1 - e2) * tau * tau) / ((1 - e2) * Math.sqrt(1 + tau * tau));
            tau += d;
            if (Math.abs(d) < 1e-14) {
                break;
            }
        }
        return new double[]{Math.toDegrees(Math.atan(tau)),
                lon0 + Math.toDegrees(Math.atan2(Math.sinh(eta0), Math.cos(xi0)))};
    }
}
