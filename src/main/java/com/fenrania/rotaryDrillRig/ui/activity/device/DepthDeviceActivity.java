/*
 * Lets the user choose how the depth receiver is connected and save that choice. onCreate builds
 * the views, then initData selects the stored transport in sp_trans. The selection listener flips
 * vs_trans to the matching panel and sets isValid; the serial panel is inflated on first use and
 * refilled from the stored serial settings each time. The save button checks isValid and the
 * spinner text, refuses an occupied address, writes the serial settings and then the transport to
 * ConfigUtil, and restarts the depth server; the back row ends the screen through ActivityManager.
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
 * Settings screen for the depth receiver: closed or serial transport, saved through ConfigUtil
 * and applied by restarting the depth server.
 */
public class DepthDeviceActivity extends TitledActivity implements View.OnClickListener {

    private ViewFlipper vs_trans;
    private ViewStub vs_Serial, vs_Invalid;
    /**
     * Set once the serial ViewStub has been inflated; a ViewStub can only be inflated once, so
     * later serial selections reuse the spinners found the first time.
     */
    private boolean isInflatedSerial;
    /**
     * Written only by the selection listener and false only while the invalid panel is shown; save
     * writes nothing then.
     */
    private boolean isValid;
    private NiceSpinner sp_trans;
    /**
     * Null until initSerial inflates the serial panel.
     */
    private NiceSpinner spSerialPort, spSerialBaudreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_depth_device);
        // Registers this screen with ActivityManager, the same manager that ends it when the back
        // row is tapped.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.depth_device_setting), false, false);
        // initView must run first, because initData selects an index on sp_trans and needs the
        // adapter set there.
        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_depth_device);
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_depth_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_depth_device);
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // Spinner positions follow DeviceTransEnum.toArray(), and both the listener and onClick
        // turn a position back into a transport with fromInt, so the two orders must match.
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
                            initSerial();
                        }
                        // Runs on every serial selection, so edits that were not saved are
                        // replaced by the stored values when the user switches transport and comes
                        // back.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Making a ViewStub visible inflates it on the first call, so the invalid
                        // panel exists before the flipper shows it.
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
        Button bntSaveConfig = (Button) findViewById(R.id.btn_save_depth_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialPort = (NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spSerialBaudreate = (NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);
        // initSerialData later looks up stored values by their position in these same
        // SerialDeviceUtil arrays.
        spSerialPort.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, SerialDeviceUtil.getDevice()));
        spSerialBaudreate.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, SerialDeviceUtil.getBaudrate()));
    }

    private void initData() {
        // The stored transport's type number is used directly as the spinner position.
        sp_trans.setSelectedIndex(ConfigUtil.getInstance().getDepthTrans().getType());
    }

    /**
     * Selects the stored device and baud rate; index 0 when the stored value is not listed.
     */
    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getDepthSerial();
        spSerialPort.setSelectedIndex(Math.max(0, Arrays.asList(SerialDeviceUtil.getDevice()).indexOf(connection.getDevice())));
        // The baud rate is stored as an int but listed as text, so it is matched through
        // String.valueOf; for example, 9600 is looked up as "9600".
        spSerialBaudreate.setSelectedIndex(Math.max(0, Arrays.asList(SerialDeviceUtil.getBaudrate()).indexOf(String.valueOf(connection.getBaudrate()))));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_depth_device:
                // isValid reflects the last transport selection; while the invalid panel is shown,
                // the save shows a toast and stops.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // The transport is read back from the spinner position rather than kept from the
                // listener.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (trans) {
                    case SerialPort:
                        // Both values come from the spinners' displayed text, not their indexes.
                        String serialName = spSerialPort.getText().toString();
                        String serialBaudrate = spSerialBaudreate.getText().toString();
                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(serialBaudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        int baudrate = Integer.parseInt(serialBaudrate);
                        String identify = Generator.encodeAddress(serialName, baudrate);
                        // Asks the bus manager whether the address built by
                        // Generator.encodeAddress is occupied, passing this screen's tag "DEPTH";
                        // if it is, nothing is written.
                        if (CanBus.Instance().getSsm().isOccuption(identify, "DEPTH")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        ConfigUtil.getInstance().setDepthSerial(serialName, baudrate);
                        break;
                    default:
                        break;
                }
                // Also reached for CLOSE; that path writes only the transport and leaves the
                // stored serial settings unchanged.
                ConfigUtil.getInstance().setDepthTrans(trans);
                // Runs after both config writes, so the depth server is restarted only once every
                // value has been stored.
                CanBus.Instance().getSsm().initDepthServer();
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
