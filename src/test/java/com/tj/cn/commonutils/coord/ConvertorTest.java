/*
 * Checks the coordinate conversion in Convertor by writing its settings as a properties file and
 * reinitialising it before each case. The first test compares a transverse Mercator result with a
 * known point and converts it back. The second switches on the seven-parameter, four-parameter and
 * height-fit stages one at a time, checks each against a run without it, and finally checks that
 * all stages together invert exactly.
 */
package com.tj.cn.commonutils.coord;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tj.cn.commonutils.AppEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConvertorTest {

    /**
     * Arguments alternate key and value; each call writes a fresh file at the configured path
     * holding only the keys given here, then Convertor.init reads it.
     */
    private static void init(String... keyValues) throws Exception {
        Properties p = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) {
            p.setProperty(keyValues[i], keyValues[i + 1]);
        }
        File file = new File(AppEnvironment.getConfigFilePath());
        // Creates the folder first, since FileOutputStream does not create missing directories.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            p.store(out, "");
        }
        Convertor.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void gaussProjectionMatchesPublishedPoint() throws Exception {
        // Snyder, Map Projections - A Working Manual (1987), transverse Mercator example:
        // Clarke 1866, 40°30'N 73°30'W, central meridian 75°W, k0 0.9996 -> x 127106.5, y 4484124.4
        init("ellip_a", "6378206.4", "ellip_f", "294.9786982", "proj_cenmeridian", "-75",
                "proj_scale", "0.9996", "proj_yconstant", "0");
        // xyh[0] is the northing and xyh[1] the easting, so the expected y and x swap places; the
        // height 12 passes through unchanged.
        double[] xyh = Convertor.BLHToXYH(40.5, -73.5, 12);
        assertEquals(4484124.4, xyh[0], 0.1);
        assertEquals(127106.5, xyh[1], 0.1);
        assertEquals(12, xyh[2], 1e-9);
        // Converting back must return the same latitude and longitude within 1e-10 degrees.
        double[] blh = Convertor.XYHToBLH(xyh[0], xyh[1], xyh[2]);
        assertEquals(40.5, blh[0], 1e-10);
        assertEquals(-73.5, blh[1], 1e-10);
    }

    @Test
    public void transformParametersApplyForwardAndBack() throws Exception {
        init("proj_cenmeridian", "117");
        // plain and base are reference results with no transform stages, taken before the settings
        // change.
        double[] plain = Convertor.BLHToXYH(0, 117, 0);
        double[] base = Convertor.BLHToXYH(31.2, 117.8, 45);
        // a 10 m geocentric Z shift at the equator on the central meridian moves north by 10 m
        init("proj_cenmeridian", "117", "bsevenpar", "true", "seven_ztranslation", "10");
        double[] moved = Convertor.BLHToXYH(0, 117, 0);
        assertEquals(plain[0] + 10, moved[0], 1e-3);
        assertEquals(plain[1], moved[1], 1e-3);
        // plane shift and a constant height fit
        init("proj_cenmeridian", "117", "bfourpar", "true", "four_x0translation", "100",
                "four_y0translation", "-200", "babpar", "true", "abpar_k", "1.5");
        // Only the plane shift and the height fit are on: north moves by 100, east by -200, and
        // the height goes from 45 to 45 + 1.5 = 46.5.
        double[] shifted = Convertor.BLHToXYH(31.2, 117.8, 45);
        assertEquals(base[0] + 100, shifted[0], 1e-6);
        assertEquals(base[1] - 200, shifted[1], 1e-6);
        assertEquals(46.5, shifted[2], 1e-9);
        // every stage at once comes back to the starting point
        init("ellip_a", "6378245", "ellip_f", "298.3", "proj_cenmeridian", "117", "proj_hight", "50",
                "bsevenpar", "true", "seven_xtranslation", "-95.3", "seven_ytranslation", "48.1",
                "seven_ztranslation", "80.6", "seven_xrotate", "1.2", "seven_yrotate", "-0.8",
                "seven_zrotate", "2.5", "seven_scale", "3.5",
                "bfourpar", "true", "four_x0translation", "-3380000", "four_y0translation", "-500000",
                "four_rotatet", "0.75", "four_scale", "1.00002",
                "babpar", "true", "abpar_dx", "100", "abpar_dy", "200", "abpar_k", "-2.1",
                "abpar_ax", "1e-5", "abpar_ay", "-2e-5", "abpar_bx", "1e-9", "abpar_by", "2e-9", "abpar_t", "-1e-9");
        // The height gets a looser 1e-4 tolerance than the angles.
        double[] xyh = Convertor.BLHToXYH(31.2, 117.8, 45);
        double[] blh = Convertor.XYHToBLH(xyh[0], xyh[1], xyh[2]);
        assertEquals(31.2, blh[0], 1e-10);
        assertEquals(117.8, blh[1], 1e-10);
        assertEquals(45, blh[2], 1e-4);
    }
}
