/*
 * Opens each device settings activity directly with Robolectric, sets its transport spinners and
 * fields, and presses save. It then checks three things: the toast, the server that SsmNode holds
 * under the screen's key, and the values ConfigUtil kept. address reads the connection address of
 * a running server's first device. It is compared as a string with Generator.encodeAddress applied
 * to what the screen shows. Servers and stored settings carry over from one screen to the next
 * within a test, and the occupied-address case relies on this. stopServers clears the servers
 * after every test.
 */
package com.fenrania.rotaryDrillRig.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.ui.activity.device.AngleDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.BoardDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.CanDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.DepthDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.DiffDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.DownloadDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.ElectricDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.EncoderDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.HallDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.RadioDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.SdkCorsDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.UploadDeviceActivity;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Each device screen saves a transport through its settings and starts its server again on the
 * new address. The serial screens all take the first port this machine lists, each at its own
 * baud rate, so that no two hold the same address.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    /**
     * Index of the serial entry in the transport spinner. Every transport is picked by its enum
     * type, so the spinner order must follow the enum types.
     */
    private static final int SERIAL = DeviceTransEnum.SerialPort.getType();
    /**
     * The one SsmNode of the CanBus singleton, so the servers started by any screen's save are
     * visible here.
     */
    private final SsmNode ssm = CanBus.Instance().getSsm();

    @After
    public void stopServers() {
        // Closes every sensor server and also drops the electric server's registration, so no
        // address from this test is still held in the next one.
        ssm.closeSenrsors();
        ssm.unRegister("SSM_ELECTRIC");
    }

    private static Activity open(Class<? extends Activity> clz) {
        // setup takes the activity through create, start and resume, so the screen has loaded its
        // stored settings before the test touches it.
        return Robolectric.buildActivity(clz).setup().get();
    }

    /** Picks an entry of a spinner, as a tap on the entry does. */
    private static void pick(Activity activity, int id, int index) {
        ((NiceSpinner) activity.findViewById(id)).setSelectedIndex(index);
    }

    /**
     * Reads the text of the selected entry. For the port and rate spinners that text is the value
     * itself, which is why the rate is parsed as an int.
     */
    private static String spinner(Activity activity, int id) {
        return ((NiceSpinner) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles so the save's toast is posted, then returns the latest toast text.
     */
    private static String save(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The address the server's device runs on, or null when no such server runs. */
    private String address(String serverKey) {
        // Returns null for an unregistered key. The refusal tests use this to show that no server
        // was started.
        SensorServer server = ssm.get(serverKey);
        if (server == null) {
            return null;
        }
        SensorDevice device = (SensorDevice) server.getDevices().iterator().next();
        return device.getCommunication().getConnection().getAddress();
    }

    /** Picks the serial transport, the first port and a baud rate entry; returns the address. */
    private static String serial(Activity activity, int baud) {
        // Port index 0 is whatever port this machine lists first. The expected address is
        // therefore built from the texts shown, not from fixed values.
        pick(activity, R.id.sp_trans, SERIAL);
        pick(activity, R.id.sp_trans_serial, 0);
        pick(activity, R.id.sp_trans_baudreate, baud);
        return Generator.encodeAddress(spinner(activity, R.id.sp_trans_serial), Integer.parseInt(spinner(activity, R.id.sp_trans_baudreate)));
    }

    @Test
    public void serialScreensSaveAndTheirServersRunOnTheNewPort() {
        // Each serial screen takes a different rate index, from 3 up to 8, all on the same first
        // port. No save then finds its address held by another server.
        Activity hall = open(HallDeviceActivity.class);
        String hallAddress = serial(hall, 3);
        assertEquals("保存成功！", save(hall, R.id.btn_save_hall_device));
        assertEquals(hallAddress, address("SSM_HALL"));

        // Opened again, the screen shows the stored transport and port, and saves as it is.
        Activity again = open(HallDeviceActivity.class);
        // Child 1 of the flipper is the page shown for the stored serial transport.
        assertEquals(1, ((ViewFlipper) again.findViewById(R.id.viewflipper_hall_device)).getDisplayedChild());
        assertEquals(hallAddress, Generator.encodeAddress(spinner(again, R.id.sp_trans_serial), Integer.parseInt(spinner(again, R.id.sp_trans_baudreate))));
        assertEquals("保存成功！", save(again, R.id.btn_save_hall_device));

        Activity depth = open(DepthDeviceActivity.class);
        String depthAddress = serial(depth, 4);
        assertEquals("保存成功！", save(depth, R.id.btn_save_depth_device));
        assertEquals(depthAddress, address("SSM_DEPTH"));

        Activity electric = open(ElectricDeviceActivity.class);
        String electricAddress = serial(electric, 5);
        assertEquals("保存成功！", save(electric, R.id.btn_save_electric_device));
        assertEquals(electricAddress, address("SSM_ELECTRIC"));

        Activity radio = open(RadioDeviceActivity.class);
        String radioAddress = serial(radio, 6);
        // The radio screen also has a serial type spinner, and its entry 1 is read back as type 1.
        pick(radio, R.id.sp_type_serial, 1);
        assertEquals("保存成功！", save(radio, R.id.btn_save_radio_device));
        assertEquals(radioAddress, address("SSM_RADIO"));
        assertEquals(1, ConfigUtil.getInstance().getRadioSerial().getType());

        Activity board = open(BoardDeviceActivity.class);
        String boardAddress = serial(board, 7);
        // Antenna entry 1 is stored as AntennaEnum.DOUBLE.
        pick(board, R.id.sp_antenna_board, 1);
        assertEquals("保存成功！", save(board, R.id.btn_save_board_device));
        assertEquals(boardAddress, address("SSM_BOARD"));
        assertEquals(AntennaEnum.DOUBLE, ConfigUtil.getInstance().getGnssAntenna());

        Activity encoder = open(EncoderDeviceActivity.class);
        String encoderAddress = serial(encoder, 8);
        // The encoder's address field is stored as the int 3.
        type(encoder, R.id.et_address_encoder, "3");
        assertEquals("保存成功！", save(encoder, R.id.btn_save_encoder_device));
        assertEquals(encoderAddress, address("SSM_ENCODER"));
        assertEquals(3, ConfigUtil.getInstance().getEncoderAddress());
    }

    @Test
    public void canScreensSaveAndTheirServersRunOnTheNewChannel() {
        // For CAN, the port and rate spinners carry the channel and the bit rate. Here channel 0
        // with rate index 1 is expected to give 250000.
        Activity angle = open(AngleDeviceActivity.class);
        pick(angle, R.id.sp_trans, DeviceTransEnum.CAN.getType());
        pick(angle, R.id.sp_trans_serial, 0);
        pick(angle, R.id.sp_trans_baudreate, 1);
        pick(angle, R.id.sp_type_angle, 1);
        assertEquals("保存成功！", save(angle, R.id.btn_save_angle_device));
        assertEquals(Generator.encodeAddress("0", 250000), address("SSM_INCLINATION"));
        assertEquals(1, ConfigUtil.getInstance().getAngleType());

        // The CAN screen is expected to give 500000 for rate index 2 on channel 1.
        Activity can = open(CanDeviceActivity.class);
        pick(can, R.id.sp_trans, DeviceTransEnum.CAN.getType());
        pick(can, R.id.sp_trans_serial, 1);
        pick(can, R.id.sp_trans_baudreate, 2);
        pick(can, R.id.sp_pad_can, 1);
        assertEquals("保存成功！", save(can, R.id.btn_save_can_device));
        assertEquals(Generator.encodeAddress("1", 500000), address("SSM_CAN"));
        assertEquals(1, ConfigUtil.getInstance().getPadType());
    }

    @Test
    public void networkScreensSaveAndTheirServersRunOnTheNewAddress() {
        Activity download = open(DownloadDeviceActivity.class);
        // The HTTP transport takes its address from the ip and port fields. The whole URL text
        // goes into encodeAddress as the host part.
        pick(download, R.id.sp_trans, DeviceTransEnum.HTTP.getType());
        type(download, R.id.et_trans_ip, "http://127.0.0.1");
        type(download, R.id.et_trans_port, "18080");
        assertEquals("保存成功！", save(download, R.id.btn_save_server_device));
        assertEquals(Generator.encodeAddress("http://127.0.0.1", 18080), address("SSM_DOWNLOAD"));

        // the platform serves download and upload at one address
        Activity upload = open(UploadDeviceActivity.class);
        pick(upload, R.id.sp_trans, DeviceTransEnum.HTTP.getType());
        type(upload, R.id.et_trans_ip, "http://127.0.0.1");
        type(upload, R.id.et_trans_port, "18080");
        assertEquals("保存成功！", save(upload, R.id.btn_save_upload_device));
        assertEquals(Generator.encodeAddress("http://127.0.0.1", 18080), address("SSM_UPLOAD"));

        // The TCP differential screen also stores its NTRIP fields, and only the mount point is
        // read back.
        Activity diff = open(DiffDeviceActivity.class);
        pick(diff, R.id.sp_trans, DeviceTransEnum.TCP.getType());
        type(diff, R.id.et_trans_ip, "127.0.0.1");
        type(diff, R.id.et_trans_port, "12101");
        type(diff, R.id.et_ntrip_user, "rover");
        type(diff, R.id.et_ntrip_pwd, "secret");
        type(diff, R.id.et_ntrip_mount, "RTCM32");
        assertEquals("保存成功！", save(diff, R.id.btn_save_diff_device));
        assertEquals(Generator.encodeAddress("127.0.0.1", 12101), address("SSM_CROS"));
        assertEquals("RTCM32", ConfigUtil.getInstance().getDiffParam().getMountpoint());

        // The SDK transport stores the ak field, which is read back through getSixentsAk.
        Activity sdk = open(SdkCorsDeviceActivity.class);
        pick(sdk, R.id.sp_trans, DeviceTransEnum.SDK.getType());
        type(sdk, R.id.et_trans_ip, "127.0.0.1");
        type(sdk, R.id.et_trans_port, "12102");
        type(sdk, R.id.et_sdk_ak, "ak1");
        type(sdk, R.id.et_sdk_sn, "sn1");
        assertEquals("保存成功！", save(sdk, R.id.btn_save_sdkcors_device));
        assertEquals(Generator.encodeAddress("127.0.0.1", 12102), address("SSM_SDKCORS"));
        assertEquals("ak1", ConfigUtil.getInstance().getSixentsAk());
    }

    @Test
    public void anEmptyOrOccupiedAddressIsRefusedAndNothingIsStored() {
        Activity hall = open(HallDeviceActivity.class);
        // The hall server first takes rate index 2 on the first port.
        String taken = serial(hall, 2);
        save(hall, R.id.btn_save_hall_device);

        // The depth transport is set to CLOSE first, so that "nothing stored" has a known value to
        // check after the refusal.
        ConfigUtil.getInstance().setDepthTrans(DeviceTransEnum.CLOSE);
        Activity depth = open(DepthDeviceActivity.class);
        // The same port and rate index as hall give the same address.
        assertEquals(taken, serial(depth, 2));
        // That address is refused as occupied. The transport stays CLOSE and no depth server runs.
        assertEquals("当前通讯被占用", save(depth, R.id.btn_save_depth_device));
        assertEquals(DeviceTransEnum.CLOSE, ConfigUtil.getInstance().getDepthTrans());
        assertNull(address("SSM_DEPTH"));

        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.CLOSE);
        Activity upload = open(UploadDeviceActivity.class);
        pick(upload, R.id.sp_trans, DeviceTransEnum.HTTP.getType());
        // An empty ip field is refused before anything is stored.
        type(upload, R.id.et_trans_ip, "");
        assertEquals("地址不可以为空", save(upload, R.id.btn_save_upload_device));
        assertEquals(DeviceTransEnum.CLOSE, ConfigUtil.getInstance().getUploadTrans());

        // a port with more digits than any port has
        ConfigUtil.getInstance().setEncoderTrans(DeviceTransEnum.CLOSE);
        Activity encoder = open(EncoderDeviceActivity.class);
        pick(encoder, R.id.sp_trans, DeviceTransEnum.TCP.getType());
        type(encoder, R.id.et_trans_ip, "127.0.0.1");
        type(encoder, R.id.et_trans_port, "99999999999");
        // An oversized port is refused and the transport stays CLOSE.
        assertEquals("端口无效", save(encoder, R.id.btn_save_encoder_device));
        assertEquals(DeviceTransEnum.CLOSE, ConfigUtil.getInstance().getEncoderTrans());
    }

    @Test
    public void downloadClosedSavesWithoutAddress() {
        // A download server is started on an address first, so the closing save has a running
        // server to stop.
        ConfigUtil.getInstance().setDownloadSerial("http://127.0.0.1", 18080);
        ConfigUtil.getInstance().setDownloadTrans(DeviceTransEnum.HTTP);
        ssm.initDownloadServer();

        ConfigUtil.getInstance().setDownloadTrans(DeviceTransEnum.CLOSE);
        Activity download = open(DownloadDeviceActivity.class);
        assertEquals("保存成功！", save(download, R.id.btn_save_server_device));
        // Saving with CLOSE stops the server, and the key no longer resolves.
        assertNull(address("SSM_DOWNLOAD"));
    }
}
