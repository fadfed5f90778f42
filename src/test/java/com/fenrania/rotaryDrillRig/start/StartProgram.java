/*
 * Runs the whole start once and prints each screen instead of asserting. Two Line relays give the
 * GNSS receiver and the length meter a serial device each. ConfigUtil is pointed at them and at
 * the PlatformServer, and then the launcher activity comes up through Host. A permission request
 * and the login dialog are answered when they appear, and the run ends with either the guide
 * screen's texts or the toast that kept the splash screen in front.
 */
package com.fenrania.rotaryDrillRig.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Starts the program under Robolectric, the host that runs this Android code here: the platform
 * stand-in on 127.0.0.1 with the download and upload settings pointing at it, the GNSS receiver and
 * the length meter on stand-in serial lines, then the manifest's application and launcher activity
 * as Android starts them. The storage permission is allowed when asked and the user given by
 * -Duser/-Dpassword (default: the administrator) logs in. It prints what each screen shows.
 * Run: mvn -o -q test -Dtest=StartProgram [-Duser=driller -Dpassword=drill123]
 * (not one of the tests: surefire picks it only when named).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h500dp-land")
public class StartProgram {

    @Test
    public void start() throws Exception {
        // Both relays close when the block ends, after the guide's bus observers are dropped, so
        // the devices exist for the whole start.
        try (Line gnss = new Line(); Line meter = new Line()) {
            Host.pointDownloadAtPlatform();
            ConfigUtil config = ConfigUtil.getInstance();
            config.setGnssTrans(DeviceTransEnum.SerialPort);
            config.setGnssSerial(gnss.device, 9600);
            config.setEncoderTrans(DeviceTransEnum.SerialPort);
            // Both lines run at 9600 baud; these settings, like the download ones, stay in the
            // ConfigUtil singleton after the run.
            config.setEncoderSerial(meter.device, 9600, 0);
            System.out.println("platform stand-in: http://127.0.0.1:" + Host.platform().getPort()
                    + ", GNSS on " + gnss.device + ", length meter on " + meter.device);

            Activity splash = Host.launch();
            show(splash.getClass().getSimpleName(), splash.getWindow().getDecorView());
            // When no request was recorded, the grant step is skipped rather than sending a result
            // the activity never asked for.
            if (shadowOf(splash).getLastRequestedPermission() != null) {
                System.out.println("asks for " + Arrays.toString(shadowOf(splash).getLastRequestedPermission().requestedPermissions) + ": allowed");
                Host.grantStorage(splash);
            }
            Dialog login = Host.loginDialog(splash);
            // The dialog is absent when a login is remembered, and the splash is then left to move
            // on by itself.
            if (login != null) {
                show("login dialog", login.getWindow().getDecorView());
                // The system properties user and password choose the account; without them, the
                // administrator's account is used.
                Host.login(splash, System.getProperty("user", "admin"), System.getProperty("password", "DEFAULT_PASSWORD"));
            }
            // Waits up to 30 s of real time because an online login answers on another thread;
            // peek leaves the intent queued for Host.next().
            if (!Host.await(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000)) {
                System.out.println("stays on " + splash.getClass().getSimpleName() + ": " + ShadowToast.getTextOfLatestToast());
                return;
            }
            Activity guide = Host.next(splash);
            show(guide.getClass().getSimpleName(), guide.getWindow().getDecorView());
            // Unbinds the guide's observers before the relays close, so no screen keeps reading
            // the closed devices.
            Host.leaveGuide();
        }
    }

    /** The texts of a screen's visible views, one a line, as a user reads them. */
    private static void show(String title, View root) {
        System.out.println("== " + title);
        print(root, "  ");
    }

    private static void print(View view, String indent) {
        // An invisible view hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so they print their text or hint here; an
        // empty TextView without a hint prints nothing.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String hint = text.getHint() == null ? "" : " (" + text.getHint() + ")";
            if (text.length() > 0 || !hint.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText() + hint);
            }
        } else if (view instanceof ViewGroup) {
            // Children print at the same indent, so the output is a flat list in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (view.getId() != View.NO_ID) {
            // Views with an id but no text, such as images, print their resource name and laid-out
            // size.
            System.out.println(indent + view.getClass().getSimpleName() + " "
                    + view.getResources().getResourceEntryName(view.getId()) + " " + view.getWidth() + "x" + view.getHeight());
        }
    }
}
