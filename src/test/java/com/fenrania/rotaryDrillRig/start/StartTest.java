/*
 * Each test starts logged out, with download and upload pointed at the PlatformServer. It ends by
 * dropping the guide's bus observers, logging out and restoring ConfigUtil's properties from a
 * copy, because these singletons and the platform outlive a test. loginScreen() brings a fresh
 * launch up to the showing login dialog. The tests then log in locally as the administrator,
 * online against the platform, or with missing or wrong input. They read the outcome from toasts,
 * the latest progress dialog, SysOperator and the intent the splash started.
 */
package com.fenrania.rotaryDrillRig.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.ui.activity.GuideActivity_H;
import com.fenrania.rotaryDrillRig.ui.activity.SplashScreenActivity;
import com.fenrania.rotaryDrillRig.ui.view.kprogresshud.KProgressHUD;
import com.google.gson.JsonElement;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Properties;

/**
 * Start and login, from the manifest's launcher as the program starts, with the download server
 * pointing at the platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Properties settings;

    @Before
    public void loggedOutWithThePlatform() throws Exception {
        // A clone is taken because the setup below and the tests change the live Properties in
        // place.
        settings = (Properties) ConfigUtil.getInstance().getConfig().clone();
        Host.pointDownloadAtPlatform();
        // Logging out makes every test meet the login dialog rather than a remembered user.
        Host.logOut();
    }

    @After
    public void leaveAsFound() {
        // Teardown runs even after a failed assertion, so the next test starts from the same
        // state.
        Host.leaveGuide();
        Host.logOut();
        // Clearing before putAll also removes keys a test added, so the Properties match the copy
        // exactly.
        ConfigUtil.getInstance().getConfig().clear();
        ConfigUtil.getInstance().getConfig().putAll(settings);
    }

    /** The launcher started and the storage permission allowed: the login dialog is up. */
    private static Activity loginScreen() throws Exception {
        Activity splash = Host.launch();
        // Relies on the splash asking for storage when launched; the grant is what makes the login
        // dialog appear.
        Host.grantStorage(splash);
        return splash;
    }

    private static boolean guideStarted(Activity splash) {
        // peek leaves the intent queued, so a later Host.next() can still start the guide.
        return shadowOf(splash).peekNextStartedActivity() != null;
    }

    @Test
    public void firstStartAsksForStorageAndShowsTheLoginWhenAllowed() throws Exception {
        Activity splash = Host.launch();
        assertTrue(splash instanceof SplashScreenActivity);
        // containsAll lets the request carry more permissions than the two in STORAGE.
        assertTrue(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(Host.STORAGE)));
        // Before the grant, the login fragment does not exist yet.
        assertNull(Host.loginDialog(splash));

        Host.grantStorage(splash);
        assertTrue(Host.loginDialog(splash).isShowing());
    }

    @Test
    public void aLogoFolderThatCannotBeListedGivesTheBundledLogoAndTheLogin() throws Exception {
        // The logo directory is replaced by a plain file of the same name, so listing it yields
        // nothing; the splash must still show an image and the login.
        File logo = new File(AppEnvironment.getLogoDir());
        File[] files = logo.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        logo.delete();
        // mkdirs covers a run where the parent folder is missing, and createNewFile fails the test
        // if the path could not be taken.
        logo.getParentFile().mkdirs();
        assertTrue(logo.createNewFile());
        try {
            Activity splash = loginScreen();
            assertNotNull(splash.findViewById(R.id.iv_splash).getBackground());
            assertTrue(Host.loginDialog(splash).isShowing());
        } finally {
            // Removes the plain file so it does not reach later tests.
            logo.delete();
        }
    }

    @Test
    public void anEmptyUserNameOrPasswordGivesItsMessage() throws Exception {
        Activity splash = loginScreen();
        // Only the latest toast can be read, so each message is checked right after the input that
        // caused it.
        Host.login(splash, "", "x");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        Host.login(splash, "admin", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt closes the dialog or starts a screen.
        assertTrue(Host.loginDialog(splash).isShowing());
        assertFalse(guideStarted(splash));
    }

    @Test
    public void theDefaultAdministratorLogsInOfflineAndTheGuideStarts() throws Exception {
        Activity splash = loginScreen();
        // This login needs no platform reply, so the guide intent is already queued when login()
        // returns and no await is needed.
        Host.login(splash, "admin", "DEFAULT_PASSWORD");

        assertTrue(Host.next(splash) instanceof GuideActivity_H);
        // The splash finishes itself once the guide starts.
        assertTrue(splash.isFinishing());
        assertEquals("admin", SysOperator.getUserName());
        assertEquals("www.drillrig.example", SysOperator.getRandomCode());
    }

    @Test
    public void aUserThePlatformKnowsLogsInOnline() throws Exception {
        final Activity splash = loginScreen();
        Host.login(splash, "driller", "drill123");

        // The platform answers on a worker thread, so the test waits up to 60 s of real time for
        // the guide intent.
        assertTrue(Host.await(() -> guideStarted(splash), 60000));
        assertTrue(Host.next(splash) instanceof GuideActivity_H);
        assertEquals("driller", SysOperator.getUserName());
        assertNotEquals("", SysOperator.getRandomCode());
        // The progress box is the newest dialog created; it may close just after the guide starts,
        // hence a short await.
        assertTrue(Host.await(() -> !((KProgressHUD) ShadowDialog.getLatestDialog()).isShowing(), 5000));
    }

    @Test
    public void anOnlineLoginStartsTheStatusReportsWithoutARestart() throws Exception {
        final Activity splash = loginScreen();
        // Counted before the login, because earlier tests on the same platform may already have
        // uploaded state reports.
        final int before = stateReports();
        Host.login(splash, "driller", "drill123");
        assertTrue(Host.await(() -> guideStarted(splash), 60000));
        assertTrue(Host.await(() -> stateReports() > before, 30000));
    }

    private static int stateReports() throws Exception {
        int n = 0;
        // An upload counts when its params object has a state member; with 2 such uploads before
        // the login, the test needs a third.
        for (JsonElement upload : Host.platform().getUploads()) {
            n += upload.getAsJsonObject().getAsJsonObject("params").has("state") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aWrongPasswordShowsThePlatformsMessage() throws Exception {
        final Activity splash = loginScreen();
        Host.login(splash, "driller", "wrong");

        // The exact text of the platform's failure message must arrive as a toast.
        assertTrue(Host.await(() -> "登陆结果:账号或密码不正确".equals(ShadowToast.getTextOfLatestToast()), 60000));
        // the reply's thread closes the progress box just after it sends the message
        assertTrue(Host.await(() -> !((KProgressHUD) ShadowDialog.getLatestDialog()).isShowing(), 5000));
        assertTrue(Host.loginDialog(splash).isShowing());
        assertFalse(guideStarted(splash));
    }

    @Test
    public void withTheDownloadServerOffTheOnlineLoginSaysSoAndClosesItsProgressBox() throws Exception {
        // Set before launch, so the online login finds the download server closed; its toast and
        // the closed progress box are checked at once, without await.
        ConfigUtil.getInstance().setDownloadTrans(DeviceTransEnum.CLOSE);
        Activity splash = loginScreen();
        Host.login(splash, "driller", "drill123");

        assertEquals("上传未开启", ShadowToast.getTextOfLatestToast());
        assertFalse(((KProgressHUD) ShadowDialog.getLatestDialog()).isShowing());
        assertTrue(Host.loginDialog(splash).isShowing());
    }

    @Test
    public void aSecondStartAfterALoginGoesToTheGuideWithoutTheDialog() throws Exception {
        Activity first = loginScreen();
        Host.login(first, "admin", "DEFAULT_PASSWORD");
        // Takes the guide intent off the first splash's queue so the second launch is judged on
        // its own.
        Host.next(first);

        final Activity splash = Host.launch();
        // A remembered login skips the dialog, and the guide must follow within 10 s.
        assertNull(Host.loginDialog(splash));
        assertTrue(Host.await(() -> guideStarted(splash), 10000));
        assertTrue(Host.next(splash) instanceof GuideActivity_H);
    }
}
