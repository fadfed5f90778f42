/*
 * Lists seven device setting pages and opens the chosen one's activity. initView builds
 * SettingItem entries from string resources and activity classes in a fixed order and hands them
 * to ActivityItemAdapter. The adapter's listener then starts an Intent for the tapped class.
 * mActivity, captured in onAttach, serves as the adapter's context, and the fragment lifecycle
 * runs onAttach before onCreateView.
 */
package com.fenrania.rotaryDrillRig.ui.fragment.settingfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.BaseApp;
import com.fenrania.rotaryDrillRig.ui.activity.device.BoardDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.CanDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.DiffDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.DownloadDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.RadioDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.SdkCorsDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.UploadDeviceActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingFragment extends BaseSettingFragment {

    private static final String TAG = "DeviceSettingFragment";
    private Activity mActivity;
    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    public DeviceSettingFragment() {
        // Needs BaseApp.activity to be set before construction.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.device_etting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_device_setting, container, false);
        initView(mView);
        return mView;
    }

    private void initView(View view) {
        ListView mLvDevices = (ListView) view.findViewById(R.id.lv_device_setting);
        // The order of these entries is the row order on screen; each page is one entry pairing a
        // title resource with its target activity class.
        List<SettingItem> list = new ArrayList<>();
        list.add(new SettingItem(getString(R.string.board_device_setting), BoardDeviceActivity.class));
        list.add(new SettingItem(getString(R.string.diff_device_setting), DiffDeviceActivity.class));
        list.add(new SettingItem(getString(R.string.sixents_device_setting), SdkCorsDeviceActivity.class));
        list.add(new SettingItem(getString(R.string.radio_device_setting), RadioDeviceActivity.class));
        list.add(new SettingItem(getString(R.string.can_device_setting), CanDeviceActivity.class));
        list.add(new SettingItem(getString(R.string.download_device_setting), DownloadDeviceActivity.class));
        list.add(new SettingItem(getString(R.string.upload_device_setting), UploadDeviceActivity.class));
        ActivityItemAdapter adapter = new ActivityItemAdapter(mActivity,list);
        adapter.setListener(new ActivityItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Class<?> clz) {
                // getActivity is used here while the adapter was given mActivity; both refer to
                // the host once the fragment is attached.
                Intent intent = new Intent(getActivity(),clz);
                startActivity(intent);
            }
        });
        mLvDevices.setAdapter(adapter);
    }
}
