/*
 * Runs the guide screen end to end under Robolectric. Each test sets up serial lines for the GNSS
 * receiver and the length meter, launches the app and logs in, stores zones and piles in the
 * database, then feeds sentences and counts and checks the views, toasts and stored rows. Fixes
 * reach the test through the Tracks observer bound on the strategy, so feed waits for each
 * sentence to pass before anything is asserted. The shared ConfigUtil singleton is copied in setUp
 * and restored in tearDown, and Host is logged out on both sides, so the tests do not depend on
 * their order.
 */
package com.fenrania.rotaryDrillRig.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.BaseApp;
import com.fenrania.rotaryDrillRig.start.Host;
import com.fenrania.rotaryDrillRig.start.Line;
import com.fenrania.rotaryDrillRig.ui.activity.CalibrationActivity;
import com.fenrania.rotaryDrillRig.ui.activity.GuideActivity_H;
import com.fenrania.rotaryDrillRig.ui.activity.PileZoneManagerActivity;
import com.fenrania.rotaryDrillRig.ui.activity.ProjectManagerActivity;
import com.fenrania.rotaryDrillRig.ui.activity.ResultQueryActivity;
import com.fenrania.rotaryDrillRig.ui.activity.SettingActivity;
import com.fenrania.rotaryDrillRig.ui.dialog.DialogMenu;
import com.fenrania.rotaryDrillRig.ui.dialog.DialogPileList;
import com.fenrania.rotaryDrillRig.ui.dialog.DialogTip;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.strategy.AutoDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyObserve;
import com.tj.cn.baseframework.bus.track.map.Map;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.bus.track.map.Transform;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.platform.PlatformServer;

/**
 * The guide screen as the program opens it after the administrator's login, its sensors fed
 * through the stand-in serial ports and the platform stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w820dp-h500dp-land")
public class GuideTest {

    /**
     * Process-wide singleton: every setter a test calls stays in effect for later tests unless
     * tearDown restores the copy.
     */
    private final ConfigUtil config = ConfigUtil.getInstance();
    /**
     * Every Line opened by board or encoder, closed in tearDown only after the servers on their
     * ports are unregistered.
     */
    private final List<Line> lines = new ArrayList<>();
    /**
     * One observer per test instance, bound lazily by the first feed and unbound by name in
     * tearDown.
     */
    private final Tracks tracks = new Tracks();
    /**
     * Only the download test starts one, so it stays null elsewhere; tearDown checks for that.
     */
    private PlatformServer platform;
    /**
     * Copy of the config properties taken before the test changes any of them.
     */
    private Properties settings;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Cloned rather than referenced, because tearDown clears the live table before putting
        // these entries back.
        settings = (Properties) config.getConfig().clone();
        Host.pointDownloadAtPlatform();
        // Every test starts in manual strategy with the BeiDou switch off. Tests that need auto
        // mode turn it on themselves, and the strategy test checks that auto is refused until
        // BeiDou is on.
        config.setAutoStrategy(false);
        config.setIsBeiDou(false);
        // Clears any login an earlier test left, so the launcher shows the login dialog again.
        Host.logOut();
    }

    @After
    public void tearDown() {
        // Leaves the guide screen first, so nothing on it keeps reading the bus while the bus is
        // torn down.
        Host.leaveGuide();
        CanBus bus = CanBus.Instance();
        // Removes the Tracks observer by the name feed bound it with.
        bus.getStrategy().getStrategy().unBindObserver("GuideTest");
        bus.getProcess().unBindDataSource(null);
        // Resets the global work flag, which a test that fails after a start would leave set.
        BaseApp.setIsWork(false);
        // the port's name is given to the next pty, so its server goes before the pty
        bus.getSsm().unRegister("SSM_BOARD");
        bus.getSsm().unRegister("SSM_ENCODER");
        for (Line line : lines) {
            line.close();
        }
        if (platform != null) {
            platform.stop();
        }
        Host.logOut();
        // Clearing before putAll also drops keys a test added, not only the values it changed.
        config.getConfig().clear();
        config.getConfig().putAll(settings);
        // These static flags mirror the config but are not touched by putAll, so they are copied
        // back from the restored values.
        SysOperator.isBeiDou = config.getIsBeiDou();
        SysOperator.isAutoDownload = config.getAutoStrategy();
    }

    @Test
    public void aPileIsPickedOnTheMapAndInTheListAndGuidedTo() throws Exception {
        Line gnss = board();
        Activity splash = loginScreen();
        // The first fix gives the rig's plane coordinates as {north, east}. The piles are placed
        // relative to it, A 0.2 m north and B 3 m east, so the guide distances come out exact.
        double[] p = position(gnss, 30.61, 108.0);
        zone("GUIDE-Z1", PilingZoneTypeEnum.manully, pile("G1-A", "A", p[0] + 0.2, p[1], 1, 1), pile("G1-B", "B", p[0], p[1] + 3, 1, 2));
        GuideActivity_H guide = guide(splash, "GUIDE-Z1");
        MapView mapView = guide.findViewById(R.id.cfgmap_guide);
        Map map = mapView.getMap();

        // getCurPoint holds east in X and north in Y, the reverse of the order position returns.
        feed(gnss, 30.61, 108.0, 2);
        assertEquals(p[1], map.getCurPoint().X, 0.001);
        assertEquals(p[0], map.getCurPoint().Y, 0.001);
        double zoom = map.getZoom();
        click(guide, R.id.btn_pluszoom_guide);
        // Zoom in divides the scale by 1.4 and zoom out divides it by 0.8, so the two clicks leave
        // zoom / 1.4 / 0.8, about 0.893 of the start.
        assertEquals(zoom / 1.4, map.getZoom(), 1e-9);
        click(guide, R.id.btn_minuszoom_guide);
        assertEquals(zoom / 1.4 / 0.8, map.getZoom(), 1e-9);
        // Moves the map away so the location button has something to undo; the button recenters on
        // the rig's east coordinate.
        map.setLocation(new Point2D(0, 0));
        click(guide, R.id.btn_locationzoom_guide);
        assertEquals(p[1], map.getCenter().X, 0.001);

        // a double tap on pile B
        PointF b = Transform.WorldToMap(new Point2D(p[1] + 3, p[0]), map);
        // Only ACTION_DOWN events are sent. Two of them at B's screen point make the double tap
        // that selects B, and WorldToMap takes east as X and north as Y.
        tap(mapView, b);
        tap(mapView, b);
        Host.idle();
        assertEquals("B", text(guide, R.id.tv_pilename_guide));
        assertEquals("GUIDE-Z1 zone", text(guide, R.id.tv_zoneName_guide));
        // A new fix recomputes the offsets from the rig at p to B: 3 m east gives 300 cm to the
        // side and 0 cm ahead.
        feed(gnss, 30.61, 108.0, 1);
        assertEquals("向右➡ 300cm", text(guide, R.id.tv_left_guide));
        assertEquals("向前⬆ 0cm", text(guide, R.id.tv_front_guide));

        // pile A from the list
        DialogPileList list = openPileList(guide);
        ListView piles = list.findViewById(R.id.lv_pilelist);
        assertEquals(2, piles.getCount());
        // The row is found by name because the order of the list is not fixed here.
        piles.performItemClick(null, indexOf(piles, "A"), 0);
        Host.idle();
        // Picking a row closes the dialog. A lies 0.2 m north of the rig, so the next fix shows 20
        // cm ahead and 0 cm to the side.
        assertFalse(list.isShowing());
        assertEquals("A", text(guide, R.id.tv_pilename_guide));
        feed(gnss, 30.61, 108.0, 1);
        assertEquals("向右➡ 0cm", text(guide, R.id.tv_left_guide));
        assertEquals("向前⬆ 20cm", text(guide, R.id.tv_front_guide));

        // searches: row 1 column 2 finds B, a name that no pile has finds nothing
        list = openPileList(guide);
        piles = list.findViewById(R.id.lv_pilelist);
        ((EditText) list.findViewById(R.id.et_row_pilelist)).setText("1");
        ((EditText) list.findViewById(R.id.et_col_pilelist)).setText("2");
        // Row 1 with column 2 matches only B, because pile's col argument is stored as Sequence.
        list.findViewById(R.id.btn_rowcol_pilelist).performClick();
        assertEquals(1, piles.getCount());
        assertEquals("B", ((PilePointModel) piles.getItemAtPosition(0)).getPileName());
        ((EditText) list.findViewById(R.id.et_name_pilelist)).setText("ZZZ");
        list.findViewById(R.id.btn_name_pilelist).performClick();
        // With no match the list empties and the empty-list text is shown in its place.
        assertEquals(0, piles.getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty_pilelist).getVisibility());
    }

    @Test
    public void aPileIsWorkedFromStartToStopInManualMode() throws Exception {
        Line encoder = encoder();
        // No GNSS line here: the pile's coordinates are arbitrary plane values and only the depth
        // is checked.
        zone("GUIDE-Z2", PilingZoneTypeEnum.manully, pile("G2-C", "C", 3370000, 500000, 1, 1));
        GuideActivity_H guide = openGuide("GUIDE-Z2");
        // Before any count arrives the drill height reads 0.00.
        assertEquals("0.00", text(guide, R.id.tv_drillHeight_guide));
        // The zone has one pile, so index 0 is C.
        openPileList(guide).<ListView>findViewById(R.id.lv_pilelist).performItemClick(null, 0, 0);
        Host.idle();

        click(guide, R.id.btn_startpiling_guide);
        // The start completes later, so its toast is awaited for up to 30 s.
        assertTrue(Host.await(() -> "开始记录".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals("停止", text(guide, R.id.btn_startpiling_guide));
        // Counts 1100, 1200 and 1350 give 1.00, 2.00 and 3.50 m by (count - 1000) * 0.01. The
        // pause lets each length reach the screen and be recorded on its own.
        for (int count : new int[]{1100, 1200, 1350}) {
            encoder.count(count);
            Thread.sleep(300);
        }
        assertTrue(Host.await(() -> "3.50".equals(text(guide, R.id.tv_drillDepth_guide)), 10000));

        // the records are written by the upload manager's own thread (every 5 s), and the report at stop reads them
        final List<PilingProcessModel> rows = new ArrayList<>();
        // Polls the database for up to 10 s until all three records, one per length, are stored,
        // read in OrderNumber order.
        assertTrue(Host.await(() -> {
            rows.clear();
            rows.addAll(new PilingProcessDaoImpl().queryAll(new SqlParam.Builder("PilingProcessModel")
                    .selection("UUID = ?", new String[]{"G2-C"}).orderBy("OrderNumber").build()));
            return rows.size() == 3;
        }, 10000));
        // The last record holds the final 3.5 m depth.
        assertEquals(3.5f, rows.get(2).getDrillingDepth(), 0.001f);
        click(guide, R.id.btn_startpiling_guide);
        assertTrue(Host.await(() -> "已加入上传队列".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals("开始", text(guide, R.id.btn_startpiling_guide));
        // Stopping clears the selected pile and the global work flag.
        assertEquals("", text(guide, R.id.tv_pilename_guide));
        assertFalse(BaseApp.getIsWork());
        // deeper than the work minimum (3 m): the pile is stored as finished, so the result screen lists it
        assertEquals(String.valueOf(PileFinishStateEnum.FINISH.getMode()), column("PilePointModel", "G2-C", "IsFinish"));
    }

    @Test
    public void aWorkedPileKeepsTheActualPositionInItsRowAndResult() throws Exception {
        Line gnss = board();
        Line encoder = encoder();
        Activity splash = loginScreen();
        double[] p = position(gnss, 30.65, 108.0);
        zone("GUIDE-Z8", PilingZoneTypeEnum.manully, pile("G8-F", "F", p[0] + 0.2, p[1], 1, 1));
        GuideActivity_H guide = guide(splash, "GUIDE-Z8");
        openPileList(guide).<ListView>findViewById(R.id.lv_pilelist).performItemClick(null, 0, 0);
        Host.idle();
        click(guide, R.id.btn_startpiling_guide);
        assertTrue(Host.await(() -> "开始记录".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // 1200 and 1400 give 2.00 and 4.00 m, past the work minimum.
        for (int count : new int[]{1200, 1400}) {
            encoder.count(count);
            Thread.sleep(300);
        }
        assertTrue(Host.await(() -> "4.00".equals(text(guide, R.id.tv_drillDepth_guide)), 10000));
        // past the work minimum, the next fix is recorded as the pile's actual position
        feed(gnss, 30.65, 108.0, 2);
        // the report at stop reads the records, which reach the database every 5 s: both, so that it finds the 4 m
        assertTrue(Host.await(() -> new PilingProcessDaoImpl().queryAll(new SqlParam.Builder("PilingProcessModel")
                .selection("UUID = ?", new String[]{"G8-F"}).build()).size() == 2, 10000));
        // Stopping writes the result row from the stored records and the recorded fix.
        click(guide, R.id.btn_startpiling_guide);
        assertTrue(Host.await(() -> "已加入上传队列".equals(ShadowToast.getTextOfLatestToast()), 30000));

        // The actual position is the fix at p, not the design point 0.2 m north of it.
        assertEquals(p[0], Double.parseDouble(column("PilePointModel", "G8-F", "InfactX")), 1e-6);
        assertEquals(p[1], Double.parseDouble(column("PilePointModel", "G8-F", "InfactY")), 1e-6);
        // Actualloc begins with north and then east, each to 8 decimals and each followed by λ.
        assertTrue(column("ResultModel", "G8-F", "Actualloc").startsWith(String.format(Locale.US, "%.8fλ%.8fλ", p[0], p[1])));
        // the hole deviation in mm is the real one: 0.2 m north of the design point
        assertEquals(200, Integer.parseInt(column("ResultModel", "G8-F", "HoleDeviationX")), 1);
        // Both points share the east coordinate, so this deviation is exactly zero.
        assertEquals("0", column("ResultModel", "G8-F", "HoleDeviationY"));
    }

    @Test
    public void aRowNumberTooLongForAnyPileFindsNoneAndANameSkipsNamelessPiles() throws Exception {
        // The second pile has a null name, to check that the name search passes over it.
        zone("GUIDE-Z9", PilingZoneTypeEnum.manully, pile("G9-G", "G", 3370000, 500000, 1, 1),
                pile("G9-N", null, 3370003, 500000, 1, 2));
        DialogPileList list = openPileList(openGuide("GUIDE-Z9"));
        ((EditText) list.findViewById(R.id.et_row_pilelist)).setText("99999999999");
        list.findViewById(R.id.btn_rowcol_pilelist).performClick();
        assertEquals(0, list.<ListView>findViewById(R.id.lv_pilelist).getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty_pilelist).getVisibility());

        ((EditText) list.findViewById(R.id.et_name_pilelist)).setText("G");
        // "G" matches pile G and not the nameless pile, leaving one row.
        list.findViewById(R.id.btn_name_pilelist).performClick();
        assertEquals(1, list.<ListView>findViewById(R.id.lv_pilelist).getCount());
    }

    @Test
    public void theTitleSignalGoesOffWhenFixedPositionsStop() throws Exception {
        Line gnss = board();
        // No zone is stored under this id, so the screen opens without piles.
        GuideActivity_H guide = openGuide("GUIDE-NONE");
        feed(gnss, 30.66, 108.0, 2);
        // Gives the title's periodic check time to run after the fixes.
        Host.idleFor(1000);
        assertEquals("信号:有", text(guide, R.id.tv_signal_title));
        // 3.5 s of real time with no sentences, after which the next check shows the signal as
        // off.
        Thread.sleep(3500);
        Host.idleFor(1000);
        assertEquals("信号:无", text(guide, R.id.tv_signal_title));
    }

    @Test
    public void theAutoStrategyOpensAndClosesAPileAndTheOperatorMarksIt() throws Exception {
        Line gnss = board();
        Line encoder = encoder();
        // Auto mode is set before the login, so the guide screen starts with an AutoDataSource.
        config.setAutoStrategy(true);
        Activity splash = loginScreen();
        double[] d = position(gnss, 30.63, 108.0);
        // D lies 0.2 m north of the fix, close enough for the strategy to open work on it.
        zone("GUIDE-Z3", PilingZoneTypeEnum.manully, pile("G3-D", "D", d[0] + 0.2, d[1], 1, 1));
        GuideActivity_H guide = guide(splash, "GUIDE-Z3");
        assertTrue(CanBus.Instance().getStrategy().getDataSource() instanceof AutoDataSource);
        // The auto source holds the zone's piles only after a delay, so this waits up to 5 s for D
        // to be there.
        assertTrue(Host.await(() -> CanBus.Instance().getStrategy().getDataSource().getPilesInZone().size() == 1, 5000));

        // Up to 13 fixes at the rig's position, stopping as soon as the strategy opens work on D.
        for (int i = 0; i < 13 && !BaseApp.getIsWork(); i++) {
            feed(gnss, 30.63, 108.0, 1);
        }
        assertTrue(Host.await(() -> "开始记录".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals("D", text(guide, R.id.tv_pilename_guide));
        // In auto mode the start button marks the open pile instead of starting it.
        assertEquals("标记", text(guide, R.id.btn_startpiling_guide));
        click(guide, R.id.btn_startpiling_guide);
        assertEquals("标记成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已标记", text(guide, R.id.btn_startpiling_guide));

        for (int count : new int[]{1200, 1400}) {
            encoder.count(count);
            Thread.sleep(300);
        }
        assertTrue(Host.await(() -> "4.00".equals(text(guide, R.id.tv_drillDepth_guide)), 10000));
        // 0.0001° of latitude is about 11 m north, away from D. Fixes go on until the strategy
        // closes the work, 13 at most.
        for (int i = 0; i < 13 && BaseApp.getIsWork(); i++) {
            feed(gnss, 30.6301, 108.0, 1);
        }
        assertTrue(Host.await(() -> "已加入上传队列".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // After the close the button is back to marking, ready for the next pile.
        assertEquals("标记", text(guide, R.id.btn_startpiling_guide));
        assertFalse(BaseApp.getIsWork());
    }

    @Test
    public void inAutoModeThePilesAroundTheRigAreDownloadedFromThePlatform() throws Exception {
        Line gnss = board();
        config.setAutoStrategy(true);
        Activity splash = loginScreen();
        double[] r = position(gnss, 30.64, 108.0);
        // Region id of the rig's position. Both piles get it, so a download around the rig returns
        // them.
        String rid = CutToRid.combine2Rid(r[0], r[1]);
        File data = tmp.newFile();
        // Platform data: one zone and two piles, 2 m and 4 m north of the rig, with design values
        // written to 3 decimals.
        Files.write(data.toPath(), String.format(Locale.US, "{\"users\":[],\"zones\":[{\"SiteIntervalId\":\"GUIDE-Z4\",\"SiteId\":\"S4\",\"PilingZoneName\":\"4号桩区\"}],"
                + "\"piles\":[{\"UUID\":\"G4-1\",\"PileName\":\"4-1\",\"DesignX\":%.3f,\"DesignY\":%.3f,\"SiteIntervalId\":\"GUIDE-Z4\",\"Rid\":%s},"
                + "{\"UUID\":\"G4-2\",\"PileName\":\"4-2\",\"DesignX\":%.3f,\"DesignY\":%.3f,\"SiteIntervalId\":\"GUIDE-Z4\",\"Rid\":%s}]}",
                r[0] + 2, r[1], rid, r[0] + 4, r[1], rid).getBytes(StandardCharsets.UTF_8));
        platform = new PlatformServer(data, 0);
        // Downloads go to the local server at the port it reports, and the download server is then
        // re-initialised with that address.
        config.setDownloadSerial("http://127.0.0.1", platform.getPort());
        CanBus.Instance().getSsm().initDownloadServer();
        GuideActivity_H guide = guide(splash, "GUIDE-NONE");

        // Before any fix the list button is refused with a toast and nothing is downloaded.
        click(guide, R.id.btn_pilelist_guide);
        assertEquals("当前无卫星", ShadowToast.getTextOfLatestToast());

        feed(gnss, 30.64, 108.0, 1);
        click(guide, R.id.btn_pilelist_guide);
        // After one fix the same button downloads around the rig; the success toast is awaited for
        // up to 30 s.
        assertTrue(Host.await(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()), 30000));
        // The zone is stored exactly once, with the network type.
        assertEquals(1, new PilingZoneDaoImpl().queryCount(new SqlParam.Builder("PilingZoneModel")
                .selection("SiteIntervalId = ? AND Type = ?", new String[]{"GUIDE-Z4", String.valueOf(PilingZoneTypeEnum.network.type)}).build()));
        assertEquals(Arrays.asList("4-1", "4-2"), pileNames("GUIDE-Z4"));
        List<String> shown = new ArrayList<>();
        // The piles also reach the track's data source, which feeds the map.
        for (PilePointModel pile : CanBus.Instance().getTrack().getComponent().getDataSource().getPilesInZone()) {
            shown.add(pile.getPileName());
        }
        assertTrue(shown.containsAll(Arrays.asList("4-1", "4-2")));
    }

    @Test
    public void theEncoderIsZeroedFromTheGuide() throws Exception {
        Line encoder = encoder();
        GuideActivity_H guide = openGuide("GUIDE-NONE");
        // Lengths the encoder server reports, in order, each read with a 5 s timeout.
        final BlockingQueue<Float> lengths = new LinkedBlockingQueue<>();
        EncoderServer server = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
        server.bindSubject("GuideTest", new EncoderObserver() {
            @Override
            public void notifyLength(float length) {
                lengths.add(length);
            }
        });
        try {
            // zeroed right after power-on, at reading 0
            encoder.count(0);
            assertNotNull(lengths.poll(5, TimeUnit.SECONDS));

            // The clear button stays hidden until the zone name is clicked, and a second click
            // hides it again.
            assertEquals(View.GONE, guide.findViewById(R.id.btn_clear_guide).getVisibility());
            click(guide, R.id.tv_zoneName_guide);
            click(guide, R.id.btn_clear_guide);
            assertEquals("清零完成", ShadowToast.getTextOfLatestToast());
            // Zeroing stores the current count, 0, as the new base.
            assertEquals(0, config.getEncoderBase());
            click(guide, R.id.tv_zoneName_guide);
            assertEquals(View.GONE, guide.findViewById(R.id.btn_clear_guide).getVisibility());

            // 100 counts of 0.01 m from the new zero
            encoder.count(100);
            // With base 0, count 100 gives 100 * 0.01 = 1.0 m.
            assertEquals(1.0f, lengths.poll(5, TimeUnit.SECONDS), 1e-4f);
        } finally {
            // Unbinding in finally keeps this observer from outliving a failed assertion.
            server.unBindSubject("GuideTest");
        }
    }

    @Test
    public void theMenuOpensEachScreenAndAsksBeforeExit() throws Exception {
        GuideActivity_H guide = openGuide("GUIDE-NONE");
        // Each menu button paired with the screen it must open.
        Object[][] entries = {{R.id.btn_project_menu, ProjectManagerActivity.class}, {R.id.btn_import_menu, PileZoneManagerActivity.class},
                {R.id.btn_calibration_menu, CalibrationActivity.class}, {R.id.btn_setting_menu, SettingActivity.class},
                {R.id.btn_upload_menu, ResultQueryActivity.class}};
        for (Object[] entry : entries) {
            DialogMenu menu = openMenu(guide);
            menu.findViewById((Integer) entry[0]).performClick();
            assertFalse(menu.isShowing());
            // Host.next gives the screen the click started, and backTo returns to the guide before
            // the menu is opened for the next entry.
            Activity screen = Host.next(guide);
            assertEquals(entry[1], screen.getClass());
            Host.backTo(guide);
        }

        // Exit only asks first; cancelling closes the question and the guide stays open.
        openMenu(guide).findViewById(R.id.btn_exit_menu).performClick();
        DialogTip tip = (DialogTip) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("是否确认退出?", ((TextView) tip.findViewById(R.id.tv_message_tip)).getText().toString());
        tip.findViewById(R.id.btn_cancel_tip).performClick();
        assertFalse(tip.isShowing());
    }

    @Test
    public void theStrategyAndBeiDouSwitchesAndTheStartsThatAreRefused() throws Exception {
        // A null type stores the pile without any zone record, so starting work on it is refused.
        zone("GUIDE-Z7", null, pile("G7-E", "E", 3370100, 500100, 1, 1));
        GuideActivity_H guide = openGuide("GUIDE-Z7");

        // With no pile selected, start is refused at once.
        click(guide, R.id.btn_startpiling_guide);
        assertEquals("请选择桩点", ShadowToast.getTextOfLatestToast());
        openPileList(guide).<ListView>findViewById(R.id.lv_pilelist).performItemClick(null, 0, 0);
        Host.idle();
        click(guide, R.id.btn_startpiling_guide);
        assertTrue(Host.await(() -> "无当前桩区记录".equals(ShadowToast.getTextOfLatestToast()), 30000));
        assertEquals("开始", text(guide, R.id.btn_startpiling_guide));

        // Switching to auto is refused while BeiDou mode is off.
        click(guide, R.id.ll_strategy_guide_h);
        assertEquals("非北斗模式中,无法切换为自动模式", ShadowToast.getTextOfLatestToast());
        // The BeiDou button sets both the static flag and the stored config.
        click(guide, R.id.btn_beidoumode_guide);
        assertTrue(SysOperator.isBeiDou);
        assertTrue(config.getIsBeiDou());

        // Once in auto mode, BeiDou cannot be turned off, and start is refused while no work is
        // open.
        switchStrategy(guide);
        assertEquals("自动", text(guide, R.id.tv_strategy_guide_h));
        assertTrue(config.getAutoStrategy());
        assertTrue(CanBus.Instance().getStrategy().getDataSource() instanceof AutoDataSource);
        click(guide, R.id.btn_beidoumode_guide);
        assertEquals("自动模式无法切换为非北斗模式", ShadowToast.getTextOfLatestToast());
        click(guide, R.id.btn_startpiling_guide);
        assertEquals("当前未开始工作", ShadowToast.getTextOfLatestToast());

        // Switching back to manual also turns off automatic download.
        switchStrategy(guide);
        assertEquals("手动", text(guide, R.id.tv_strategy_guide_h));
        assertFalse(config.getAutoStrategy());
        assertFalse(SysOperator.isAutoDownload);
    }

    /** The launcher, the storage permission and the administrator's login with this zone as the working one. */
    private static GuideActivity_H openGuide(String zone) throws Exception {
        return guide(loginScreen(), zone);
    }

    /** The launcher started and the storage permission allowed: the bus is open, the login dialog up. */
    private static Activity loginScreen() throws Exception {
        Activity splash = Host.launch();
        Host.grantStorage(splash);
        return splash;
    }

    /** The administrator logs in with this zone as the working one: the guide screen. */
    private static GuideActivity_H guide(Activity splash, String zone) throws Exception {
        Host.login(splash, "admin", "DEFAULT_PASSWORD");
        // The working zone is set and saved after the login and before the next screen is taken,
        // so the guide opens on this zone.
        SysOperator.setSiteIntervalId(zone);
        SysOperator.saveConfig();
        GuideActivity_H guide = (GuideActivity_H) Host.next(splash);
        // Runs what the new screen posted, so callers can read its views at once.
        Host.idle();
        return guide;
    }

    /**
     * The strategy switch asks for confirmation in both directions; confirming switches and closes
     * the dialog.
     */
    private void switchStrategy(GuideActivity_H guide) {
        click(guide, R.id.ll_strategy_guide_h);
        DialogTip tip = (DialogTip) ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.btn_confirm_tip).performClick();
        Host.idle();
        assertFalse(tip.isShowing());
    }

    private static DialogMenu openMenu(GuideActivity_H guide) {
        click(guide, R.id.btn_menu_guide);
        // The menu is taken as the latest dialog shown, so no other dialog may open in between.
        return (DialogMenu) ShadowDialog.getLatestDialog();
    }

    private static DialogPileList openPileList(GuideActivity_H guide) throws Exception {
        click(guide, R.id.btn_pilelist_guide);
        // Waits up to 10 s for the latest dialog to be a pile list that is showing, since it need
        // not appear within the click.
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof DialogPileList && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return (DialogPileList) ShadowDialog.getLatestDialog();
    }

    private static int indexOf(ListView piles, String name) {
        for (int i = 0; i < piles.getCount(); i++) {
            if (name.equals(((PilePointModel) piles.getItemAtPosition(i)).getPileName())) {
                return i;
            }
        }
        // -1 when no row has the name.
        return -1;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted, so the caller sees its effect.
        Host.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(MapView view, PointF at) {
        long now = SystemClock.uptimeMillis();
        // A single down event at the point with meta state 0; no up event is ever sent.
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /** GNSS receiver on a stand-in serial port, as the board settings screen saves it. */
    private Line board() throws Exception {
        // Every test calls this before the launch, so the bus opens the line's device as the GNSS
        // port at 9600 baud.
        Line line = new Line();
        lines.add(line);
        config.setGnssTrans(DeviceTransEnum.SerialPort);
        config.setGnssSerial(line.device, 9600);
        return line;
    }

    /** A hall-type length meter on a stand-in serial port: length = (count - 1000) * 0.01 m. */
    private Line encoder() throws Exception {
        Line line = new Line();
        lines.add(line);
        config.setEncoderTrans(DeviceTransEnum.SerialPort);
        // Base 1000 and unit 0.01 give the formula above, so count 1350 reads 3.50 m.
        config.setEncoderSerial(line.device, 9600, 0);
        config.setEncoderType(3);
        config.setEncoderUnit(0.01f);
        config.setEncoderBase(1000);
        config.setEncoderCW(0);
        // 2D guidance: the length meter alone gives the depth
        config.setgnssModelSet(0, 1, 0, 0, 0, 0, 0);
        return line;
    }

    /** {north, east} of a position as the program converts it from the receiver's sentence. */
    private double[] position(Line gnss, double lat, double lon) throws Exception {
        // Uses one fix; its mould track holds the converted north in MouldX and east in MouldY.
        feed(gnss, lat, lon, 1);
        MouldTrack track = tracks.last;
        return new double[]{track.getMouldX(), track.getMouldY()};
    }

    /** n GGA sentences, each waited for until the strategy has passed it on, then shown. */
    private void feed(Line gnss, double lat, double lon, int n) throws Exception {
        // Binds once per test on first use, after the launch has created the bus.
        if (!tracks.bound) {
            CanBus.Instance().getStrategy().getStrategy().bindObserver("GuideTest", tracks);
            tracks.bound = true;
        }
        for (int i = 0; i < n; i++) {
            gnss.gga(lat, lon);
            // Waits up to 5 s for the strategy to pass the sentence on; null means it never did,
            // and the test fails.
            tracks.last = tracks.got.poll(5, TimeUnit.SECONDS);
            assertNotNull("no mould track", tracks.last);
            // A short pause and then idling let the screen show the fix before the caller asserts.
            Thread.sleep(50);
            Host.idle();
        }
    }

    /** Stores the zone (none when type is null) and its piles. */
    private static void zone(final String id, final PilingZoneTypeEnum type, PilePointModel... piles) {
        // REPLACE overwrites a row with the same id left by an earlier run.
        if (type != null) {
            new PilingZoneDaoImpl().insert(new SqlParam.Builder("PilingZoneModel").build(), Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int position) {
                    PilingZoneModel zone = new PilingZoneModel();
                    zone.setSiteIntervalId(id);
                    // The zone name is the id plus " zone", which the guide shows, for example
                    // "GUIDE-Z1 zone".
                    zone.setPilingZoneName(id + " zone");
                    zone.setType(type.type);
                    return zone.getContentValues();
                }
            });
        }
        // Piles take the zone id and name even when no zone record is stored.
        for (PilePointModel pile : piles) {
            pile.setSiteIntervalId(id);
            pile.setPilingZoneName(id + " zone");
        }
        new PilePointDaoImpl().insertAll(new SqlParam.Builder("PilePointModel").build(), Strategy.REPLACE, Arrays.asList(piles));
    }

    private static PilePointModel pile(String uuid, String name, double north, double east, int row, int col) {
        PilePointModel pile = new PilePointModel();
        pile.setUUID(uuid);
        pile.setPileName(name);
        // DesignX is north and DesignY is east, the same order position returns.
        pile.setDesignX(north);
        pile.setDesignY(east);
        // Diameter is fixed at 800; row and col go to Row and Sequence.
        pile.setPileDiameter(800);
        pile.setRow(row);
        pile.setSequence(col);
        return pile;
    }

    /** A column of the stored row of a table with this pile's UUID; null when there is none. */
    private static String column(String table, String uuid, final String column) {
        // An array so the callback can set it; it stays null when the query finds no row.
        final String[] value = {null};
        new PilePointDaoImpl().query(new SqlParam.Builder(table).selection("UUID = ?", new String[]{uuid}).build(), new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                // The column is looked up by name in the matching row.
                int i = cursor.getColumnIndex(column);
                // a cursor gives a REAL as text with six significant digits
                value[0] = cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT ? String.valueOf(cursor.getDouble(i)) : cursor.getString(i);
            }

            @Override
            protected void queryEmptyReal(String query) {
            }
        });
        return value[0];
    }

    /**
     * Names come back in PileName order, so the download test can compare them with a fixed list.
     */
    private static List<String> pileNames(String zone) {
        final List<String> names = new ArrayList<>();
        new PilePointDaoImpl().query(new SqlParam.Builder("PilePointModel").selection("SiteIntervalId = ?", new String[]{zone})
                .orderBy("PileName").build(), new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                PilePointModel pile = new PilePointModel();
                // Fills the model from the cursor's current row, only to read its name.
                pile.fromDdCursor(cursor);
                names.add(pile.getPileName());
            }

            @Override
            protected void queryEmptyReal(String hint) {
            }
        });
        return names;
    }

    /**
     * Observer bound on the strategy: it accepts every open and close and queues each track it
     * receives.
     */
    private static class Tracks implements StrategyObserve {
        /**
         * Blocking, so feed can wait for the next track with a timeout.
         */
        final BlockingQueue<MouldTrack> got = new LinkedBlockingQueue<>();
        /**
         * The track feed took last, and whether this observer is bound yet; both are read and
         * written only by feed.
         */
        MouldTrack last;
        boolean bound;

        /**
         * Accepts every open without any check of its own.
         */
        @Override
        public boolean openWork(PilePointModel model) {
            return true;
        }

        @Override
        public boolean closeWork(PilePointModel model) {
            return true;
        }

        @Override
        public void isHaveWorking(MouldTrack track) {
            // The only callback the tests use: each track is queued for feed.
            got.add(track);
        }

        @Override
        public void working(PilingProcessModel data) {
        }

        @Override
        public void selected(PilePointModel model) {
        }
    }
}
