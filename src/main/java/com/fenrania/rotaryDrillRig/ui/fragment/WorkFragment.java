/*
 * Lets the operator view and edit eight work parameters held by the shared ConfigUtil instance. On
 * creation the layout is inflated, the eight EditText fields and the save button are looked up,
 * and each field is filled from its current ConfigUtil value. Saving writes all eight strings back
 * to ConfigUtil only when none of them is empty. It then shows a toast asking for a restart,
 * because this fragment does not push the new values into any running code.
 */
package com.fenrania.rotaryDrillRig.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.BaseApp;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.BaseSettingFragment;

public class WorkFragment extends BaseSettingFragment {

	private static final String TAG = "WorkFragment";
	private View view;

	private EditText etMinDis,etStartWorkTime,etStopWorkTime,etSelectTime,etMinDetph,etWaitTime,etGroup,etMaxTime;
	private Button mBtnSave;

    public WorkFragment() {
        // The summary is read through the static BaseApp.activity, so that field must be set
        // before any instance is constructed, or construction throws.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.work_calibration);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_work, container, false);
        // initView must run before initData, because initData writes into the EditText fields that
        // initView looks up; in the reverse order those fields would still be null.
        initView(view);
        initData();
        return view;
    }

	private void initView(View view) {
		etMinDis = (EditText) view.findViewById(R.id.et_dis_work);
		etStartWorkTime = (EditText) view.findViewById(R.id.et_starttime_work);
		etStopWorkTime = (EditText) view.findViewById(R.id.et_stoptime_work);
		etSelectTime = (EditText) view.findViewById(R.id.et_selecttime_work);
		etMinDetph = (EditText) view.findViewById(R.id.et_depth_work);
		etWaitTime = (EditText) view.findViewById(R.id.et_waittime_work);
		etMaxTime = (EditText) view.findViewById(R.id.et_maxtime_work);
		etGroup = (EditText) view.findViewById(R.id.et_group_work);
		mBtnSave = (Button) view.findViewById(R.id.btn_save_work);
		mBtnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty rejects only zero-length text, so a field holding just spaces
				// passes this check and is saved as typed.
				if(!TextUtils.isEmpty(etMinDis.getText().toString()) && !TextUtils.isEmpty(etStartWorkTime.getText().toString()) &&
						!TextUtils.isEmpty(etStopWorkTime.getText().toString()) && !TextUtils.isEmpty(etSelectTime.getText().toString()) &&
						!TextUtils.isEmpty(etWaitTime.getText().toString()) && !TextUtils.isEmpty(etGroup.getText().toString()) &&
						!TextUtils.isEmpty(etMaxTime.getText().toString()) && !TextUtils.isEmpty(etMinDetph.getText().toString())){
					String minDis = etMinDis.getText().toString();
					String StartTime = etStartWorkTime.getText().toString();
					String StopTime = etStopWorkTime.getText().toString();
					String SelectTime = etSelectTime.getText().toString();
					String minDepth = etMinDetph.getText().toString();
					String waitTime = etWaitTime.getText().toString();
					String group = etGroup.getText().toString();
					String maxTime = etMaxTime.getText().toString();
					// Each value is handed over as the string typed, while the getters used in
					// initData return float or int.
					ConfigUtil.getInstance().setWorkMinDis(minDis);
					ConfigUtil.getInstance().setWorkMinDepth(minDepth);
					ConfigUtil.getInstance().setWorkStartTime(StartTime);
					ConfigUtil.getInstance().setWorkStopTime(StopTime);
					ConfigUtil.getInstance().setWorkSelectTime(SelectTime);
					ConfigUtil.getInstance().setWorkWaitTime(waitTime);
					ConfigUtil.getInstance().setWorkMaxTime(maxTime);
					ConfigUtil.getInstance().setWorkGroup(group);
					// Toast text says the save succeeded and asks the user to restart the app; the
					// else branch asks the user to fill in every field.
					ToastUtil.showMsg("保存成功,请重启软件");
				}else {
					ToastUtil.showMsg("请填写完成");
				}
			}
		});
	}

	private void initData() {
		// MinDis, MinDepth and Group are read as floats and shown with pattern "0.00"; the five
		// time values are ints shown with pattern "0".
		float minDis = ConfigUtil.getInstance().getWorkMinDis();
		etMinDis.setText(DecimalConvert.numberFormat(minDis,"0.00"));
		int startTime = ConfigUtil.getInstance().getWorkStartTime();
		etStartWorkTime.setText(DecimalConvert.numberFormat(startTime,"0"));
		int stopTime = ConfigUtil.getInstance().getWorkStopTime();
		etStopWorkTime.setText(DecimalConvert.numberFormat(stopTime,"0"));
		int selectTime = ConfigUtil.getInstance().getWorkSelectTime();
		etSelectTime.setText(DecimalConvert.numberFormat(selectTime,"0"));
		float minDepth = ConfigUtil.getInstance().getWorkMinDepth();
		etMinDetph.setText(DecimalConvert.numberFormat(minDepth,"0.00"));
		int waitTime = ConfigUtil.getInstance().getWorkWaitTime();
		etWaitTime.setText(DecimalConvert.numberFormat(waitTime,"0"));
		float group = ConfigUtil.getInstance().getWorkGroup();
		etGroup.setText(DecimalConvert.numberFormat(group,"0.00"));
		int maxTime = ConfigUtil.getInstance().getWorkMaxTime();
		etMaxTime.setText(DecimalConvert.numberFormat(maxTime,"0"));
	}

}
