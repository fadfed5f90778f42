/*
 * Runs the whole CanBus, opened once per test run, with serial lines fed GGA sentences, hall and
 * encoder replies, a CAN proxy and a local HTTP platform server, then checks what reaches the map,
 * the strategy observer, the database and the uploads. Each test makes its devices through board,
 * hall or encoder, which set the port in ConfigUtil and start the matching SSM server, and loads
 * piles with loadAutoZone. Recorder, bound to the bus's strategy in setUp, turns strategy
 * callbacks into strings and queues mould tracks so feed can wait for each fix. tearDown
 * unregisters servers before closing their lines and restores the settings copied at construction.
 */
package com.tj.cn.baseframework.nodes;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cpdevice.cpcomm.proto.CPVxProtocolProxy;
import com.fenrania.rotaryDrillRig.start.Line;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.strategy.AutoDataSource;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyObserve;
import com.tj.cn.baseframework.bus.strategy.StrategySource;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.bus.track.map.Size;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.SysDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.platform.PlatformServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The bus as the app builds and opens it, fed through the stand-in serial ports, the stand-in CAN
 * bus and the platform stand-in: position to map and strategy, the auto strategy's decisions, a
 * worked pile's records to the database and the platform, the status poll; then the strategy's
 * branches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NodeJobsTest {

    /**
     * The one account in the platform server's users file; uploadServer wraps it as
     * {"users":[...]}.
     */
    private static final String UPLOAD_USER = "{\"username\":\"YOUR_ACCOUNT\",\"password\":\"YOUR_PASSWORD\"}";
    /**
     * Static, so it outlives each test instance and bus.open() runs only in the first test.
     */
    private static boolean opened;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ConfigUtil config = ConfigUtil.getInstance();
    /**
     * Copied as each test instance is built, before its test changes any port; tearDown puts this
     * copy back.
     */
    private final Properties settings = (Properties) config.getConfig().clone();
    private final CanBus bus = CanBus.Instance();
    private final SsmNode ssm = bus.getSsm();
    private final Recorder recorder = new Recorder();
    /**
     * The lines and server keys this test created, which tearDown undoes in that order.
     */
    private final List<Line> lines = new ArrayList<>();
    private final List<String> servers = new ArrayList<>();
    private PlatformServer platform;

    @Before
    public void setUp() {
        // SplashScreenActivity opens the bus once.
        if (!opened) {
            opened = true;
            bus.open();
        }
        // Bound under the key "test" for every test and unbound under the same key in tearDown.
        bus.getStrategy().getStrategy().bindObserver("test", recorder);
    }

    @After
    public void tearDown() {
        bus.getStrategy().getStrategy().unBindObserver("test");
        bus.getProcess().unBindDataSource(null);
        // the port's name is given to the next pty, so its server goes before the pty
        for (String key : servers) {
            ssm.unRegister(key);
        }
        for (Line line : lines) {
            line.close();
        }
        if (platform != null) {
            platform.stop();
        }
        // the ports named in the settings are gone with their ptys
        config.getConfig().clear();
        config.getConfig().putAll(settings);
    }

    @Test
    public void nmeaMovesTheMapPointAndTheStrategysNearestPile() throws Exception {
        Line gnss = board();
        // The two fixes are 0.0001° of latitude apart, about 11 m; pile A sits 0.2 m north of a
        // and pile B 0.3 m east of b, so each fix has one clearly nearest pile.
        double[] a = plane(30.50, 108.0);
        double[] b = plane(30.5001, 108.0);
        IDataSource source = loadAutoZone("NODES-Z1", pile("N1-A", "A", a[0] + 0.2, a[1]), pile("N1-B", "B", b[0], b[1] + 0.3));

        MapView view = new MapView(RuntimeEnvironment.getApplication());
        final List<String> tapped = new ArrayList<>();
        view.setCallBack(new MapViewCallBack() {
            @Override
            public void selected(PilePointModel model) {
                tapped.add(model == null ? null : model.getPileName());
            }
        });
        // as GuideActivity_H binds its map
        bus.getTrack().getComponent().bindMap(view.getMap());
        // The track component works on the same object loadAutoZone returned, so it and the
        // strategy search the same piles.
        assertTrue(source == bus.getTrack().getComponent().getDataSource());

        feed(gnss, 30.50, 108.0, 7);
        assertPoint(a, view.getMap().getCurPoint());
        assertEquals("selected A", recorder.last("selected"));

        feed(gnss, 30.5001, 108.0, 7);
        assertPoint(b, view.getMap().getCurPoint());
        assertEquals("selected B", recorder.last("selected"));

        // A double tap 3 px right of the centred position, 0.1 m a pixel, lands on pile B.
        view.getMap().reSize(new Size(200, 200));
        // After location(), pixel (100, 100) of the 200 × 200 view is the current point b.
        view.location();
        // the frame MapView's thread draws each second
        view.getMap().draw(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        boolean auto = SysOperator.isAutoDownload;
        // The global flag is switched off for the taps and restored in finally, so later tests see
        // it as before even if a tap throws.
        SysOperator.isAutoDownload = false;
        try {
            // Two ACTION_DOWN events at the same spot make the double tap: 103 − 100 = 3 px × 0.1
            // m = 0.3 m east of b, which is pile B's design point.
            tap(view, 103, 100);
            tap(view, 103, 100);
        } finally {
            SysOperator.isAutoDownload = auto;
        }
        // Exactly one selection callback, naming B.
        assertEquals(Collections.singletonList("B"), tapped);
    }

    @Test
    public void autoStrategySelectsOpensAndClosesAPileAsPositionAndHallChange() throws Exception {
        Line gnss = board();
        Line hall = hall();
        double[] c = plane(30.51, 108.0);
        PilePointModel pile = pile("N2-C", "C", c[0] + 0.2, c[1]);
        loadAutoZone("NODES-Z2", pile);

        // At most 13 fixes at c, stopping once C is opened; C must have been selected before it
        // was opened.
        for (int i = 0; i < 13 && !recorder.events.contains("open C"); i++) {
            feed(gnss, 30.51, 108.0, 1);
        }
        assertTrue(recorder.events.toString(), recorder.events.indexOf("selected C") >= 0
                && recorder.events.indexOf("selected C") < recorder.events.indexOf("open C"));

        // the guide screen starts the work; the power head turns while the rig stands off the pile
        startWork(pile, null);
        // Direction 1 first, with the rig about 11 m north of C for 70 fixes.
        hallDirection(hall, 1);
        feed(gnss, 30.5101, 108.0, 70);
        assertEquals(-1, recorder.events.indexOf("close C"));
        // it stops: after the grace time, the 301st update away closes the pile
        hallDirection(hall, 0);
        // 300 fixes, then one more, so the assertions land on both sides of the closing update.
        feed(gnss, 30.5101, 108.0, 300);
        assertEquals(-1, recorder.events.indexOf("close C"));
        feed(gnss, 30.5101, 108.0, 1);
        assertEquals("close C", recorder.last("close"));
    }

    @Test
    public void workShopRecordsReachTheDatabaseAndThePlatform() throws Exception {
        // The platform server is started first so the records can reach it.
        uploadServer(UPLOAD_USER);
        Line encoder = encoder();
        CPVxProtocolProxy can = new CPVxProtocolProxy();
        can.connect(null, null);
        try {
            // These settings must be in place before initInclinationServer starts the server from
            // them.
            config.setAngleTrans(DeviceTransEnum.CAN);
            config.setAngleType(0);
            config.setAngleSerial("0", 250000);
            config.setFilterAngle(false);
            config.setAngleMode("0");
            ssm.initInclinationServer();

            PilePointModel pile = pile("N3-P", "P", 3370000, 500000);
            BlockingQueue<PilingProcessModel> records = new LinkedBlockingQueue<>();
            startWork(pile, records);
            // TPDO1 of the inclinometer: x 1.50, y -2.50, sent until the CAN line has it
            final BlockingQueue<Float> angles = new LinkedBlockingQueue<>();
            ((InclinationServer) ssm.get("SSM_INCLINATION")).bindSubject("test", new InclinationObserver() {
                @Override
                public void notifyAngle(float x, float y, float z, float vertical) {
                    angles.add(x);
                }
            });
            // At most 10 sends, half a second apart; the loop stops at the first angle the
            // observer gets.
            for (int i = 0; i < 10 && angles.isEmpty(); i++) {
                can.sendCanFrame(1, 0x185, false, false, 6, new byte[]{(byte) 0x96, 0x00, 0x06, (byte) 0xFF, 0x28, 0x23});
                Thread.sleep(500);
            }
            assertEquals(Float.valueOf(1.5f), angles.peek());
            // counts over the base of 1000, 0.01 m each
            for (int count : new int[]{1050, 1100, 1150}) {
                encoder.reply(0, count);
                assertNotNull(records.poll(5, TimeUnit.SECONDS));
            }

            List<PilingProcessModel> rows = Collections.emptyList();
            // Records reach the table on another thread, so the table is polled every 100 ms for
            // up to 10 s until all three rows are there.
            for (int i = 0; i < 100 && rows.size() < 3; i++) {
                Thread.sleep(100);
                rows = new PilingProcessDaoImpl().queryAll(new SqlParam.Builder("PilingProcessModel")
                        .selection("UUID = ?", new String[]{"N3-P"}).orderBy("OrderNumber").build());
            }
            assertEquals(3, rows.size());
            for (int i = 0; i < 3; i++) {
                assertEquals(i + 1, rows.get(i).getOrderNumber());
                // OffsetZ of row i is 0.5 × (i + 1): 0.5, 1.0 and 1.5 m, the encoder depths; every
                // row has the same tilt of x 1.5 and y −2.5.
                assertEquals(0.5f * (i + 1), rows.get(i).getOffsetZ(), 0.001f);
                assertEquals(1.5f, rows.get(i).getDegreeX(), 0.001f);
                assertEquals(-2.5f, rows.get(i).getDegreeY(), 0.001f);
            }

            List<String> depths = new ArrayList<>();
            List<String> tilts = new ArrayList<>();
            // For up to 20 s; both lists are rebuilt from all uploads on each pass, so a repeated
            // read never counts an upload twice.
            for (int i = 0; i < 200 && (depths.size() < 3 || tilts.size() < 3); i++) {
                Thread.sleep(100);
                depths.clear();
                tilts.clear();
                for (JsonElement upload : platform.getUploads()) {
                    JsonObject params = upload.getAsJsonObject().getAsJsonObject("params");
                    if (params.has("uuid") && params.get("uuid").getAsString().equals("N3-P")) {
                        if (params.has("depthvalue")) {
                            depths.add(params.get("depthvalue").getAsString());
                        }
                        if (params.has("degreex")) {
                            tilts.add(params.get("degreex").getAsString());
                        }
                    }
                }
            }
            // Sorted so the check does not depend on the order the uploads arrived in; the three
            // tilts are equal and need no sort.
            Collections.sort(depths);
            assertEquals(Arrays.asList("0.50", "1.00", "1.50"), depths);
            assertEquals(Arrays.asList("1.50", "1.50", "1.50"), tilts);
        } finally {
            can.disconnect();
        }
    }

    @Test
    public void statusPollReachesThePlatform() throws Exception {
        // Writes a logged-in user row (State 1) directly, then init(null) loads it as the current
        // operator.
        new SysDaoImpl().insert(new SqlParam.Builder("SysModel").build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                ContentValues values = new ContentValues();
                values.put("RandomCode", "NODES-USER");
                values.put("UserName", "nodes");
                values.put("State", 1);
                return values;
            }
        });
        SysOperator.init(null);
        try {
            uploadServer(UPLOAD_USER);
            JsonObject status = null;
            // Polls for up to 30 s (300 × 100 ms) for an upload that has a state field and the
            // given machinecode.
            for (int i = 0; i < 300 && status == null; i++) {
                Thread.sleep(100);
                for (JsonElement upload : platform.getUploads()) {
                    JsonObject params = upload.getAsJsonObject().getAsJsonObject("params");
                    if (params.has("state") && "482491709571444736".equals(params.get("machinecode").getAsString())) {
                        status = params;
                    }
                }
            }
            assertNotNull("no status upload in 30 s", status);
            assertEquals("1", status.get("type").getAsString());
        } finally {
            // checkOut in finally, so no logged-in user is left for later tests.
            SysOperator.checkOut();
        }
    }

    /**
     * A StrategySource of its own on the bus's mould feed, so that its counters start at zero.
     */
    @Test
    public void strategyBranchesNearFarAboveAndUnderGround() throws Exception {
        Line gnss = board();
        Line encoder = encoder();
        double[] p = plane(30.52, 108.0);
        double[] q = plane(30.5201, 108.0);
        PilePointModel d = pile("N5-D", "D", p[0] + 0.2, p[1]);
        IDataSource source = loadAutoZone("NODES-Z5", d, pile("N5-E", "E", q[0], q[1]));
        // Recorder is bound to this source too, so its events here come from this source's
        // decisions.
        StrategySource strategy = new StrategySource();
        strategy.setDataSource(source);
        strategy.bindObserver("test", recorder);
        strategy.bindBoard();
        try {
            // idle: the first update picks the nearest pile, 6 updates away from it pick again
            feed(gnss, 30.5201, 108.0, 1);
            assertEquals(Collections.singletonList("selected E"), recorder.events);
            // Five fixes away from E still leave one event; the sixth makes the second selection.
            feed(gnss, 30.52, 108.0, 5);
            assertEquals(1, recorder.events.size());
            feed(gnss, 30.52, 108.0, 1);
            assertEquals("selected D", recorder.last("selected"));
            // idle near the pile: the 6th update opens it
            feed(gnss, 30.52, 108.0, 5);
            assertEquals(-1, recorder.events.indexOf("open D"));
            feed(gnss, 30.52, 108.0, 1);
            assertEquals("open D", recorder.last("open"));

            // working deeper than the minimum depth: the 6th update away closes the pile
            BlockingQueue<PilingProcessModel> records = new LinkedBlockingQueue<>();
            // Encoder counts 1200 and 1400 are (1200 − 1000) × 0.01 = 2 m and 4 m.
            startWork(d, records);
            strategy.bindProcess();
            for (int count : new int[]{1200, 1400}) {
                encoder.reply(0, count);
                assertNotNull(records.poll(5, TimeUnit.SECONDS));
            }
            feed(gnss, 30.5201, 108.0, 5);
            // a fix back at the pile breaks the run, so 5 more away do not close it yet
            feed(gnss, 30.52, 108.0, 1);
            feed(gnss, 30.5201, 108.0, 5);
            assertEquals(-1, recorder.events.indexOf("close D"));
            // The sixth away fix in a row since the fix back at D.
            feed(gnss, 30.5201, 108.0, 1);
            assertEquals("close D", recorder.last("close"));

            // lifted above it: far updates no longer close after 6
            encoder.reply(0, 1200);
            assertNotNull(records.poll(5, TimeUnit.SECONDS));
            feed(gnss, 30.5201, 108.0, 12);
            // Still exactly one "close D" after 12 far fixes, twice the 6 that closed it before.
            assertEquals(1, Collections.frequency(recorder.events, "close D"));
        } finally {
            strategy.unBindProcess();
            strategy.unBindObserver("test");
            // the node's own source takes the feed back
            bus.getStrategy().open();
        }
    }

    /**
     * A pile left unfinished earlier whose row is gone: the check for it fails and is tried again,
     * while the start report moves the stored unfinished pile to the one being worked.
     */
    @Test
    public void aLeftOverUnfinishedPileIsCheckedAgainAndTheRunningPileIsNotReportedAsFinished() throws Exception {
        uploadServer(UPLOAD_USER);
        Line gnss = board();
        Line encoder = encoder();
        double[] g = plane(30.53, 108.0);
        PilePointModel pile = pile("N7-G", "G", g[0], g[1]);
        loadAutoZone("NODES-Z7", pile);
        // Names an unfinished pile that has no stored pile row.
        config.setUnFinishPile("N7-GONE");
        final BlockingQueue<PilingProcessModel> records = new LinkedBlockingQueue<>();
        // the first pile of the work, so its start is reported
        WorkShop work = new WorkShop(pile, 0, (float) g[0], (float) g[1], 0f, false, false, 0f, 0f, true);
        bus.getProcess().bindDataSource(work, new ProcessTrackObserver() {
            @Override
            public void ownerTrackDisplay(PilingProcessModel model) {
                records.add(model);
            }
        });
        // 4 m, deeper than the 3 m work minimum
        for (int count : new int[]{1200, 1400}) {
            encoder.reply(0, count);
            assertNotNull(records.poll(5, TimeUnit.SECONDS));
        }
        // Eight fixes at the pile, one second apart.
        for (int i = 0; i < 8; i++) {
            feed(gnss, 30.53, 108.0, 1);
            Thread.sleep(1000);
        }
        // The stored unfinished pile now names the running pile, not the one that has no row.
        assertEquals("N7-G", config.getUnFinishPile());
        for (JsonElement upload : platform.getUploads()) {
            JsonObject params = upload.getAsJsonObject().getAsJsonObject("params");
            // Fails on any upload carrying this machinecode, printing that upload.
            assertTrue(upload.toString(), !"482497435157114880".equals(params.get("machinecode").getAsString()));
        }
    }

    @Test
    public void aPinchZoomsByTheSpreadAndTheFingerLeftAfterItDoesNotPan() {
        MapView view = new MapView(RuntimeEnvironment.getApplication());
        view.getMap().reSize(new Size(400, 400));
        double zoom = view.getMap().getZoom();
        Point2D center = view.getMap().getCenter();
        touch(view, MotionEvent.ACTION_DOWN, 100, 200);
        // The second pointer goes down at index 1, set through the pointer-index bits; the fingers
        // start 40 px apart at x 100 and 140.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 140, 200);
        // the fingers spread from 40 to 200 px apart
        touch(view, MotionEvent.ACTION_MOVE, 100, 200, 300, 200);
        // The spread grows 200 / 40 = 5 times, and the zoom value is divided by that factor.
        assertEquals(zoom / 5, view.getMap().getZoom(), 1e-9);
        // the first finger lifts; the other moves 3 px and lifts
        touch(view, MotionEvent.ACTION_POINTER_UP, 100, 200, 300, 200);
        touch(view, MotionEvent.ACTION_MOVE, 303, 200);
        touch(view, MotionEvent.ACTION_UP, 303, 200);
        // The centre is unchanged, so the remaining finger's 3 px move did not pan the map.
        assertEquals(center.X, view.getMap().getCenter().X, 1e-9);
        assertEquals(center.Y, view.getMap().getCenter().Y, 1e-9);
    }

    /** A touch event with one pointer per x, y pair. */
    private static void touch(MapView view, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the x, y pairs and are the same in every event built here, so id
            // 0 is always the first pair.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Meta and button state 0, precision 1 on both axes, device, edge flags, source and flags
        // all 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /**
     * RefreshRegion's reload around a 1 km grid cell: the cell alone, or with its neighbours.
     */
    @Test
    public void loadAllDataKeepsTheCellAndItsNeighbours() throws Exception {
        // Norths 3000500, 3001500 and 3002500 fall in km 3000, 3001 and 3002; easts 600500, 599500
        // and 600500 fall in km 600, 599 and 600. Around cell (3000, 600), pile 1 is inside, pile
        // 2 is a diagonal neighbour and pile 3 is two cells away.
        IDataSource source = loadAutoZone("NODES-Z6", pile("N6-1", "1", 3000500, 600500),
                pile("N6-2", "2", 3001500, 599500), pile("N6-3", "3", 3002500, 600500));
        source.loadAllData(true, 3000, 600);
        assertEquals(Arrays.asList("1", "2"), names(source.getPilesInZone()));
        source.loadAllData(false, 3000, 600);
        assertEquals(Collections.singletonList("1"), names(source.getPilesInZone()));
        // searchNearest only looks among the loaded piles, so at pile 2's own position it returns
        // pile 1.
        assertEquals("1", source.searchNearest(3001500, 599500).getPileName());
    }

    private static List<String> names(List<PilePointModel> piles) {
        List<String> names = new ArrayList<>();
        for (PilePointModel pile : piles) {
            names.add(pile.getPileName());
        }
        // Sorted so the checks do not depend on load order.
        Collections.sort(names);
        return names;
    }

    private Line board() throws Exception {
        Line line = new Line();
        // The line is recorded before the server starts, so tearDown closes it even if
        // initBoardServer throws; the server key is only recorded once the start succeeded.
        lines.add(line);
        config.setGnssTrans(DeviceTransEnum.SerialPort);
        // The new line's device path becomes the GNSS port at 9600 baud.
        config.setGnssSerial(line.device, 9600);
        ssm.initBoardServer();
        servers.add("SSM_BOARD");
        return line;
    }

    private Line hall() throws Exception {
        Line line = new Line();
        lines.add(line);
        config.setHallTrans(DeviceTransEnum.SerialPort);
        config.setHallSerial(line.device, 9600);
        config.setHallBlock(0);
        ssm.initHallServer();
        servers.add("SSM_HALL");
        return line;
    }

    /**
     * A hall-type length meter: length = (count - 1000) * 0.01 m.
     */
    private Line encoder() throws Exception {
        Line line = new Line();
        lines.add(line);
        config.setEncoderTrans(DeviceTransEnum.SerialPort);
        config.setEncoderSerial(line.device, 9600, 0);
        config.setEncoderType(3);
        config.setEncoderUnit(0.01f);
        // With unit 0.01 and base 1000, count 1150 gives (1150 − 1000) × 0.01 = 1.5 m.
        config.setEncoderBase(1000);
        config.setEncoderCW(0);
        ssm.initEncoderServer();
        servers.add("SSM_ENCODER");
        return line;
    }

    private void uploadServer(String users) throws Exception {
        File file = tmp.newFile();
        // The users file holds the given account inside {"users":[...]}.
        Files.write(file.toPath(), ("{\"users\":[" + users + "]}").getBytes(StandardCharsets.UTF_8));
        platform = new PlatformServer(file, 0);
        SysOperator.addToken("SSM_UPLOAD", "");
        // Uploads go to the local host on whatever port the server reports.
        config.setUploadSerial("http://127.0.0.1", platform.getPort());
        config.setUploadTrans(DeviceTransEnum.HTTP);
        ssm.initUploadServer();
    }

    /**
     * Sends the direction as the hall sensor does and waits until the bus has it.
     */
    private void hallDirection(Line hall, int direction) throws Exception {
        final BlockingQueue<Integer> got = new LinkedBlockingQueue<>();
        HallServer server = (HallServer) ssm.get("SSM_HALL");
        server.bindSubject("test", new HallObserver() {
            @Override
            public void hallValue(int speed, int dir) {
                got.add(dir);
            }
        });
        hall.reply(direction, 30);
        // Waits up to 5 s until the server reports this same direction.
        assertEquals(Integer.valueOf(direction), got.poll(5, TimeUnit.SECONDS));
        // Unbound so later hall values do not go to this method's queue.
        server.unBindSubject("test");
    }

    /**
     * As GuideActivity_H.startWork: a WorkShop from depth 0 bound to the PROCESS node.
     */
    private void startWork(PilePointModel pile, final BlockingQueue<PilingProcessModel> records) {
        WorkShop work = new WorkShop(pile, 0, (float) pile.getDesignX(), (float) pile.getDesignY(), 0f,
                false, false, 0f, 0f, false);
        // With no queue, no observer is bound.
        bus.getProcess().bindDataSource(work, records == null ? null : new ProcessTrackObserver() {
            @Override
            public void ownerTrackDisplay(PilingProcessModel model) {
                records.add(model);
            }
        });
    }

    /**
     * Stores the piles as one zone, registers the auto strategy and loads the zone as the project
     * screen does.
     */
    private IDataSource loadAutoZone(String zone, PilePointModel... piles) throws Exception {
        for (PilePointModel pile : piles) {
            // Every pile gets the zone id first, because the zone is what asynLoadData loads by.
            pile.setSiteIntervalId(zone);
        }
        // REPLACE overwrites piles with the same key that are already stored.
        new PilePointDaoImpl().insertAll(new SqlParam.Builder("PilePointModel").build(), Strategy.REPLACE, Arrays.asList(piles));
        bus.getStrategy().registerAuto();
        IDataSource source = bus.getStrategy().getDataSource();
        assertTrue(source instanceof AutoDataSource);
        source.asynLoadData(zone);
        // Waits up to 5 s (50 × 100 ms) for the asynchronous load to hold every pile.
        for (int i = 0; i < 50 && source.getPilesInZone().size() != piles.length; i++) {
            Thread.sleep(100);
        }
        assertEquals(piles.length, source.getPilesInZone().size());
        return source;
    }

    private static PilePointModel pile(String uuid, String name, double north, double east) {
        PilePointModel pile = new PilePointModel();
        pile.setUUID(uuid);
        pile.setPileName(name);
        pile.setDesignX(north);
        pile.setDesignY(east);
        pile.setPileDiameter(800);
        return pile;
    }

    /**
     * {north, east} of a position, as the board converts it.
     */
    private static double[] plane(double lat, double lon) {
        return Convertor.BLHToXYH(lat, lon, 50);
    }

    private static void assertPoint(double[] northEast, Point2D point) {
        // Point2D keeps east in X and north in Y, so the pair is swapped; the tolerance is 1 mm.
        assertEquals(northEast[0], point.Y, 0.001);
        assertEquals(northEast[1], point.X, 0.001);
    }

    /**
     * n GGA sentences, each waited for until the strategy has seen it.
     */
    private void feed(Line gnss, double lat, double lon, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            gnss.gga(lat, lon);
            // Each sentence must produce a mould track within 5 s, which keeps fixes in step with
            // the strategy instead of letting them queue up on the line.
            assertNotNull("no mould track", recorder.tracks.poll(5, TimeUnit.SECONDS));
        }
        // the decisions follow the track notice on the same thread
        Thread.sleep(50);
    }

    private static void tap(MapView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Logs decisions as "selected X", "open X" and "close X" (a null model as "selected null") and
     * accepts every open and close by returning true.
     */
    private static class Recorder implements StrategyObserve {
        final BlockingQueue<MouldTrack> tracks = new LinkedBlockingQueue<>();
        /**
         * Synchronized because the callbacks come from the bus's threads while the test reads the
         * list.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        String last(String kind) {
            String found = null;
            // The latest event with the prefix, or null; the list's own lock is held while
            // iterating, as a synchronized list requires.
            synchronized (events) {
                for (String event : events) {
                    if (event.startsWith(kind)) {
                        found = event;
                    }
                }
            }
            return found;
        }

        @Override
        public boolean openWork(PilePointModel model) {
            events.add("open " + model.getPileName());
            return true;
        }

        @Override
        public boolean closeWork(PilePointModel model) {
            events.add("close " + model.getPileName());
            return true;
        }

        @Override
        public void isHaveWorking(MouldTrack track) {
            tracks.add(track);
        }

        @Override
        public void working(PilingProcessModel data) {
        }

        @Override
        public void selected(PilePointModel model) {
            events.add("selected " + (model == null ? null : model.getPileName()));
        }
    }
}
