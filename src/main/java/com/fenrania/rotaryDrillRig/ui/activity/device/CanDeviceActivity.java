/*
 * Configures the CAN bus transport and the pad type. The transport spinner's listener switches a
 * ViewFlipper between the closed, CAN and invalid pages and sets isValid. The CAN page is inflated
 * once from its ViewStub, and its port and baud spinners are reloaded from the stored CAN
 * connection each time CAN is chosen. The save button refuses when isValid is false. For CAN it
 * checks the port and whether the encoded address is occupied, then writes pad type and transport
 * through ConfigUtil and restarts the CAN init server.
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
 * Settings screen for the CAN bus: closed or CAN (port and baud rate) and the pad type, saved
 * through ConfigUtil and applied by restarting the CAN init server.
 */
public class CanDeviceActivity extends TitledActivity implements View.OnClickListener {

    private ViewFlipper vs_trans;
    private ViewStub vs_Can, vs_Invalid;
    /**
     * Guards the one-time inflation of the CAN ViewStub. spCanPort and spCanBaudrate are null
     * until it is true.
     */
    private boolean isInflatedCan;
    /**
     * False only while a transport without its own page is selected; the save button then refuses.
     */
    private boolean isValid;
    private NiceSpinner sp_trans, sp_pad;
    private NiceSpinner spCanPort, spCanBaudrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.can_device_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        isInflatedCan = false;
        sp_pad = (NiceSpinner) findViewById(R.id.sp_pad_can);
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_can_device);
        vs_Can = (ViewStub) findViewById(R.id.viewstub_trans_can_can_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_can_device);
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // Positions map back to transports through DeviceTransEnum.fromInt, so the adapter must
        // list them in the enum's order.
        sp_trans.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, DeviceTransEnum.toArray()));
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Flipper children: 0 closed, 1 CAN, 2 invalid.
                switch (DeviceTransEnum.fromInt(position)) {
                    case CLOSE:
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case CAN:
                        // A ViewStub can be inflated only once, so later CAN selections skip
                        // straight to reloading the stored values.
                        if (!isInflatedCan) {
                            View canView = vs_Can.inflate();
                            isInflatedCan = true;
                            spCanPort = (NiceSpinner) canView.findViewById(R.id.sp_trans_serial);
                            spCanBaudrate = (NiceSpinner) canView.findViewById(R.id.sp_trans_baudreate);
                        }
                        DeviceConnection connection = ConfigUtil.getInstance().getCanSerial();
                        // A stored port or baud rate missing from the resource arrays gives
                        // indexOf -1, which Math.max turns into the first entry. The baud rate is
                        // compared as its decimal text.
                        spCanPort.setSelectedIndex(Math.max(0, Arrays.asList(getResources().getStringArray(R.array.can_port)).indexOf(connection.getDevice())));
                        spCanBaudrate.setSelectedIndex(Math.max(0, Arrays.asList(getResources().getStringArray(R.array.can_baudrate)).indexOf(String.valueOf(connection.getBaudrate()))));
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Making a ViewStub visible inflates it on first use; later calls only
                        // show it.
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
        Button bntSaveConfig = (Button) findViewById(R.id.btn_save_can_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initData() {
        ConfigUtil config = ConfigUtil.getInstance();
        sp_pad.setSelectedIndex(config.getPadType());
        // The transport is selected after the pad type. Its listener decides the visible page and
        // isValid, which the save button depends on.
        sp_trans.setSelectedIndex(config.getCanTrans().getType());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_can_device:
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (trans) {
                    case CAN:
                        // spCanPort exists here because choosing CAN in the spinner inflated the
                        // CAN page.
                        String canPort = spCanPort.getText().toString();
                        String canBaudrate = spCanBaudrate.getText().toString();
                        if (TextUtils.isEmpty(canPort)) {
                            ToastUtil.showMsg("CAN口不能为空");
                            return;
                        }
                        // The baud text comes from the can_baudrate list and is parsed as an int
                        // to build the encoded address.
                        int baudrate = Integer.parseInt(canBaudrate);
                        // Port and baud rate are encoded into one address and passed to
                        // isOccuption along with "CAN0_INIT". A true result stops the save before
                        // anything is written.
                        if (CanBus.Instance().getSsm().isOccuption(Generator.encodeAddress(canPort, baudrate), "CAN0_INIT")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // The connection is written only for CAN; choosing closed leaves the
                        // stored port and baud rate unchanged.
                        ConfigUtil.getInstance().setCanSerial(canPort, baudrate);
                        break;
                    default:
                        break;
                }
                // Pad type and transport are written for every accepted transport.
                ConfigUtil.getInstance().setPadType(sp_pad.getSelectedIndex());
                ConfigUtil.getInstance().setCanTrans(trans);
                // The server restarts after the writes, so it starts from the new configuration.
                CanBus.Instance().getSsm().initCanInitServer();
                ToastUtil.showMsg("保存成功！");
                break;
            case R.id.ll_back:
                // Ends through ActivityManager, matching the pushStack in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }
}
