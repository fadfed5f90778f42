/*
 * Configures the inclinometer's transport, type, active mode and node address. The transport
 * spinner's listener switches a ViewFlipper between the closed, CAN and invalid pages and sets
 * isValid. The CAN page is inflated from its ViewStub the first time CAN is chosen, and its
 * spinners are reloaded from the stored angle connection on every such choice. The save button
 * refuses when isValid is false; for CAN it also checks the port, the address and whether the
 * connection is occupied. It then writes the settings through ConfigUtil and restarts the
 * inclination server so they take effect.
 */
package com.fenrania.rotaryDrillRig.ui.activity.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
 * Settings screen for the inclinometer: closed or CAN (port and baud rate), its type, active mode
 * and node address, saved through ConfigUtil and applied by restarting the inclination server.
 */
public class AngleDeviceActivity extends TitledActivity implements View.OnClickListener {

    private ViewFlipper vs_trans;
    private ViewStub vs_Can, vs_Invalid;
    /**
     * A ViewStub can be inflated only once, so this guard stops later CAN selections from
     * inflating it again. spCanPort and spCanBaudrate stay null until it is true.
     */
    private boolean isInflatedCan;
    /**
     * Set by the transport listener. It is false only while a transport without its own page is
     * selected, and the save button then refuses.
     */
    private boolean isValid;
    private NiceSpinner sp_trans, sp_type, sp_active;
    private NiceSpinner spCanPort, spCanBaudrate;
    private EditText et_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angle_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.angle_device_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        isInflatedCan = false;
        et_address = (EditText) findViewById(R.id.et_address_angle);
        sp_type = (NiceSpinner) findViewById(R.id.sp_type_angle);
        sp_active = (NiceSpinner) findViewById(R.id.sp_mode_angle);
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_angle_device);
        vs_Can = (ViewStub) findViewById(R.id.viewstub_trans_can_angle_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_angle_device);
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        // Spinner positions are turned back into transports with DeviceTransEnum.fromInt, so the
        // adapter must list them in the enum's order.
        sp_trans.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, DeviceTransEnum.toArray()));
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Flipper children: 0 closed, 1 CAN, 2 invalid. The inclination server reads
                // only CAN.
                switch (DeviceTransEnum.fromInt(position)) {
                    case CLOSE:
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case CAN:
                        if (!isInflatedCan) {
                            // The inflated view is kept only to find the two spinners inside it,
                            // because inflation replaces the stub in the layout.
                            View canView = vs_Can.inflate();
                            isInflatedCan = true;
                            spCanPort = (NiceSpinner) canView.findViewById(R.id.sp_trans_serial);
                            spCanBaudrate = (NiceSpinner) canView.findViewById(R.id.sp_trans_baudreate);
                        }
                        DeviceConnection connection = ConfigUtil.getInstance().getAngleSerial();
                        // A stored port missing from can_port gives indexOf -1, which Math.max
                        // turns into the first entry. The baud rate is matched as text, so a
                        // stored 250000 must appear as "250000" in can_baudrate.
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
        Button bntSaveConfig = (Button) findViewById(R.id.btn_save_angle_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initData() {
        ConfigUtil config = ConfigUtil.getInstance();
        sp_type.setSelectedIndex(config.getAngleType());
        sp_active.setSelectedIndex(config.getAngleActive().getIndex());
        et_address.setText(String.valueOf(config.getAngleAddress()));
        // The stored transport is set after the other fields. Its selection decides which page
        // shows and sets the isValid flag.
        sp_trans.setSelectedIndex(config.getAngleTrans().getType());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_angle_device:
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
                        String address = et_address.getText().toString();
                        if (TextUtils.isEmpty(canPort)) {
                            ToastUtil.showMsg("CAN口不能为空");
                            return;
                        }
                        // The address is checked only for emptiness and is passed to
                        // setAngleAddress as text.
                        if (TextUtils.isEmpty(address)) {
                            ToastUtil.showMsg("设备地址不能为空");
                            return;
                        }
                        // The baud text comes from the can_baudrate list and is parsed as an int
                        // to build the encoded address.
                        int baudrate = Integer.parseInt(canBaudrate);
                        // Port and baud rate are encoded into one address and passed to
                        // isOccuption along with "INCLINATION". A true result stops the save
                        // before anything is written.
                        if (CanBus.Instance().getSsm().isOccuption(Generator.encodeAddress(canPort, baudrate), "INCLINATION")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // Port, baud rate and node address are written only for CAN; choosing
                        // closed leaves the stored ones unchanged.
                        ConfigUtil.getInstance().setAngleSerial(canPort, baudrate);
                        ConfigUtil.getInstance().setAngleAddress(address);
                        break;
                    default:
                        break;
                }
                // Type, active mode and transport are written for every accepted transport, as
                // spinner indexes and the enum.
                ConfigUtil.getInstance().setAngleType(sp_type.getSelectedIndex());
                ConfigUtil.getInstance().setAngleActive(sp_active.getSelectedIndex());
                ConfigUtil.getInstance().setAngleTrans(trans);
                // The server restarts after all writes, so it starts from the new configuration.
                CanBus.Instance().getSsm().initInclinationServer();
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
