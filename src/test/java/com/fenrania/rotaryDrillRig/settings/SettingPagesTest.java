/*
 * Exercises SettingActivity's pages against an HTTP platform that PlatformServer serves locally
 * from a JSON data file. The download server is pointed at it before every test. login fetches an
 * access token through that server and stores the session in SysOperator. Each test opens the
 * setting screen, clicks a row of its page list, and drives buttons and dialogs. await polls for
 * results that arrive on other threads, idling the main looper meanwhile so their callbacks run.
 * One server instance is shared by all tests and stopped after the class.
 */
package com.fenrania.rotaryDrillRig.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.ui.activity.SettingActivity;
import com.fenrania.rotaryDrillRig.ui.activity.SplashScreenActivity;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.downloaddata.DownloadServer;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.ProductDaoImpl;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.platform.PlatformServer;

/**
 * The setting screen's pages as the program opens them, with the download server pointed at the
 * platform stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {

    /**
     * Created by the first test and kept static, so every test in the class talks to one server.
     * Its port is read back with getPort rather than fixed.
     */
    private static PlatformServer platform;

    @Before
    public void downloadAtPlatform() throws Exception {
        // The server is built only once, though the setup runs before every test.
        if (platform == null) {
            platform = new PlatformServer(new File("stubs/standin/platform/platform-data.json"), 0);
        }
        // The address and transport are stored before initDownloadServer, so the server comes up
        // on the new address.
        ConfigUtil.getInstance().setDownloadSerial("http://127.0.0.1", platform.getPort());
        ConfigUtil.getInstance().setDownloadTrans(DeviceTransEnum.HTTP);
        CanBus.Instance().getSsm().initDownloadServer();
        // the channel of a new address comes up on its own thread; a request before that is dropped
        await(() -> downloadConnected());
    }

    private static boolean downloadConnected() {
        // A one-element array holds the flag because the anonymous class cannot assign a local.
        // The flag is read right after reqSensorServerState returns, so only states reported
        // before that return count. Only SSM_DOWNLOAD in CONNECT or RECV sets it, and |= keeps it
        // true if other servers report afterwards.
        final boolean[] up = {false};
        CanBus.Instance().getSsm().reqSensorServerState(new IRespSensorState() {
            @Override
            public void respState(String serverKey, SensorDeviceState state) {
                DeviceStateEnum s = DeviceStateEnum.int2map(state.getType());
                up[0] |= serverKey.equals("SSM_DOWNLOAD") && (s == DeviceStateEnum.CONNECT || s == DeviceStateEnum.RECV);
            }
        });
        return up[0];
    }

    @AfterClass
    public static void stopPlatform() {
        // Nulls the field after stopping, so a later run of the class creates a fresh server.
        if (platform != null) {
            platform.stop();
            platform = null;
        }
    }

    /** Logs the user in on the platform and keeps the session as the login dialog does. */
    private static void login(String user, String password) throws Exception {
        // The HTTP answer arrives on another thread, so it is handed over through a queue and
        // waited for up to 60 s. An error is queued as an empty object, which ends the wait at
        // once.
        final BlockingQueue<String> reply = new LinkedBlockingQueue<>();
        // Needs the download server that the setup connected.
        DownloadServer download = (DownloadServer) CanBus.Instance().getSsm().get("SSM_DOWNLOAD");
        download.VerifyAppUser2(user, password, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                reply.add(data);
            }

            @Override
            public void onError(String errorMsg) {
                reply.add("{}");
            }
        });
        JsonObject answer = new Gson().fromJson(reply.poll(60, TimeUnit.SECONDS), JsonObject.class);
        // The token under data.accessToken is both the init key and the random code. State 1 and
        // saveConfig persist the session before any screen reads it.
        String randomCode = answer.getAsJsonObject("data").get("accessToken").getAsString();
        SysOperator.init(randomCode);
        SysOperator.setRandomCode(randomCode);
        SysOperator.setUserName(user);
        SysOperator.setLoginTime(new Date().getTime());
        SysOperator.setState(1);
        SysOperator.saveConfig();
    }

    /** Opens the setting screen and picks the row of a page. */
    private static Activity openPage(int row) {
        // Rows are page positions in the list. The tests use row 0 for the login page, 1 for the
        // project page, 2 for the terminal configuration and 6 for the about page. The idle lets
        // the page come up before its views are looked up.
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = (ListView) setting.findViewById(R.id.lv_setting_table_cfg);
        list.performItemClick(null, row, row);
        idle();
        return setting;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work on other threads, running the main thread meanwhile. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Checks the condition before sleeping, so a condition that already holds returns at once.
        // After 60 s it fails with "timed out". Otherwise it sleeps 20 ms and idles, so the
        // callbacks posted by other threads run on the main thread.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    private static void pickFirst(Dialog dialog) {
        // Taps row 0 of the pick list, which fills the page's field with that entry.
        ListView list = (ListView) dialog.findViewById(R.id.lv_pick_dialog);
        list.performItemClick(null, 0, 0);
        idle();
    }

    @Test
    public void logOutFromTheLoginPage() throws Exception {
        login("driller", "drill123");
        final Activity setting = openPage(0);
        assertEquals("driller", text(setting, R.id.userName_cfg));

        click(setting, R.id.btn_loginExit_fragment_cfgLogin);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_tip).performClick();
        // Confirming the tip dialog finishes the setting screen after the logout completes, so
        // isFinishing is polled.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return setting.isFinishing();
            }
        });

        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        // The splash screen is restarted with RESTART set to 1. Reloading SysOperator then gives
        // mode 0, so the stored session is gone.
        assertEquals(1, next.getIntExtra("RESTART", 0));
        SysOperator.init(null);
        assertEquals(0, SysOperator.getMode());
    }

    @Test
    public void downloadSiteAndZoneAndSaveTheProject() throws Exception {
        login("driller", "drill123");
        final Activity setting = openPage(1);

        click(setting, R.id.btn_download_site_project);
        final android.support.v4.app.FragmentManager fm = ((SettingActivity) setting).getSupportFragmentManager();
        // The site list comes from the platform, so its dialog fragment is polled by its tag. The
        // first site sets the site code GD0101.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fm.findFragmentByTag("dialog_pilelist_cfg") != null;
            }
        });
        pickFirst(((DialogFragment) fm.findFragmentByTag("dialog_pilelist_cfg")).getDialog());
        assertEquals("GD0101", text(setting, R.id.et_sitecode_project));

        // The site dialog may still be the latest dialog. The zone dialog is therefore awaited as
        // a different dialog that holds the pick list.
        final Dialog before = ShadowDialog.getLatestDialog();
        click(setting, R.id.btn_download_pilingzone_project);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != before && d != null && d.findViewById(R.id.lv_pick_dialog) != null;
            }
        });
        pickFirst(ShadowDialog.getLatestDialog());
        assertEquals("1号桩区", text(setting, R.id.et_zoneName_project));

        click(setting, R.id.btn_save_cfg);
        // Saving finishes on another thread. Once the interval id arrives, the other ids must be
        // set and exactly one zone row stored.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Z010101".equals(SysOperator.getSiteIntervalId());
            }
        });
        assertEquals("S0101", SysOperator.getSiteId());
        assertEquals("A01", SysOperator.getAreaId());
        assertEquals("1号桩区", SysOperator.getSectName());
        assertEquals(1, new PilingZoneDaoImpl().queryCount(new SqlParam.Builder("PilingZoneModel")
                .selection("SiteIntervalId = ?", new String[]{"Z010101"}).build()));
    }

    @Test
    public void fetchTheTerminalConfigurationAndSaveIt() throws Exception {
        login("driller", "drill123");
        final Activity setting = openPage(2);
        final ListView list = (ListView) setting.findViewById(R.id.lv_config_fragment);

        // Fetching fills the list from the platform. Its row count is kept to compare with the
        // ProductModel rows the save writes, one per listed terminal.
        click(setting, R.id.btn_sys_config_fragment);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        int terminals = list.getAdapter().getCount();

        // The save also writes the configuration property checked below.
        click(setting, R.id.btn_save_config_fragment);
        assertEquals("T0001", ConfigUtil.getInstance().getConfig().getProperty("482483313157844992"));
        assertEquals(terminals, new ProductDaoImpl().queryCount(new SqlParam.Builder("ProductModel").build()));
    }

    @Test
    public void quickTapsOnTheAboutLogoEditTheCompanyThatThePageShows() throws Exception {
        Activity setting = openPage(6);
        // After eight taps on the logo, the latest alert dialog is the edit dialog. Its positive
        // button stores the fields and closes it.
        for (int i = 0; i < 8; i++) {
            click(setting, R.id.iv_logo);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.about_dialog_produce)).setText("Rig");
        ((EditText) dialog.findViewById(R.id.about_dialog_company)).setText("Stored Co");
        ((EditText) dialog.findViewById(R.id.about_dialog_address)).setText("Site 1");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());

        // Reopening the page must show the stored company.
        setting = openPage(6);
        assertEquals("版本：1.0", text(setting, R.id.about_version));
        assertEquals("Stored Co", text(setting, R.id.about_company));
        assertNotNull(((android.widget.ImageView) setting.findViewById(R.id.iv_logo)).getDrawable());

        // a logo folder that cannot be listed gives the bundled logo
        File logo = new File(AppEnvironment.getLogoDir());
        // Replacing the logo folder with an empty plain file makes listFiles return null. The page
        // must still show a drawable. The finally removes the file, so later tests find no file in
        // the folder's place.
        deleteAll(logo);
        logo.getParentFile().mkdirs();
        assertTrue(logo.createNewFile());
        try {
            setting = openPage(6);
            assertNotNull(((android.widget.ImageView) setting.findViewById(R.id.iv_logo)).getDrawable());
        } finally {
            logo.delete();
        }
    }

    private static void deleteAll(File file) {
        // Children are deleted before their folder, because File.delete does nothing on a
        // non-empty directory. listFiles is null for a plain file or a missing path, and those are
        // deleted directly.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteAll(f);
            }
        }
        file.delete();
    }
}
