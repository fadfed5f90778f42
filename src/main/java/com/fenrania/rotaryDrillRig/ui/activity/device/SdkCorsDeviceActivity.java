/*
 * Lets the user configure the SDK correction service: closed, or SDK with address, port, AK, AS,
 * SN, mount point and type. onCreate builds the views, then initData selects the stored transport.
 * The selection listener shows the matching flipper child and sets isValid. On SDK it inflates the
 * panel once and refills every field from ConfigUtil. Saving checks address, port and type, parses
 * the port, refuses an occupied address, writes each value and the transport, then restarts the
 * SDK correction server.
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

/**
 * Settings screen for the SDK corrections service: closed or SDK with the service address and
 * port, AK, AS, SN, mount point and type, saved through ConfigUtil and applied by restarting the
 * SDK correction server.
 */
public class SdkCorsDeviceActivity extends TitledActivity implements View.OnClickListener {

    private NiceSpinner sp_trans;
    private ViewFlipper vs_trans;
    private ViewStub vs_Sdk, vs_Invalid;
    /**
     * Null until the SDK panel is first inflated in the selection listener.
     */
    private EditText etAddress, etPort, etAk, etAs, etSn, etMount, etType;
    private boolean isValid;
    /**
     * Ensures the SDK ViewStub is inflated only once, because a second inflate is not allowed.
     */
    private boolean isInflatedSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdkcors_device);
        // Registers the screen with ActivityManager, which the back row uses to end it.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.sixents_device_setting), false, false);
        initView();
        // Must run after initView, which gives sp_trans its adapter.
        initData();
    }

    private void initView() {
        isInflatedSdk = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_sdkcors_device);
        vs_Sdk = (ViewStub) findViewById(R.id.viewstub_trans_sdk_sdkcors_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_sdkcors_device);
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        sp_trans.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, DeviceTransEnum.toArray()));
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Flipper children: 0 closed, 1 SDK, 2 invalid.
                switch (DeviceTransEnum.fromInt(position)) {
                    case CLOSE:
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SDK:
                        if (!isInflatedSdk) {
                            View sdkView = vs_Sdk.inflate();
                            isInflatedSdk = true;
                            etAddress = (EditText) sdkView.findViewById(R.id.et_trans_ip);
                            etPort = (EditText) sdkView.findViewById(R.id.et_trans_port);
                            etAk = (EditText) sdkView.findViewById(R.id.et_sdk_ak);
                            etAs = (EditText) sdkView.findViewById(R.id.et_sdk_as);
                            etSn = (EditText) sdkView.findViewById(R.id.et_sdk_sn);
                            etMount = (EditText) sdkView.findViewById(R.id.et_sdk_mount);
                            etType = (EditText) sdkView.findViewById(R.id.et_sdk_type);
                        }
                        ConfigUtil config = ConfigUtil.getInstance();
                        // The service address is held in the device field and the port in the
                        // baudrate field of this connection; AK, AS, SN, mount point and type are
                        // separate ConfigUtil values.
                        DeviceConnection connection = config.getSixentsSerial();
                        etAddress.setText(connection.getDevice());
                        etPort.setText(String.valueOf(connection.getBaudrate()));
                        etAk.setText(config.getSixentsAk());
                        etAs.setText(config.getSixentsAs());
                        etSn.setText(config.getSixentsSn());
                        etMount.setText(config.getSixentsMount());
                        // The int type is shown as text and parsed back with Integer.parseInt on
                        // save; all fields are refilled on every SDK selection, so unsaved edits
                        // are dropped.
                        etType.setText(String.valueOf(config.getSixentsType()));
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Making the ViewStub visible inflates it the first time, so flipper child
                        // 2 has content.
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
        Button bntSaveConfig = (Button) findViewById(R.id.btn_save_sdkcors_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initData() {
        // The stored transport's type number becomes the spinner position directly.
        sp_trans.setSelectedIndex(ConfigUtil.getInstance().getSixentsTrans().getType());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_sdkcors_device:
                // With the invalid panel shown, isValid is false and nothing is saved.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (trans) {
                    case SDK:
                        // Address, port and type must be non-empty; AK, AS, SN and mount point may
                        // be left empty.
                        String strIp = etAddress.getText().toString();
                        if (TextUtils.isEmpty(strIp)) {
                            ToastUtil.showMsg("地址不可以为空");
                            return;
                        }
                        String strPort = etPort.getText().toString();
                        if (TextUtils.isEmpty(strPort)) {
                            ToastUtil.showMsg("端口不可以为空");
                            return;
                        }
                        String strType = etType.getText().toString();
                        if (TextUtils.isEmpty(strType)) {
                            ToastUtil.showMsg("类型不能为空");
                            return;
                        }
                        int port;
                        try {
                            // For example, "8002" gives 8002, while "80o2" is caught and stops the
                            // save before any write.
                            port = Integer.parseInt(strPort);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口无效");
                            return;
                        }
                        // Refuses the save when the address built from IP and port is occupied,
                        // using this screen's tag "SDKCORS".
                        if (CanBus.Instance().getSsm().isOccuption(Generator.encodeAddress(strIp, port), "SDKCORS")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // Writes begin only after every check passes: first the connection, then
                        // AK, AS, SN and mount point, then the type.
                        ConfigUtil.getInstance().setSixentsSerial(strIp, port);
                        ConfigUtil.getInstance().setSixentsAk(etAk.getText().toString());
                        ConfigUtil.getInstance().setSixentsAs(etAs.getText().toString());
                        ConfigUtil.getInstance().setSixentsSn(etSn.getText().toString());
                        ConfigUtil.getInstance().setSixentsMount(etMount.getText().toString());
                        ConfigUtil.getInstance().setSixentsType(Integer.parseInt(strType));
                        break;
                    default:
                        break;
                }
                // Also reached for CLOSE, which writes only the transport and leaves the stored
                // SDK values untouched.
                ConfigUtil.getInstance().setSixentsTrans(trans);
                // Called after all config writes on every successful save, including CLOSE.
                CanBus.Instance().getSsm().initSdkCorsServer();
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
