/*
 * Lets the user choose how the electric device connects and saves that choice. A spinner of
 * DeviceTransEnum names drives a ViewFlipper: child 0 for CLOSE, child 1 for SerialPort and child
 * 2 for any other type, and the same listener sets isValid for saving. The serial panel is
 * inflated from a ViewStub on first use. It holds two spinners filled from SerialDeviceUtil, and
 * their selections are matched to the stored connection each time SerialPort is picked. Saving
 * writes the transport and, for a serial port, the device name and baudrate to ConfigUtil, then
 * calls initElectricServer.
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

public class ElectricDeviceActivity extends TitledActivity implements View.OnClickListener {
	private static final String TAG = "AngleDeviceActivity";

	private NiceSpinner sp_trans;
	private NiceSpinner spSerialName;
	private NiceSpinner spBaudrate;
	private ViewFlipper vs_trans;
	private ViewStub vs_Serial;
	private ViewStub vs_Invalid;
	/**
	 * Set by the spinner listener: true for CLOSE and SerialPort, false for any other type. While
	 * it is false, the save button only shows a message.
	 */
	private boolean isValid;
	private Button bntSaveConfig;
	/**
	 * A ViewStub can be inflated only once, so this flag keeps initSerial from running a second
	 * time.
	 */
	private boolean isInflatedSerial;

	@Override
	@RequiresApi(api = Build.VERSION_CODES.N)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electric_device);
		ActivityManager.getInstance().pushStack(this);
		setTitle(true, getResources().getString(R.string.electric_device_setting), false, false);
		// initView must run before initData, because initData selects an entry in sp_trans, which
		// initView creates.
		initView();
		initData();
	}

	private void initView() {
		isInflatedSerial = false;
		vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_electric_device);
		vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_electric_device);
		vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_electric_device);
		sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
		String[] trans = DeviceTransEnum.toArray();
		ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, trans);

		sp_trans.setAdapter(transAdapter);
		sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
													@Override
													public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
														// fromInt turns the spinner position back into a
														// transport type, so the spinner list and the enum
														// share one ordering.
														DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
														switch (trans) {
															case CLOSE:
															vs_trans.setVisibility(View.VISIBLE);
															vs_trans.setDisplayedChild(0);
															isValid = true;
															break;
															case SerialPort:
															vs_trans.setVisibility(View.VISIBLE);
															// The spinners are re-matched to the stored
															// connection on every SerialPort selection, so an
															// unsaved choice is reset when the user switches
															// away and back.
															if (!isInflatedSerial) {
																initSerial();
															}
															initSerialData();
															vs_trans.setDisplayedChild(1);
															isValid = true;
															break;
															default:
															// Making the stub visible inflates it on first use.
															// Clearing isValid blocks saving.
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
		bntSaveConfig = (Button) findViewById(R.id.btn_save_electric_device);
		bntSaveConfig.setOnClickListener(this);

		LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_back.setOnClickListener(this);
	}

	private void initSerial() {
		View serialView = vs_Serial.inflate();
		isInflatedSerial = true;
		spSerialName = (NiceSpinner) serialView.findViewById(R.id.sp_trans_serial);
		spBaudrate = (NiceSpinner) serialView.findViewById(R.id.sp_trans_baudreate);

		// Both lists come from SerialDeviceUtil. initSerialData searches the same lists, so the
		// indexes it finds line up with these adapters.
		String[] devices = SerialDeviceUtil.getDevice();
		ArrayAdapter<String> serialAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, devices);
		spSerialName.setAdapter(serialAdapter);

		String[] baudrates = SerialDeviceUtil.getBaudrate();
		ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, baudrates);
		spBaudrate.setAdapter(baudrateAdapter);
	}

	private void initData() {
		DeviceTransEnum trans = ConfigUtil.getInstance().getElectricTrans();
		// The stored transport's getType value is used directly as the spinner index.
		sp_trans.setSelectedIndex(trans.getType());
	}

	private void initSerialData() {
		DeviceConnection connection = ConfigUtil.getInstance().getElectricSerial();
		String device = connection.getDevice();
		String[] devicenames = SerialDeviceUtil.getDevice();
		// If the stored device is not in the current list, the index stays 0 and the first device
		// is shown. Saving without a change would then store that first device.
		int deviceIndex = 0;
		for (int i = 0; i < devicenames.length; i++) {
			if (device.equals(devicenames[i])) {
				deviceIndex = i;
				break;

			}
		}
		spSerialName.setSelectedIndex(deviceIndex);

		// The stored baudrate is turned into text before matching. For example, 9600 becomes
		// "9600" and is compared with each list entry. An unmatched value falls back to index 0.
		String baudrate = String.valueOf(connection.getBaudrate());
		String[] bandrate = SerialDeviceUtil.getBaudrate();
		int baudrateIndex = 0;
		for (int i = 0; i < bandrate.length; i++) {
			if (baudrate.equals(bandrate[i])) {
				baudrateIndex = i;
				break;
			}
		}
		spBaudrate.setSelectedIndex(baudrateIndex);
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.N)
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_save_electric_device:
			// With an invalid transport, nothing is written and the server is not restarted.
			if (!isValid) {
				ToastUtil.showMsg("通讯地址无效无法保存");
				break;
			}
			int select = sp_trans.getSelectedIndex();
			DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
			switch (trans) {
				case CLOSE:
				// For CLOSE, the closed panel is shown again and a message is displayed. The code
				// after the switch stores CLOSE as the transport, and the stored device and
				// baudrate stay as they were.
				vs_trans.setVisibility(View.VISIBLE);
				vs_trans.setDisplayedChild(0);
				isValid = true;
				ToastUtil.showMsg("已关闭");
				break;
				case SerialPort:
				// The values are taken from the spinners' shown text, so the baudrate reaches this
				// point as a string and is parsed below.
				String serialName = spSerialName.getText().toString();
				String serialBaudrate = spBaudrate.getText().toString();
				if (TextUtils.isEmpty(serialName)) {
					ToastUtil.showMsg("串口内容不能为空");
					return;
				}
				if (TextUtils.isEmpty(serialBaudrate)) {
					ToastUtil.showMsg("端口内容不能为空");
					return;
				}
				int baudrate = Integer.parseInt(serialBaudrate);
				// The device name and baudrate are combined into one identity. If isOccuption
				// reports it taken under the "ELECTRIC" key, the save returns before anything is
				// stored.
				String identify = Generator.encodeAddress(serialName, baudrate);
				boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "ELECTRIC");
				if (isOccuption) {
					ToastUtil.showMsg("当前通讯被占用");
					return;
				}
				ConfigUtil.getInstance().setElectricSerial(serialName, baudrate);
				ToastUtil.showMsg("保存成功！");
				break;
				default:
				break;
			}
			// Only the CLOSE and SerialPort branches show a message. Other types that get here
			// store the transport silently. initElectricServer runs after the writes so it reads
			// the new values.
			ConfigUtil.getInstance().setElectricTrans(trans);
			CanBus.Instance().getSsm().initElectricServer();
			break;
			case R.id.ll_back:
			ActivityManager.getInstance().endActivity(this);
			break;
		}
	}
}
