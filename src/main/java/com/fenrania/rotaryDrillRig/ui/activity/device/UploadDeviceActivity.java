/*
 * Lets the user set the upload channel to closed or to HTTP with an address and port, then save
 * it. onCreate builds the views, then initData selects the stored transport. The selection
 * listener shows the matching flipper child and sets isValid; on HTTP it inflates the panel once
 * and refills address and port from ConfigUtil. Saving checks both fields, parses the port and
 * refuses an occupied address. It then writes the connection and the transport, and re-initialises
 * the upload server.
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
 * Settings screen for the upload channel: closed or HTTP with address and port, saved through
 * ConfigUtil and applied by re-initialising the upload server.
 */
public class UploadDeviceActivity extends TitledActivity implements View.OnClickListener {

    private NiceSpinner sp_trans;
    private ViewFlipper vs_trans;
    private ViewStub vs_Http, vs_Invalid;
    /**
     * Null until the HTTP panel is first inflated in the selection listener.
     */
    private EditText etAddress, etPort;
    private boolean isValid;
    /**
     * Ensures the HTTP ViewStub is inflated only once, so the EditTexts are looked up once.
     */
    private boolean isInflatedHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_device);
        // Registers the screen with ActivityManager, which ends it when the back row is tapped.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.upload_device_setting), false, false);
        initView();
        // Must follow initView, which sets the adapter that initData's selection needs.
        initData();
    }

    private void initView() {
        isInflatedHttp = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_upload_device);
        vs_Http = (ViewStub) findViewById(R.id.viewstub_trans_http_upload_device);
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_upload_device);
        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        sp_trans.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, DeviceTransEnum.toArray()));
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Flipper children: 0 closed, 1 HTTP, 2 invalid.
                switch (DeviceTransEnum.fromInt(position)) {
                    case CLOSE:
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case HTTP:
                        if (!isInflatedHttp) {
                            View httpView = vs_Http.inflate();
                            isInflatedHttp = true;
                            etAddress = (EditText) httpView.findViewById(R.id.et_trans_ip);
                            etPort = (EditText) httpView.findViewById(R.id.et_trans_port);
                        }
                        // The stored address is in the device field and the port in the baudrate
                        // field; both are refilled on every HTTP selection, which drops unsaved
                        // edits.
                        DeviceConnection connection = ConfigUtil.getInstance().getUploadSerial();
                        etAddress.setText(connection.getDevice());
                        etPort.setText(String.valueOf(connection.getBaudrate()));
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
        Button bntSaveConfig = (Button) findViewById(R.id.btn_save_upload_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initData() {
        // The stored transport's type number is used directly as the spinner position.
        sp_trans.setSelectedIndex(ConfigUtil.getInstance().getUploadTrans().getType());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_upload_device:
                // Nothing is saved while the invalid panel is shown.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                DeviceTransEnum trans = DeviceTransEnum.fromInt(sp_trans.getSelectedIndex());
                switch (trans) {
                    case HTTP:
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
                        int port;
                        try {
                            // Runs only after both fields are non-empty; for example, "8080" gives
                            // 8080, while "80a" is caught and stops the save.
                            port = Integer.parseInt(strPort);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口无效");
                            return;
                        }
                        // Checks the encoded address with this screen's tag "UPLOAD" and stops if
                        // it is occupied.
                        if (CanBus.Instance().getSsm().isOccuption(Generator.encodeAddress(strIp, port), "UPLOAD")) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }
                        // Reached only after every check, so a refused save never changes the
                        // stored address.
                        ConfigUtil.getInstance().setUploadSerial(strIp, port);
                        break;
                    default:
                        break;
                }
                // Also reached for CLOSE, which writes only the transport and keeps the stored
                // address and port.
                ConfigUtil.getInstance().setUploadTrans(trans);
                // Runs after the config writes on every successful save, including CLOSE.
                CanBus.Instance().getSsm().initUploadServer();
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
