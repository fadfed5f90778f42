/*
 * Drives each calibration page end to end under Robolectric. open() builds the calibration screen
 * and clicks one row, and sensor input arrives either as CAN frames sent through a connected
 * protocol proxy or as bytes written to a Line whose pty the sensor server opens. The type, click,
 * text and next helpers act on the open page. ConfigUtil and the SSM node are process-wide
 * singletons shared with the app, so setUp clears the settings and closeSensors shuts the servers
 * after every test. Each test sets the transport in the config, starts the matching server, and
 * only then opens the page.
 */
package com.fenrania.rotaryDrillRig.calibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cpdevice.cpcomm.proto.CPVxProtocolProxy;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.ui.activity.CalibrationActivity;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.RfidDaoImpl;
import com.tj.cn.baseframework.po.RfidModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each calibration page as the calibration screen opens it, with the sensors fed through the
 * stand-in serial lines and CAN bus.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationPagesTest {

    /**
     * Row positions in the screen's calibration list, passed to open(). The list has seven rows,
     * and row 6, the model page, is not used here.
     */
    private static final int INCLINATION = 0, HALL = 1, DEPTH = 2, TRANSDUCER = 3, RFID = 4, WORK = 5;

    /**
     * Both are singletons shared with the app code, so values set here are the ones the pages and
     * servers read.
     */
    private final ConfigUtil config = ConfigUtil.getInstance();
    private final SsmNode ssm = CanBus.Instance().getSsm();
    private Activity page;

    @Before
    public void setUp() {
        // Clearing the in-memory settings keeps one test's saved values from leaking into the
        // next. ToastUtil needs the application before any page shows a toast.
        config.getConfig().clear();
        ToastUtil.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeSensors() {
        // Stops the servers a test started, so their reading threads do not run on into the next
        // test. It runs after try-with-resources has already closed the test's Line.
        ssm.closeSenrsors();
    }

    @Test
    public void zeroTheInclinometer() throws Exception {
        // The inclinometer is on CAN. The proxy connected below is the bus the server reads, and
        // tilt() keeps resending the same frame until the x field matches.
        config.setAngleTrans(DeviceTransEnum.CAN);
        config.setAngleType(0);
        config.setAngleSerial("0", 250000);
        ssm.initInclinationServer();
        CPVxProtocolProxy bus = new CPVxProtocolProxy();
        bus.connect(null, null);
        try {
            open(INCLINATION);
            tilt(bus, 1.5f);
            // The frame's y of -2.50, read before any zero is saved.
            assertEquals(-2.5f, number(R.id.et_currentY_inclinationFragment), 1e-4f);

            // The typed values act as offsets added to each reading: 1.50 + -1.5 = 0 on x and
            // -2.50 + 2.5 = 0 on y, which the second tilt checks.
            type(R.id.et_calibrationX_inclinationFragment, "-1.5");
            type(R.id.et_calibrationY_inclinationFragment, "2.5");
            click(R.id.btn_save_inclinationFragment);
            assertEquals("归零完成", ShadowToast.getTextOfLatestToast());

            // Same frame as before, so x reading 0 shows that the saved offsets reach the running
            // server and not just the config.
            tilt(bus, 0f);
            assertEquals(0f, number(R.id.et_currentY_inclinationFragment), 1e-4f);
            assertEquals(-1.5f, config.getAngleX(), 0f);
        } finally {
            bus.disconnect();
        }
    }

    @Test
    public void saveTheHallGearCountAndDirection() throws Exception {
        try (Line line = new Line()) {
            config.setHallTrans(DeviceTransEnum.SerialPort);
            config.setHallSerial(line.device, 9600);
            ssm.initHallServer();
            open(HALL);
            // The app's first poll shows the hall server has opened the pty, so the reply written
            // next is read.
            assertTrue(line.awaitPoll(3000));
            // direction 1, speed 200: with no gear count the speed is passed on as read
            line.write(Line.modbus(0, 1, 0, 200));
            assertEquals("200", next(R.id.et_speed_hallFragment));
            assertEquals("正转", text(R.id.et_direction_hallFragment));

            // Gear count 4 and the second spinner entry are expected back as block 4 and cw 1.
            type(R.id.et_block_hallFragment, "4");
            ((NiceSpinner) page.findViewById(R.id.ns_cw_hallFragment)).setSelectedIndex(1);
            click(R.id.btn_save_hallFragment);
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            assertEquals(4, config.getHallBlock());
            assertEquals(1, config.getHallCw());

            // the server now works the speed out from the gear count and the time between reads
            ((EditText) page.findViewById(R.id.et_speed_hallFragment)).setText("");
            line.write(Line.modbus(0, 1, 0, 200));
            assertNotEquals("200", next(R.id.et_speed_hallFragment));
        }
    }

    @Test
    public void setTheDepthOneBarrelAboveTheZero() throws Exception {
        try (Line encoder = new Line()) {
            // Encoder type 0 on the pty at 9600, with unit 0.01 set before the server starts.
            encoderOn(encoder, 0);
            config.setEncoderUnit(0.01f);
            ssm.initEncoderServer();
            open(DEPTH);
            assertTrue(encoder.awaitPoll(3000));
            // Count 5000 is the reading the zero is taken from.
            count(encoder, 5000, R.id.et_length_depthFragment);

            // Barrel 2 at count 5000 with unit 0.01 puts the base 2 / 0.01 = 200 counts higher, at
            // 5200. The length is then (count - base) * unit, so 5000 gives -2.00 and 5200 gives
            // 0.00.
            type(R.id.et_barrel_depthFragment, "2");
            click(R.id.btn_zero_depthFragment);
            assertEquals("清零完成", ShadowToast.getTextOfLatestToast());
            assertEquals(5200, config.getEncoderBase());
            assertEquals("-2.00", count(encoder, 5000, R.id.et_length_depthFragment));
            assertEquals("0.00", count(encoder, 5200, R.id.et_length_depthFragment));
        }
    }

    @Test
    public void takeTheReferenceHeightFromTheDepthReceiver() throws Exception {
        try (Line depth = new Line()) {
            config.setDepthTrans(DeviceTransEnum.SerialPort);
            config.setDepthSerial(depth.device, 38400);
            ssm.initDepthServer();
            open(DEPTH);
            // The reference height before any GGA has arrived.
            assertEquals("0.0", text(R.id.et_h3_depthFragment));
            final String gga = Line.nmea("GPGGA,023015.00,3015.123456,N,11412.654321,E,4,18,0.7,25.300,M,-12.100,M,1.0,0001");
            // The sentence is resent every 100 ms because the server may not be reading the pty
            // when the first one is written. The height field shows the GGA altitude, 25.300.
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    depth.write(gga.getBytes("US-ASCII"));
                    Thread.sleep(100);
                    return "25.300".equals(text(R.id.et_h_depthFragment));
                }
            });
            // Copies the live height into the reference field, and save then stores it as H3.
            click(R.id.btn_getH3_depthFragment);
            assertEquals("25.300", text(R.id.et_h3_depthFragment));
            click(R.id.btn_save_depthFragment);
            assertEquals(25.3f, config.getH3(), 0f);
        }
    }

    @Test
    public void computeAndSaveTheEncoderUnitFromAKnownLength() throws Exception {
        try (Line encoder = new Line()) {
            // Encoder type 0 with the server's default unit. The page counts between a start mark
            // and an end mark.
            encoderOn(encoder, 0);
            ssm.initEncoderServer();
            open(TRANSDUCER);
            assertTrue(encoder.awaitPoll(3000));
            // Start mark at count 1000, end mark at 3000. Since 3000 is both the end and the
            // current count, it is what the base button sets and what is saved as the base.
            count(encoder, 1000, R.id.et_number_transducerFragment);
            click(R.id.btn_startEncode_transducerFragment);
            count(encoder, 3000, R.id.et_number_transducerFragment);
            click(R.id.btn_endEncode_transducerFragment);
            click(R.id.btn_baseEncode_transducerFragment);
            // The unit is length / (end - start) = 2 / (3000 - 1000) = 0.001, shown to ten
            // decimals.
            type(R.id.et_length_transducerFragment, "2");
            // no unit from a start equal to the end, nor from a reading too long for a count
            type(R.id.et_unit_transducerFragment, "");
            type(R.id.et_startEncode_transducerFragment, "3000");
            click(R.id.btn_caculate_transducerFragment);
            assertEquals("起始与结束编码值不能相同", ShadowToast.getTextOfLatestToast());
            // Too many digits for an int, so the input is refused and the unit field stays empty.
            type(R.id.et_startEncode_transducerFragment, "99999999999");
            click(R.id.btn_caculate_transducerFragment);
            assertEquals("请输入有效数字", ShadowToast.getTextOfLatestToast());
            assertEquals("", text(R.id.et_unit_transducerFragment));
            type(R.id.et_startEncode_transducerFragment, "1000");
            click(R.id.btn_caculate_transducerFragment);
            assertEquals("0.0010000000", text(R.id.et_unit_transducerFragment));

            click(R.id.btn_save_transducerFragment);
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
            assertEquals(0.001f, config.getEncoderUnit(), 0f);
            assertEquals(3000, config.getEncoderBase());
            // the server measures from the new base with the new unit
            assertEquals("-2.00", count(encoder, 1000, R.id.et_offset_transducerFragment));
        }
    }

    @Test
    public void detectThreeRfidTagsAndSaveThem() throws Exception {
        try (Line encoder = new Line()) {
            // Encoder type 4 has the server take RFID frames from the line. Opening the page
            // queries the reader and ends in the query-success toast awaited below.
            encoderOn(encoder, 4);
            ssm.initEncoderServer();
            open(RFID);
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "查询成功".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // Start switches the button to its stop label while tags are collected.
            click(R.id.btn_start_rfidFragment);
            assertEquals("停止检测", text(R.id.btn_start_rfidFragment));
            final ListView list = (ListView) page.findViewById(R.id.lv_rfidFragment);
            // C, A, C, B: a tag read again keeps its first number
            for (int tag : new int[]{0x33, 0x11, 0x33, 0x22}) {
                encoder.write(tag(tag));
            }
            // Four frames carry three distinct tags, so the list settles at three rows.
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getAdapter().getCount() == 3;
                }
            });
            assertEquals("3", text(R.id.et_rfidNum_rfidFragment));

            // Stop asks whether to save the three tags. After confirm, the test waits for the save
            // toast instead of idling once.
            click(R.id.btn_start_rfidFragment);
            TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_tip);
            assertEquals("当前获取到RFID标签共计3个,是否保存?", message.getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_tip).performClick();
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "保存成功".equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // The tag count is stored as the resolution, and the rows are read back ordered by
            // RfidOrder.
            assertEquals(3, config.getBjfResolution());
            List<RfidModel> rows = new RfidDaoImpl().queryAll(new SqlParam.Builder("RfidModel").orderBy("RfidOrder").build());
            assertEquals(3, rows.size());
            // Keys are the four tag bytes in hex, compared upper-cased, in first-seen order 0x33,
            // 0x11, 0x22 and numbered from 1.
            String[] keys = {"33333333", "11111111", "22222222"};
            for (int i = 0; i < 3; i++) {
                assertEquals(keys[i], rows.get(i).getRfidKey().toUpperCase());
                assertEquals(i + 1, rows.get(i).getRfidOrder());
            }
        }
    }

    @Test
    public void saveTheWorkValues() throws Exception {
        open(WORK);
        // Ids are looked up by name through getIdentifier. An unknown name yields id 0, and the
        // test then fails when typing into it.
        String[][] values = {{"et_dis_work", "1.5"}, {"et_starttime_work", "10"}, {"et_stoptime_work", "200"},
                {"et_selecttime_work", "8"}, {"et_depth_work", "2.5"}, {"et_waittime_work", "30"},
                {"et_maxtime_work", "6"}, {"et_group_work", "2"}};
        for (String[] value : values) {
            type(page.getResources().getIdentifier(value[0], "id", page.getPackageName()), value[1]);
        }
        click(R.id.btn_save_work);
        assertEquals("保存成功,请重启软件", ShadowToast.getTextOfLatestToast());
        assertEquals(1.5f, config.getWorkMinDis(), 0f);
        assertEquals(10, config.getWorkStartTime());
        assertEquals(200, config.getWorkStopTime());
        assertEquals(8, config.getWorkSelectTime());
        assertEquals(2.5f, config.getWorkMinDepth(), 0f);
        assertEquals(30, config.getWorkWaitTime());
        assertEquals(6, config.getWorkMaxTime());
        // The group count comes back as a float, 2 from the typed 2.
        assertEquals(2f, config.getWorkGroup(), 0f);
    }

    @Test
    public void aRecreatedScreenShowsEachPageOnce() {
        // recreate() destroys and rebuilds the activity. A page restored and then added again
        // would leave two children in the container.
        page = Robolectric.buildActivity(CalibrationActivity.class).setup().recreate().get();
        ViewGroup container = (ViewGroup) page.findViewById(R.id.frame_calibration_container_cfg);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void theWorkPageTakesOnlyNumbersAndAllValues() throws Exception {
        open(WORK);
        // the times are whole seconds: a point or a letter is not taken
        type(R.id.et_starttime_work, "5.5s");
        // The field takes digits only, so '.' and 's' are dropped and 55 is left.
        assertEquals("55", text(R.id.et_starttime_work));
        type(R.id.et_dis_work, "x1.5");
        // The distance field keeps the point but drops the letter.
        assertEquals("1.5", text(R.id.et_dis_work));

        // One empty field refuses the whole save, so the start time stays at 5, what the cleared
        // config returns, and not the typed 55.
        type(R.id.et_group_work, "");
        click(R.id.btn_save_work);
        assertEquals("请填写完成", ShadowToast.getTextOfLatestToast());
        assertEquals(5, config.getWorkStartTime());
    }

    /** Opens the calibration screen and picks the row of a page. */
    private void open(int row) {
        // setup() runs create, start and resume on the screen.
        page = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.lv_calibration_table_cfg);
        assertEquals(7, list.getAdapter().getCount());
        // The view may be null. Position and id both equal the row, and idle() runs what the click
        // posted to the main looper.
        list.performItemClick(null, row, row);
        idle();
    }

    /**
     * Encoder settings shared by the encoder and RFID tests: serial transport on the test's pty at
     * 9600, frequency 10, and the given type.
     */
    private void encoderOn(Line line, int type) {
        config.setEncoderTrans(DeviceTransEnum.SerialPort);
        config.setEncoderSerial(line.device, 9600, 0);
        config.setEncoderFre("10");
        config.setEncoderType(type);
    }

    /** Sends the tilt frame of node 5 (x 1.50, y -2.50, z 90.00) until the page shows x. */
    private void tilt(final CPVxProtocolProxy bus, final float x) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each attempt sends the 0x705 frame and then the 0x185 data frame, waits 50 ms,
                // idles the main looper and compares x within 1e-4.
                bus.sendCanFrame(1, 0x705, false, false, 1, new byte[]{0x7F});
                bus.sendCanFrame(1, 0x185, false, false, 6, new byte[]{(byte) 0x96, 0x00, 0x06, (byte) 0xFF, 0x28, 0x23});
                Thread.sleep(50);
                idle();
                return Math.abs(number(R.id.et_currentX_inclinationFragment) - x) < 1e-4f;
            }
        });
    }

    /** Sends one encoder count and returns the next text of the field that follows it. */
    private String count(Line line, int count, int field) throws Exception {
        ((EditText) page.findViewById(field)).setText("");
        // Big-endian split of the count into four data bytes: 5000 is 0x00001388, sent as 0, 0,
        // 0x13, 0x88.
        line.write(Line.modbus(count >>> 24, count >>> 16 & 0xFF, count >>> 8 & 0xFF, count & 0xFF));
        return next(field);
    }

    /** An RFID frame with the tag bytes t t t t, their checksum and the byte that ends it. */
    private static byte[] tag(int t) {
        byte[] frame = {(byte) 0xAA, 1, 2, 3, 4, (byte) t, (byte) t, (byte) t, (byte) t, 0, 0};
        // The checksum is the XOR of bytes 1 to 8. The four equal tag bytes cancel out, so for any
        // tag it is 1 ^ 2 ^ 3 ^ 4 = 4.
        for (int i = 1; i < 9; i++) frame[9] ^= frame[i];
        return frame;
    }

    /** Types text into a field key by key, as the user does; an empty text clears it. */
    private void type(int id, String text) {
        EditText field = (EditText) page.findViewById(id);
        // Clearing and focusing first makes the keys replace the old text instead of adding to it.
        field.setText("");
        field.requestFocus();
        if (!text.isEmpty()) {
            // Each char becomes key down and up events, so the field's input filtering applies as
            // it would to typing, unlike setText.
            for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
                field.dispatchKeyEvent(event);
            }
        }
    }

    private void click(int id) {
        page.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private float number(int id) {
        String text = text(id);
        // An empty field reads as NaN, which never matches, so tilt() keeps waiting.
        return text.isEmpty() ? Float.NaN : Float.parseFloat(text);
    }

    /** Waits for the field to be filled again, and returns its text. */
    private String next(final int id) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(id).isEmpty();
            }
        });
        return text(id);
    }

    private static void idle() {
        // Runs everything posted to the main looper. UI updates posted there do not show until
        // this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work on other threads, running the main thread meanwhile. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Ten seconds in all. The condition is checked first, so one that already holds returns
        // without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
