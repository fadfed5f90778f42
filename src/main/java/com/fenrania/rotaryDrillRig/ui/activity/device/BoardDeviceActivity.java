/*
 * Configures the GNSS board's transport, antenna setup and height system. The transport spinner's
 * listener switches a ViewFlipper between the closed, serial and invalid pages and sets isValid.
 * The serial page is inflated once from its ViewStub, with device and baud lists from
 * SerialDeviceUtil. Its selection is reloaded from the stored GNSS connection each time serial is
 * chosen. The save button refuses when isValid is false. For serial it checks both fields and
 * whether the encoded address is occupied, then writes antenna, height system and transport
 * through ConfigUtil and restarts the board server.
 */
package com.fenrania.rotaryDrillRig.ui.activity.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.ActivityManager;
import com.fenrania.rotaryDrillRig.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

import java.util.Arrays;

/**
 * Settings screen for the GNSS board: closed or serial transport, antenna setup and height
 * system, saved through ConfigUtil and applied by restarting the board server.
 */
public class BoardDeviceActivity extends TitledActivity implements View.OnClickListener {

    private ViewFlipper vs_trans;
    private ViewStub vs_Serial, vs_Invalid;
    /**
     * Guards the one-time inflation of the serial ViewStub. spSerialPort and spSerialBaudreate are
     * null until it is true.
     */
    private boolean isInflatedSerial;
    /**
     * False only while a transport without its own page is selected; the save button then refuses.
     */
    private boolean isValid;
    private NiceSpinner sp_trans, sp_antenna, sp_alt;
    private NiceSpinner spSerialPort, spSerialBaudreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.board_device_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_board_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_board_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_board_device);
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // Positions map back to transports through DeviceTransEnum.fromInt, so the adapter order
        // must match the enum.
        sp_trans.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, DeviceTransEnum.toArray()));
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Flipper children: 0 closed, 1 serial, 2 invalid.
                switch (DeviceTransEnum.fromInt(position)) {
                    case CLOSE:
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        if (!isInflatedSerial) {
                            // Only the first serial selection inflates the page. Every selection,
                            // including the first, then reloads the stored port and baud rate.
                            initSerial();
                        }
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Making the stub visible inflates it on first use; later calls only show
                        // it.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        sp_antenna = (NiceSpinner) findViewById(R.id.sp_antenna_board);
        sp_alt = (NiceSpinner) findViewById(R.id.sp_alt_board);
        Button bntSaveConfig = (Button) findViewById(R.id.btn_save_board_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initSerial() {
        // A ViewStub leaves its parent when inflated, so a second call would fail;
        // isInflatedSerial keeps this to one call.
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialPort = (NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate = (NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);
        // The adapters take the device and baud lists as they are at inflation and are not rebuilt
        // on later selections.
        spSerialPort.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, SerialDeviceUtil.getDevice()));
        spSerialBaudreate.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, SerialDeviceUtil.getBaudrate()));
    }

    private void initData() {
        sp_antenna.setSelectedIndex(ConfigUtil.getInstance().getGnssAntenna().getType());
        sp_alt.setSelectedIndex(ConfigUtil.getInstance().getGnssAltSystem().getType());
        // The transport is selected last. Its listener decides the visible page and isValid, which
        // the save button depends on.
        sp_trans.setSelectedIndex(ConfigUtil.getInstance().getGnssTrans().getType());
    }

    /**
     * Selects the stored device and baud rate; index 0 when the stored value is not listed.
     */
    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getGnssSerial();
        spSerialPort.setSelectedIndex(Math.max(0, Arrays.asList(SerialDeviceUtil.getDevice()).indexOf(connection.getDevice())));
        spSerialBaudreate.setSelectedIndex(Math.max(0, Arrays.asList(SerialDeviceUtil.getBaudrate()).indexOf(String.valueOf(connection.getBaudrate()))));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_board_device:
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (trans) {
                    case SerialPort:
                        // spSerialPort exists here because choosing serial in the spinner inflated
                        // the page.
                        String serialName = spSerialPort.getText().toString();
                        String serialBaudrate = spSerialBaudreate.getText().toString();
                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        // The baud text is checked for emptiness before Integer.parseInt reads it.
                        if (TextUtils.isEmpty(serialBaudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int baudrate = Integer.parseInt(serialBaudrate);
                        // Port name and baud rate form one identity, for example a device name
                        // plus 115200, for the occupancy check.
                        String identify = Generator.encodeAddress(serialName, baudrate);
                        // An occupied identity stops the save before any setting is written.
                        if (CanBus.Instance().getSsm().isOccuption(identify, "BOARD")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The connection is written only for serial; choosing closed leaves the
                        // stored port and baud rate unchanged.
                        ConfigUtil.getInstance().setGnssSerial(serialName, baudrate);
                        break;
                    default:
                        break;
                }
                // Antenna, height system and transport are written for every accepted transport,
                // as spinner indexes and the enum.
                ConfigUtil.getInstance().setGnssAntenna(sp_antenna.getSelectedIndex());
                ConfigUtil.getInstance().setGnssAltSystem(sp_alt.getSelectedIndex());
                ConfigUtil.getInstance().setGnssTrans(trans);
                // The server restarts after all writes, so it starts from the new configuration.
                CanBus.Instance().getSsm().initBoardServer();
                ToastUtil.showMsg("保存成功！");
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }
}
