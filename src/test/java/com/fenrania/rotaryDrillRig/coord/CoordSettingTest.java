/*
 * Exercises the coordinate settings screens through the shared Convertor. Each test saves settings
 * on a screen and then checks the numbers Convertor.BLHToXYH returns as north, east and height.
 * setUp resets the saved settings and reinitialises Convertor, so every test starts from the
 * default projection. The last test also starts the board on TCP and feeds it GGA sentences to
 * check that a saved point correction reaches the tracks the board publishes.
 */
package com.fenrania.rotaryDrillRig.coord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.ActivityManager;
import com.fenrania.rotaryDrillRig.ui.activity.coord.ElevationActivity;
import com.fenrania.rotaryDrillRig.ui.activity.coord.EllipseActivity;
import com.fenrania.rotaryDrillRig.ui.activity.coord.EllipseTransActivity;
import com.fenrania.rotaryDrillRig.ui.activity.coord.ParamCalculateActivity;
import com.fenrania.rotaryDrillRig.ui.activity.coord.PlaneActivity;
import com.fenrania.rotaryDrillRig.ui.activity.coord.PointCorrectionActivity;
import com.fenrania.rotaryDrillRig.ui.activity.coord.ProjectionActivity;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The plain Application keeps the app's own start-up from running, so setUp does the parts these
 * screens need.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoordSettingTest {

    @Before
    public void setUp() {
        // what BaseApp and the splash screen do before any settings screen opens
        ActivityManager.init();
        ToastUtil.init(RuntimeEnvironment.getApplication());
        // The settings directory must exist before save() writes the cleared settings, and
        // Convertor is initialised last, after that save.
        new File(AppEnvironment.getDefaultPath()).mkdirs();
        ConfigUtil.getInstance().getConfig().clear();
        ConfigUtil.getInstance().save();
        Convertor.init(RuntimeEnvironment.getApplication());
    }

    private static <T extends Activity> T open(Class<T> clz) {
        return Robolectric.buildActivity(clz).setup().get();
    }

    /**
     * Arguments alternate id and text, and each pair is set with setText.
     */
    private static void type(Activity activity, Object... idText) {
        for (int i = 0; i < idText.length; i += 2) {
            ((EditText) activity.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest toast, which belongs to this click only if the click showed one.
     */
    private static String click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void ellipseAndProjectionGivePublishedGaussPoint() {
        // Snyder, Map Projections - A Working Manual (1987), transverse Mercator example:
        // Clarke 1866, 40°30'N 73°30'W, central meridian 75°W, k0 0.9996 -> x 127106.5, y 4484124.4
        EllipseActivity ellipse = open(EllipseActivity.class);
        ((NiceSpinner) ellipse.findViewById(R.id.sp_ellipse)).setSelectedIndex(4);
        type(ellipse, R.id.et_a_ellipse, "6378206.4", R.id.et_f_ellipse, "294.9786982");
        assertEquals("保存成功！", click(ellipse, R.id.btn_save_ellipse));
        ProjectionActivity projection = open(ProjectionActivity.class);
        type(projection, R.id.et_center_projection, "-75", R.id.et_scale_projection, "0.9996",
                R.id.et_north_projection, "0", R.id.et_east_projection, "0", R.id.et_height_projection, "0");
        assertEquals("保存成功！", click(projection, R.id.btn_save_projection));

        // Index 0 is north and index 1 is east, so the example's y is checked first.
        double[] xyh = Convertor.BLHToXYH(40.5, -73.5, 12);
        assertEquals(4484124.4, xyh[0], 0.1);
        assertEquals(127106.5, xyh[1], 0.1);
        // the screen's forward and inverse calculation
        type(projection, R.id.et_lat_projection, "40.5", R.id.et_lng_projection, "-73.5", R.id.et_h_projection, "12");
        click(projection, R.id.btn_forward_projection);
        assertEquals(4484124.4, Double.parseDouble(text(projection, R.id.et_x_projection)), 0.1);
        assertEquals(127106.5, Double.parseDouble(text(projection, R.id.et_y_projection)), 0.1);
        // With latitude and longitude cleared, the inverse button fills them back from north and
        // east to within 1e-8 degrees.
        type(projection, R.id.et_lat_projection, "", R.id.et_lng_projection, "");
        click(projection, R.id.btn_inverse_projection);
        assertEquals(40.5, Double.parseDouble(text(projection, R.id.et_lat_projection)), 1e-8);
        assertEquals(-73.5, Double.parseDouble(text(projection, R.id.et_lng_projection)), 1e-8);
    }

    @Test
    public void namedEllipsoidFillsLockedValuesAndIsFoundAgain() {
        EllipseActivity ellipse = open(EllipseActivity.class);
        ((NiceSpinner) ellipse.findViewById(R.id.sp_ellipse)).setSelectedIndex(2);
        assertEquals("6378245", text(ellipse, R.id.et_a_ellipse));
        assertEquals("298.3", text(ellipse, R.id.et_f_ellipse));
        assertFalse(ellipse.findViewById(R.id.et_a_ellipse).isEnabled());
        click(ellipse, R.id.btn_save_ellipse);
        // Projection under that ellipsoid, kept to compare against the custom entry below.
        double[] bj54 = Convertor.BLHToXYH(30, 109, 0);

        EllipseActivity again = open(EllipseActivity.class);
        assertEquals("北京54", text(again, R.id.sp_ellipse));
        ((NiceSpinner) again.findViewById(R.id.sp_ellipse)).setSelectedIndex(4);
        assertTrue(again.findViewById(R.id.et_a_ellipse).isEnabled());
        // The same numbers written with extra zeros under the custom entry give the same
        // projection. The reopened screen picks the named entry again, so the match is by value
        // and not by text.
        type(again, R.id.et_a_ellipse, "6378245.0", R.id.et_f_ellipse, "298.30");
        click(again, R.id.btn_save_ellipse);
        assertEquals(bj54[0], Convertor.BLHToXYH(30, 109, 0)[0], 1e-9);
        assertEquals("北京54", text(open(EllipseActivity.class), R.id.sp_ellipse));
    }

    @Test
    public void sevenParametersApplyOnlyWhenUsed() {
        // a 10 m geocentric Z shift at the equator on the central meridian (108° by default)
        double[] plain = Convertor.BLHToXYH(0, 108, 0);
        EllipseTransActivity trans = open(EllipseTransActivity.class);
        // Saved with the use box unchecked, the shift leaves the projection unchanged.
        type(trans, R.id.et_dz_ellipseTrans, "10");
        click(trans, R.id.btn_save_ellipseTrans);
        assertEquals(plain[0], Convertor.BLHToXYH(0, 108, 0)[0], 1e-9);

        ((CheckBox) trans.findViewById(R.id.cb_use_ellipseTrans)).setChecked(true);
        assertEquals("保存成功！", click(trans, R.id.btn_save_ellipseTrans));
        double[] moved = Convertor.BLHToXYH(0, 108, 0);
        // On the equator a shift along the polar axis moves the point north by the same 10 and
        // does not move it east.
        assertEquals(plain[0] + 10, moved[0], 1e-3);
        assertEquals(plain[1], moved[1], 1e-3);
    }

    @Test
    public void planeParametersMoveTurnAndScale() {
        double[] p = Convertor.BLHToXYH(30, 108.5, 0);
        PlaneActivity plane = open(PlaneActivity.class);
        ((CheckBox) plane.findViewById(R.id.cb_use_plane)).setChecked(true);
        type(plane, R.id.et_north_plane, "100", R.id.et_east_plane, "-200", R.id.et_rotate_plane, "90",
                R.id.et_scale_plane, "2");
        assertEquals("保存成功！", click(plane, R.id.btn_save_plane));
        double[] q = Convertor.BLHToXYH(30, 108.5, 0);
        // With r = 90° the transform x0 + k(x cos r - y sin r), y0 + k(x sin r + y cos r) reduces
        // to north 100 - 2·east and east -200 + 2·north.
        assertEquals(100 - 2 * p[1], q[0], 1e-6);
        assertEquals(-200 + 2 * p[0], q[1], 1e-6);
    }

    @Test
    public void heightFitAddsItsTerms() {
        // (0°, 108°) projects to north 0, east 500000, so dn = de = 100
        ElevationActivity elevation = open(ElevationActivity.class);
        ((CheckBox) elevation.findViewById(R.id.cb_use_elevation)).setChecked(true);
        // With dn = de = 100: 1.5 + 0.01·100 + 0.02·100 + 1e-4·100² + 2e-4·100² + 3e-4·100·100 =
        // 1.5 + 1 + 2 + 1 + 2 + 3 = 10.5, added to the height of 20.
        type(elevation, R.id.et_dx_elevation, "-100", R.id.et_dy_elevation, "499900", R.id.et_k_elevation, "1.5",
                R.id.et_ax_elevation, "0.01", R.id.et_ay_elevation, "0.02", R.id.et_bx_elevation, "1e-4",
                R.id.et_by_elevation, "2e-4", R.id.et_t_elevation, "3e-4");
        assertEquals("保存成功！", click(elevation, R.id.btn_save_elevation));
        assertEquals(20 + 10.5, Convertor.BLHToXYH(0, 108, 20)[2], 1e-6);
    }

    @Test
    public void solvedPlaneParametersReproduceTheKnownTransform() {
        // The known points are the measured ones put through the plane formula: rotate by r, scale
        // by k, then shift by x0, y0.
        double x0 = 1000, y0 = -2000, r = Math.toRadians(30), k = 1.0001;
        double[][] measured = {{3300000, 480000}, {3300500, 480200}, {3299800, 480700}};
        ParamCalculateActivity calc = open(ParamCalculateActivity.class);
        type(calc, R.id.et_known_north_param, "1", R.id.et_known_east_param, "2",
                R.id.et_measure_north_param, "3", R.id.et_measure_east_param, "4");
        // A single pair is refused, since at least two are needed to solve.
        click(calc, R.id.btn_add_param);
        assertEquals("至少需要两对点", click(calc, R.id.btn_calculate_param));
        // Clearing removes the pair 1, 2, 3, 4 so it does not enter the solve.
        click(calc, R.id.btn_clear_param);
        for (double[] m : measured) {
            type(calc, R.id.et_known_north_param, String.valueOf(x0 + k * (m[0] * Math.cos(r) - m[1] * Math.sin(r))),
                    R.id.et_known_east_param, String.valueOf(y0 + k * (m[0] * Math.sin(r) + m[1] * Math.cos(r))),
                    R.id.et_measure_north_param, String.valueOf(m[0]), R.id.et_measure_east_param, String.valueOf(m[1]));
            click(calc, R.id.btn_add_param);
        }
        click(calc, R.id.btn_calculate_param);
        // a GNSS point's projected coordinates, then where the saved parameters put it
        double[] m = Convertor.BLHToXYH(29.8, 107.8, 0);
        assertEquals("保存成功！", click(calc, R.id.btn_save_param));
        double[] t = Convertor.BLHToXYH(29.8, 107.8, 0);
        assertEquals(x0 + k * (m[0] * Math.cos(r) - m[1] * Math.sin(r)), t[0], 1e-4);
        assertEquals(y0 + k * (m[0] * Math.sin(r) + m[1] * Math.cos(r)), t[1], 1e-4);
    }

    @Test
    public void wrongEntriesAreRefusedAndNothingIsStored() {
        EllipseActivity ellipse = open(EllipseActivity.class);
        ((NiceSpinner) ellipse.findViewById(R.id.sp_ellipse)).setSelectedIndex(4);
        // Three refusals in turn: an empty semi-major axis, a rotation that is not a number, and a
        // scale of 0.
        type(ellipse, R.id.et_a_ellipse, "");
        assertEquals("长半轴(m)不能为空", click(ellipse, R.id.btn_save_ellipse));
        PlaneActivity plane = open(PlaneActivity.class);
        ((CheckBox) plane.findViewById(R.id.cb_use_plane)).setChecked(true);
        type(plane, R.id.et_north_plane, "100", R.id.et_rotate_plane, "-.");
        assertEquals("旋转角(°)不是有效数字", click(plane, R.id.btn_save_plane));
        type(plane, R.id.et_rotate_plane, "0", R.id.et_scale_plane, "0");
        assertEquals("尺度必须大于0", click(plane, R.id.btn_save_plane));
        // Neither key was written, so none of the refused saves stored any values.
        assertEquals(null, ConfigUtil.getInstance().getConfig().getProperty("ellip_a"));
        assertEquals(null, ConfigUtil.getInstance().getConfig().getProperty("bfourpar"));
    }

    @Test
    public void correctionIsTheKnownPointLessTheFixedGnssPosition() throws Exception {
        int port;
        // Binding port 0 picks a free port, which is released at once for the board to use.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ConfigUtil.getInstance().setGnssSerial("127.0.0.1", port);
        ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.TCP);
        // The test then connects to that port as the receiver, retrying for up to five seconds
        // while the board opens it.
        CanBus.Instance().getSsm().initBoardServer();
        try {
            PointCorrectionActivity screen = open(PointCorrectionActivity.class);
            double[] gnss = Convertor.BLHToXYH(30.5, 108.25, 50.0);
            // Known point = GNSS projection + (0.5, -0.3, 0.2), so those are the offsets the
            // screen should work out.
            type(screen, R.id.et_north_correction, String.valueOf(gnss[0] + 0.5),
                    R.id.et_east_correction, String.valueOf(gnss[1] - 0.3), R.id.et_height_correction, String.valueOf(gnss[2] + 0.2));
            // No GGA has arrived yet, so taking the correction is refused.
            assertEquals("未收到GNSS定位", click(screen, R.id.btn_get_correction));

            Socket receiver = null;
            for (int i = 0; receiver == null && i < 50; i++) {
                try {
                    receiver = new Socket("127.0.0.1", port);
                } catch (Exception ex) {
                    Thread.sleep(100);
                }
            }
            OutputStream out = receiver.getOutputStream();
            // 3030.0000 N and 10815.0000 E are 30°30' and 108°15', the 30.5 and 108.25 used above,
            // at height 50.0. Fix quality 5 is refused as not fixed, and quality 4 is accepted.
            out.write(gga("GPGGA,023000.00,3030.0000,N,10815.0000,E,5,12,0.8,50.0,M,,M,1.0,0000").getBytes("US-ASCII"));
            waitGnss(screen, "解状态 5");
            assertEquals("当前非固定解", click(screen, R.id.btn_get_correction));
            out.write(gga("GPGGA,023001.00,3030.0000,N,10815.0000,E,4,12,0.8,50.0,M,,M,1.0,0000").getBytes("US-ASCII"));
            waitGnss(screen, "解状态 4");
            click(screen, R.id.btn_get_correction);
            assertEquals("0.5000", text(screen, R.id.et_dx_correction));
            assertEquals("-0.3000", text(screen, R.id.et_dy_correction));
            assertEquals("0.2000", text(screen, R.id.et_dh_correction));
            assertEquals("保存成功！", click(screen, R.id.btn_save_correction));
            assertEquals(0.5f, ConfigUtil.getInstance().getGnssCorrectionX(), 1e-6);
            assertEquals(-0.3f, ConfigUtil.getInstance().getGnssCorrectionY(), 1e-6);
            assertEquals(0.2f, ConfigUtil.getInstance().getGnssCorrectionZ(), 1e-6);
            // the board now gives the known point for the same position
            final BoardTrack[] corrected = new BoardTrack[1];
            ((BoardServer) CanBus.Instance().getSsm().get("SSM_BOARD")).bindSubject("CoordSettingTest", new BoardTrackObserver() {
                @Override
                public void trackNotify(BoardTrack obj) {
                    corrected[0] = obj;
                }
            });
            out.write(gga("GPGGA,023002.00,3030.0000,N,10815.0000,E,4,12,0.8,50.0,M,,M,1.0,0000").getBytes("US-ASCII"));
            for (int i = 0; i < 100 && corrected[0] == null; i++) {
                Thread.sleep(50);
            }
            assertEquals(gnss[0] + 0.5, corrected[0].getX1(), 1e-4);
            assertEquals(gnss[1] - 0.3, corrected[0].getY1(), 1e-4);
            assertEquals(gnss[2] + 0.2, corrected[0].getH1(), 1e-4);
            receiver.close();
        } finally {
            // The board is re-initialised with GNSS closed, so it does not stay on the port for
            // later tests.
            ConfigUtil.getInstance().setGnssTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initBoardServer();
        }
    }

    private static String gga(String body) {
        int sum = 0;
        for (char c : body.toCharArray()) {
            sum ^= c;
        }
        // Same checksum as Line.nmea: the XOR of the body's characters, as two hex digits.
        return "$" + body + "*" + String.format("%02X", sum) + "\r\n";
    }

    private static void waitGnss(Activity screen, String state) throws InterruptedException {
        // Polls up to 100 times at 50 ms, idling the main looper so the status text updates, until
        // the text shows the fix quality.
        for (int i = 0; i < 100 && !text(screen, R.id.tv_gnss_correction).contains(state); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(text(screen, R.id.tv_gnss_correction).contains(state));
    }
}
