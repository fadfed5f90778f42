/*
 * Drives the management screens end to end under Robolectric. Each screen test logs in through the
 * splash screen's login dialog, reaches the guide screen and opens a screen from its menu. It then
 * checks what the screen shows in toasts and list rows, and what landed in the database or in
 * SysOperator. The helpers are chained as guide, menu, then pick and click. Every step that clicks
 * idles the main looper, so the work of one click is done before the next view lookup. Test rows
 * are written and read straight through the DAO classes with SqlParam builders. The last test
 * skips the screens and drives VersionUpdate and the download-complete broadcast directly.
 */
package com.fenrania.rotaryDrillRig.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.start.Host;
import com.fenrania.rotaryDrillRig.ui.activity.GuideActivity_H;
import com.fenrania.rotaryDrillRig.ui.activity.PileZoneManagerActivity;
import com.fenrania.rotaryDrillRig.ui.activity.ProjectManagerActivity;
import com.fenrania.rotaryDrillRig.ui.activity.ResultQueryActivity;
import com.fenrania.rotaryDrillRig.util.VersionUpdate;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Project management, file import and result upload, each screen opened from the guide screen's
 * menu with the platform stand-in on 127.0.0.1; and the update receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageTest {

    /**
     * Runs before every test, so every login starts from no session. SysOperator.init(null) loads
     * the stored operator state. A mode of 1 left over from an earlier test is then ended with
     * checkOut.
     */
    @Before
    public void loggedOutWithPlatform() throws Exception {
        Host.pointDownloadAtPlatform();
        SysOperator.init(null);
        if (SysOperator.getMode() == 1) {
            SysOperator.checkOut();
        }
    }

    /** Logs in through the login dialog and answers the guide screen. */
    private static Activity guide(String user, String password) throws Exception {
        // Storage is granted before the login dialog is asked for. The splash screen is the
        // activity that later starts the guide screen, so it is kept final for the polling lambda
        // below.
        final Activity splash = Host.launch();
        Host.grantStorage(splash);
        Dialog dialog = Host.loginDialog(splash);
        ((EditText) dialog.findViewById(R.id.et_username_login)).setText(user);
        ((EditText) dialog.findViewById(R.id.et_password_login)).setText(password);
        dialog.findViewById(R.id.btn_login_login).performClick();
        // The login answer is awaited rather than idled. Host.await polls for up to 20000 ms until
        // the splash screen has started another activity.
        assertTrue(Host.await(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000));
        Activity guide = Host.next(splash);
        assertTrue(guide instanceof GuideActivity_H);
        return guide;
    }

    /** Opens the guide screen's menu, picks an entry and brings up the screen it starts. */
    private static Activity menu(Activity guide, int entry) throws Exception {
        // The menu opens as a dialog. After the idle, the entry id is looked up in the latest
        // dialog, not in the guide screen.
        guide.findViewById(R.id.btn_menu_guide).performClick();
        Host.idle();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        Host.idle();
        // Returns the activity that the menu entry started from the guide screen.
        return Host.next(guide);
    }

    /** Checks the row of the list whose text holds the given text. */
    private static void pick(Activity screen, int list, String text) {
        // Rows are matched on their adapter item's toString, and the first row containing the text
        // wins. For example, "east" would also match any later name that contains it.
        // performItemClick with position and id both set to i acts as a tap on that row.
        ListView view = (ListView) screen.findViewById(list);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (view.getAdapter().getItem(i).toString().contains(text)) {
                view.performItemClick(null, i, i);
                return;
            }
        }
        // Failing here names the text that was looked for, instead of a later failure on an
        // unchecked row.
        throw new AssertionError(text + " not listed");
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idles so that whatever the click posted to the main thread has run before the caller
        // reads toasts or views.
        Host.idle();
    }

    /**
     * Idles first so a toast posted by the last click is shown. The whole text of the latest toast
     * is compared exactly, so a toast with more text does not match.
     */
    private static boolean toastSays(String text) {
        Host.idle();
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects every PilePointModel row that matches the selection, ordered by PileName. queryReal
     * builds one model per cursor row. When nothing matches, queryEmptyReal does nothing and the
     * list stays empty, which the tests use to assert that rows are absent.
     */
    private static List<PilePointModel> piles(String selection, String... args) {
        final List<PilePointModel> piles = new ArrayList<>();
        new PilePointDaoImpl().query(new SqlParam.Builder("PilePointModel").selection(selection, args).orderBy("PileName").build(), new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                PilePointModel pile = new PilePointModel();
                pile.fromDdCursor(cursor);
                piles.add(pile);
            }

            @Override
            protected void queryEmptyReal(String hint) {
            }
        });
        return piles;
    }

    /** The platform's zone 1号桩区 stored as the settings' project page saves it. */
    private static void storeNetworkZone() {
        // The zone carries the platform's ids and the network type. The project screen can then
        // list it before any download has happened.
        final PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId("Z010101");
        zone.setSiteId("S0101");
        zone.setPilingZoneName("1号桩区");
        zone.setType(PilingZoneTypeEnum.network.type);
        // insertReal returns the same values whatever index it is given. Strategy.REPLACE lets a
        // later test store the zone again without a conflict.
        new PilingZoneDaoImpl().insert(new SqlParam.Builder("PilingZoneModel").build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return zone.getContentValues();
            }
        });
    }

    /** Downloads the network zone's piles and makes it the working zone on the project screen. */
    private static void workOnNetworkZone(Activity project) throws Exception {
        // The zone row is checked first, because download and work act on the checked row. The
        // download goes to the platform, so its toast is polled for up to 20 s. The toast's count
        // of 2 is the number of piles the platform holds for this zone.
        pick(project, R.id.lv_zone_project, "1号桩区");
        click(project, R.id.btn_download_project);
        assertTrue(Host.await(() -> toastSays("下载成功:2个桩点"), 20000));
        // Switching answers within the same idle, so one toastSays check suffices here.
        click(project, R.id.btn_work_project);
        assertTrue(toastSays("切换成功"));
    }

    @Test
    public void pickedZoneIsWorkedAndTheGuideDataSourceHoldsItsPiles() throws Exception {
        // The zone must be in the database before the project screen opens, or pick finds no row
        // for it.
        storeNetworkZone();
        Activity project = menu(guide("admin", "DEFAULT_PASSWORD"), R.id.btn_project_menu);
        assertTrue(project instanceof ProjectManagerActivity);

        workOnNetworkZone(project);
        // After the switch, SysOperator holds the zone's ids. A01 is not among the fields
        // storeNetworkZone sets, so it must reach SysOperator through the download or the switch.
        assertEquals("Z010101", SysOperator.getSiteIntervalId());
        assertEquals("S0101", SysOperator.getSiteId());
        assertEquals("A01", SysOperator.getAreaId());
        assertEquals("1号桩区", SysOperator.getSectName());
        // The guide data source is filled after the switch, so the pile count is polled for up to
        // 5 s. The strategy's data source is then expected to hold the same piles, sorted with 1-1
        // first.
        assertTrue(Host.await(() -> CanBus.Instance().getTrack().getComponent().getDataSource().getPilesInZone().size() == 2, 5000));
        assertEquals("1-1", CanBus.Instance().getStrategy().getDataSource().getPilesInZone().get(0).getPileName());
    }

    @Test
    public void importsThreePilesRefusesABadLineAndDeletesTheZone() throws Exception {
        // Both files go in the data directory, where the import screen lists its files. Each line
        // holds a name, a row, a sequence, then the design X, Y and height. The blank line in
        // east.csv must be skipped, not counted as an error.
        File dir = new File(AppEnvironment.getDataDir());
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "east.csv"))) {
            out.write("E1,1,1,3380100.5,500200.25,12.5\nE2,1,2,3380103.5,500200.25,12.5\n\nE3,2,1,3380100.5,500203.25,12.0\n");
        }
        // The second line has x in place of a sequence number.
        try (FileWriter out = new FileWriter(new File(dir, "bad.txt"))) {
            out.write("B1,1,1,3380100.5,500200.25,12.5\nB2,1,x,3380103.5,500200.25,12.5\n");
        }
        Activity zones = menu(guide("admin", "DEFAULT_PASSWORD"), R.id.btn_import_menu);
        assertTrue(zones instanceof PileZoneManagerActivity);

        pick(zones, R.id.lv_file_pilezone, "bad.txt");
        click(zones, R.id.btn_import_pilezone);
        assertTrue(toastSays("第2行格式错误"));
        // B1 was well formed, yet nothing from the refused file is stored.
        assertTrue(piles("PileName = ?", "B1").isEmpty());

        pick(zones, R.id.lv_file_pilezone, "east.csv");
        click(zones, R.id.btn_import_pilezone);
        assertTrue(toastSays("导入成功:3个桩点"));
        // The imported zone is named after the file without its extension. piles sorts by
        // PileName, so E3 is at index 2.
        List<PilePointModel> east = piles("PilingZoneName = ?", "east");
        assertEquals(3, east.size());
        PilePointModel e3 = east.get(2);
        assertEquals("E3", e3.getPileName());
        assertEquals(2, e3.getRow());
        assertEquals(1, e3.getSequence());
        assertEquals(500203.25, e3.getDesignY(), 1e-6);
        assertEquals(12.0, e3.getDesignH(), 1e-6);
        // Exactly one zone of type 0 exists for the site interval id that the import gave the
        // piles.
        assertEquals(1, new PilingZoneDaoImpl().queryCount(new SqlParam.Builder("PilingZoneModel")
                .selection("SiteIntervalId = ? AND Type = ?", new String[]{e3.getSiteIntervalId(), "0"}).build()));

        pick(zones, R.id.lv_zone_pilezone, "east");
        click(zones, R.id.btn_delete_pilezone);
        // Delete asks for confirmation in a tip dialog. Only the confirm button removes the zone's
        // piles and its zone row.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_tip).performClick();
        assertTrue(toastSays("删除成功"));
        assertTrue(piles("PilingZoneName = ?", "east").isEmpty());
        assertEquals(0, new PilingZoneDaoImpl().queryCount(new SqlParam.Builder("PilingZoneModel")
                .selection("SiteIntervalId = ?", new String[]{e3.getSiteIntervalId()}).build()));
    }

    @Test
    public void finishedPileResultIsUploadedToThePlatform() throws Exception {
        // This test logs in as a different user and needs the zone worked on before it can pick a
        // machine.
        storeNetworkZone();
        Activity guide = guide("driller", "drill123");
        Activity project = menu(guide, R.id.btn_project_menu);
        workOnNetworkZone(project);
        click(project, R.id.btn_machine_project);
        // The machine list comes from the platform, so the test polls until an alert dialog
        // appears.
        assertTrue(Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        AlertDialog machines = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the sixth entry, which is expected to give terminal T0006.
        shadowOf(machines).clickOnItem(5);
        Host.idle();
        assertEquals("T0006", SysOperator.getTerminalId());

        // Pile 1-1 finished: marked FINISH, and its result row keyed by this rig's ids.
        final PilePointModel pile = piles("PileName = ?", "1-1").get(0);
        pile.setIsFinish(PileFinishStateEnum.FINISH.getMode());
        new PilePointDaoImpl().update(new SqlParam.Builder("PilePointModel").selection("UUID = ?", new String[]{pile.getUUID()}).build(), new UpdateCallback() {
            @Override
            public ContentValues updateReal(int position) {
                return pile.getContentValues();
            }
        });
        // The result shares the pile's UUID. The upload later sends it as params.uuid, and the
        // loop below matches on that field.
        final ResultModel result = new ResultModel();
        result.setUUID(pile.getUUID());
        result.setTerminalId(SysOperator.getTerminalId());
        result.setMachineId(SysOperator.getMachineId());
        result.setSiteIntervalId(pile.getSiteIntervalId());
        result.setPileNo(pile.getPileName());
        result.setPileDepth(11.5f);
        new ResultDaoImpl().insert(new SqlParam.Builder("ResultModel").build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return result.getContentValues();
            }
        });

        Activity results = menu(guide, R.id.btn_upload_menu);
        assertTrue(results instanceof ResultQueryActivity);
        pick(results, R.id.lv_result, "1-1");
        // Before the upload, the row shows the not-uploaded state.
        assertTrue(((ListView) results.findViewById(R.id.lv_result)).getAdapter().getItem(0).toString().contains("未上传"));
        click(results, R.id.btn_upload_result);
        // The upload goes over HTTP to the platform, so the uploaded toast is polled for up to 40
        // s.
        assertTrue(Host.await(() -> toastSays("已上传"), 40000));

        String depth = null;
        // Scans every upload the platform received for the one whose params.uuid is this pile's,
        // keeping the last match. Its depthvalue is expected with three decimals, so the stored
        // 11.5f becomes "11.500".
        for (JsonElement upload : Host.platform().getUploads()) {
            JsonObject params = upload.getAsJsonObject().getAsJsonObject("params");
            if (params.has("uuid") && pile.getUUID().equals(params.get("uuid").getAsString())) {
                depth = params.get("depthvalue").getAsString();
            }
        }
        assertEquals("11.500", depth);
        // After the upload, the same row shows the uploaded state.
        assertTrue(((ListView) results.findViewById(R.id.lv_result)).getAdapter().getItem(0).toString().contains("已上传"));
    }

    @Test
    public void finishedUpdateDownloadIsInstalledThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // On a device the public Download folder lies in the external storage root; Robolectric
        // keeps it outside, so the root is set to its parent.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // FileProvider keeps the storage paths of the first test of the run; this test's are others.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // The id is read back from the versionUpdate preferences, where updateVersion keeps it.
        // The shadow request for that id is then marked successful, because Robolectric never
        // finishes a download on its own.
        VersionUpdate.getInstance().updateVersion(app, Uri.parse("http://127.0.0.1/rig.apk"));
        long id = app.getSharedPreferences("versionUpdate", Context.MODE_PRIVATE).getLong("downloadId", 0);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // The completion broadcast carries the same id. The receiver then toasts and starts the
        // installer.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        assertTrue(toastSays("下载完成"));

        // The installer is a VIEW intent with the APK MIME type. Its content URI comes from the
        // app's FileProvider authority. The URI holds external/Download/rig.apk only because the
        // storage root was set to the Download folder's parent above. The plain file path is
        // stored under downloadUri.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.fenrania.rotaryDrillRig.fileprovider/external/Download/rig.apk", install.getData().toString());
        assertEquals(new File(downloads, "rig.apk").getPath(), app.getSharedPreferences("versionUpdate", Context.MODE_PRIVATE).getString("downloadUri", null));
    }
}
