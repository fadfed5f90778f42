/*
 * Drives an Android start under Robolectric from a test. launch() and start() build activities
 * through ActivityController and keep each controller in a static map, so backTo() can later pause
 * and resume that same instance. next() turns the intent an activity started into the following
 * screen. grantStorage() and login() act as the user would, and each step ends in idle() so the
 * main-thread work it posted has run before the caller asserts. The PlatformServer and the
 * ConfigUtil and CanBus singletons are process-wide state that outlives a single test.
 */
package com.fenrania.rotaryDrillRig.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.fenrania.rotaryDrillRig.R;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.platform.PlatformServer;

/**
 * The host's part of a start under Robolectric, as Android does it: the launcher activity of the
 * manifest, the storage permission granted when asked, each screen a screen starts brought up,
 * and the platform stand-in on 127.0.0.1 with the download settings pointing at it.
 */
public class Host {

    /**
     * Both storage permissions, in the order grantStorage() reports them; its result array holds
     * one PERMISSION_GRANTED per entry, so the two must keep the same length.
     */
    public static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Created lazily by platform() and kept for the whole JVM, so every test and
     * pointDownloadAtPlatform() see the same server and port.
     */
    private static PlatformServer platform;
    /**
     * Keyed by the activity instance start() returned; entries are never removed, and backTo()
     * works only on activities built here.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** The platform stand-in with the sample data of stubs/, started once per test run. */
    public static synchronized PlatformServer platform() throws Exception {
        // The synchronized check creates only one server per run even if two threads ask at once;
        // the port actually used is always read through getPort(), never taken from the 0 passed
        // in.
        if (platform == null) {
            platform = new PlatformServer(new File("stubs/standin/platform/platform-data.json"), 0);
        }
        return platform;
    }

    /** Points the download server at the platform stand-in, as the download settings screen does. */
    public static void pointDownloadAtPlatform() throws Exception {
        // Download and upload both go to the loopback host on the server's port over HTTP, and
        // calling platform() here starts the server on first use; ConfigUtil is a singleton, so
        // these settings stay until someone restores them.
        ConfigUtil.getInstance().setDownloadSerial("http://127.0.0.1", platform().getPort());
        ConfigUtil.getInstance().setDownloadTrans(DeviceTransEnum.HTTP);
        ConfigUtil.getInstance().setUploadSerial("http://127.0.0.1", platform().getPort());
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
    }

    /** Logs the user of an earlier login out, as the login page does. */
    public static void logOut() {
        // init(null) comes first, and checkOut is called only when getMode() then returns 1; for
        // any other mode nothing more happens.
        SysOperator.init(null);
        if (SysOperator.getMode() == 1) {
            SysOperator.checkOut();
        }
    }

    /** Starts the manifest's launcher activity the way the launcher does. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent the launcher would send, resolved from this package's launcher activity in
        // the manifest; it is null if the manifest declares none, and start() then fails.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // The component's class name is loaded reflectively; the unchecked cast holds only because
        // activity intents are the only ones passed here.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the activity through create, start, post-create and resume and makes it
        // visible, as a real launch would.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Stored so that backTo() can drive this instance's lifecycle later.
        controllers.put(controller.get(), controller);
        // Runs what the lifecycle callbacks posted to the main looper before the caller inspects
        // the screen.
        idle();
        return controller.get();
    }

    /** The user comes back to this screen from the one in front of it. */
    public static void backTo(Activity activity) {
        // Pausing, then resuming, replays what happens when a covering screen goes away; an
        // activity not made by start() gives null here and a NullPointerException.
        controllers.get(activity).pause().resume();
        idle();
    }

    /** The user allows the storage permission the activity asked for in the system's permission screen. */
    public static void grantStorage(Activity activity) {
        // Removes the intent the permission request left in the started-activity queue, so that
        // next() and peekNextStartedActivity() do not take it for the app's next screen.
        shadowOf(activity).getNextStartedActivity();
        // The application's shadow is granted both permissions before the callback runs, so
        // permission checks made inside it see them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Request code 1, with one grant for each entry of STORAGE, is handed to the activity the
        // way the system does after the user allows.
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
    }

    /** The next screen the activity started, brought up; null when it started none. */
    public static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so two calls bring up two
        // different screens, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** Types a user name and password into the login dialog and presses login. */
    public static void login(Activity splash, String user, String password) {
        // Precondition: the login dialog is showing; with no dialog, the next line throws a
        // NullPointerException.
        Dialog dialog = loginDialog(splash);
        ((EditText) dialog.findViewById(R.id.et_username_login)).setText(user);
        ((EditText) dialog.findViewById(R.id.et_password_login)).setText(password);
        // The click runs the login handler at once and idle() then runs what it posted; an online
        // login answers on another thread and needs await().
        dialog.findViewById(R.id.btn_login_login).performClick();
        idle();
    }

    /** The dialog of the login dialog fragment on screen, or null. */
    public static Dialog loginDialog(Activity activity) {
        // The cast assumes a FragmentActivity; before the fragment is added under this tag, or
        // after it is removed, the result is null.
        DialogFragment f = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("DialogLogin");
        return f == null ? null : f.getDialog();
    }

    /**
     * Drops the bus observers a guide screen bound, as its onDestroy does (without the process
     * exit that follows there), so that no later test feeds a screen it left behind.
     */
    public static void leaveGuide() {
        // All three unbinds use the same key, and StartTest calls this after every test, including
        // those where no guide screen ever started.
        CanBus bus = CanBus.Instance();
        bus.getSsm().unBindSubject("GuideActivity_H");
        bus.getStrategy().getStrategy().unBindObserver("GuideActivity_H");
        SensorServer inclination = bus.getSsm().get("SSM_INCLINATION");
        // The inclination server may be missing from the registry, so it is checked for null
        // before unbinding.
        if (inclination != null) {
            inclination.unBindSubject("GuideActivity_H");
        }
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        // Runs only the tasks already due on the paused main looper; delayed tasks wait for
        // idleFor().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms of main-thread time pass, running what falls due. */
    public static void idleFor(long ms) {
        // Advances the looper's clock by ms and runs each delayed task as its time arrives; for
        // example, idleFor(1000) runs a task posted with a 500 ms delay but not one posted with
        // 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits up to ms of real time (other threads at work) for a condition, running the main thread. */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition, long ms) throws Exception {
        // The deadline uses wall-clock time because the awaited work happens on real threads, not
        // on the looper's clock.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Idling before each check lets results that worker threads posted to the main looper
            // take effect; with ms of 0 or less the loop never runs and false comes back without a
            // check.
            idle();
            if (condition.call()) {
                return true;
            }
            // Each round pauses 20 ms to give other threads time, so a 60000 ms wait makes up to
            // about 3000 rounds.
            Thread.sleep(20);
        }
        return false;
    }
}
