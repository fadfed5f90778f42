/*
 * Lets the user choose how the download device connects and saves that choice. A spinner of
 * DeviceTransEnum names drives a ViewFlipper: child 0 for CLOSE, child 1 for HTTP and child 2 for
 * any other type, and the same listener sets isValid for the save button. The HTTP address and
 * port fields come from a ViewStub that is inflated on first use and refilled from ConfigUtil each
 * time HTTP is picked. Saving checks the input, writes it to ConfigUtil and then calls
 * initDownloadServer so the bus picks up the new settings.
 */
package com.fenrania.rotaryDrillRig.ui.activity.device;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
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

public class DownloadDeviceActivity extends TitledActivity implements View.OnClickListener {
	private static final String TAG = "DownloadDeviceActivity";

	private NiceSpinner sp_trans;
	private ViewFlipper vs_trans;
	private ViewStub vs_Http;
	private ViewStub vs_Invalid;
	private EditText etAddress;
	private EditText etPort;
	/**
	 * Set by the spinner listener: true for CLOSE and HTTP, false for any other type. While it is
	 * false, the save button only shows a message.
	 */
	private boolean isValid;
	private Button bntSaveConfig;
	/**
	 * A ViewStub can be inflated only once, so this flag keeps initHttp from running a second
	 * time.
	 */
	private boolean isInflatedHttp;

	@Override
	@RequiresApi(api = Build.VERSION_CODES.N)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_device);
		// The activity is registered with ActivityManager here, and the back row later removes it
		// through endActivity.
		ActivityManager.getInstance().pushStack(this);
		setTitle(true, getResources().getString(R.string.download_device_setting), false, false);
		// initView must run before initData, because initData selects an entry in sp_trans, which
		// initView creates.
		initView();
		initData();
	}

	private void initView() {
		isInflatedHttp = false;
		vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_server_device);
		vs_Http = (ViewStub) findViewById(R.id.viewstub_trans_tcp_server_device);
		vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_server_device);
		sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
		// A position in this list is what fromInt receives and what initData selects through
		// getType, so both depend on one ordering.
		String[] trans = DeviceTransEnum.toArray();
		ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, trans);
		sp_trans.setAdapter(transAdapter);
		sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
												@Override
												public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
													DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
													switch (trans) {
														case CLOSE:
														vs_trans.setVisibility(View.VISIBLE);
														vs_trans.setDisplayedChild(0);
														isValid = true;
														break;
														case HTTP:
														vs_trans.setVisibility(View.VISIBLE);
														// The fields are refilled from stored config on
														// every HTTP selection, so switching away and back
														// discards any unsaved edits.
														if (!isInflatedHttp) {
															initHttp();
														}
														initHttpData();
														vs_trans.setDisplayedChild(1);
														isValid = true;
														break;
														default:
														// Making the stub visible inflates it on first use.
														// isValid is then cleared, so saving is blocked.
														vs_Invalid.setVisibility(View.VISIBLE);
														vs_trans.setDisplayedChild(2);
														isValid = false;
														break;
													}
												}

												@Override
												public void onNothingSelected(AdapterView<?> parent) {
												}
											}
		);
		bntSaveConfig = (Button) findViewById(R.id.btn_save_server_device);
		bntSaveConfig.setOnClickListener(this);

		LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_back.setOnClickListener(this);
	}

	private void initHttp() {
		// inflate replaces the stub with its layout and returns the new view, so the fields are
		// looked up in that view.
		View httpView = vs_Http.inflate();
		isInflatedHttp = true;
		etAddress = (EditText) httpView.findViewById(R.id.et_trans_ip);
		etPort = (EditText) httpView.findViewById(R.id.et_trans_port);
	}

	private void initData() {
		DeviceTransEnum trans = ConfigUtil.getInstance().getDownloadTrans();
		// The stored transport's getType value is used directly as the spinner index.
		sp_trans.setSelectedIndex(trans.getType());
	}

	private void initHttpData() {
		// The download address and port are stored as a DeviceConnection: getDevice holds the
		// address and getBaudrate holds the port.
		DeviceConnection connection = ConfigUtil.getInstance().getDownloadSerial();
		etAddress.setText(connection.getDevice());
		etPort.setText(String.valueOf(connection.getBaudrate()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_save_server_device:
			// With an invalid transport, nothing is written and the server is not restarted.
			if (!isValid) {
				ToastUtil.showMsg("通讯地址无效无法保存");
				break;
			}
			int select = sp_trans.getSelectedIndex();
			DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
			switch (trans) {
				case HTTP:
				// Address and port are checked for HTTP only. An empty field stops the save
				// before anything is stored.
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
				// Text that is not a number, such as "80a", ends the save here with a message.
				try {
					port = Integer.parseInt(strPort);
				} catch (NumberFormatException e) {
					ToastUtil.showMsg("端口无效");
					return;
				}
				// The address and port are combined into one identity. If isOccuption reports it
				// taken under the "DOWNLOAD" key, the save stops before any write.
				String identify = Generator.encodeAddress(strIp, port);
				boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "DOWNLOAD");
				if (isOccuption) {
					ToastUtil.showMsg("当前通讯被占用");
					return;

				}
				ConfigUtil.getInstance().setDownloadSerial(strIp, port);
				break;
				default:
				break;
			}
			// This runs for every type that passes the checks. For CLOSE, only the transport is
			// written and the stored address and port stay as they were. initDownloadServer comes
			// after the writes so it reads the new values.
			ConfigUtil.getInstance().setDownloadTrans(trans);
			CanBus.Instance().getSsm().initDownloadServer();
			ToastUtil.showMsg("保存成功！");
			break;
			case R.id.ll_back:
			ActivityManager.getInstance().endActivity(this);
			break;
		}
	}
}
