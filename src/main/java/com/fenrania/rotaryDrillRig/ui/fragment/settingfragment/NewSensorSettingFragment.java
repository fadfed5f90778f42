/*
 * Builds the sensor configuration page. It shows five entries through ActivityItemAdapter, each
 * pairing a label string with a device activity class, and tapping one starts that class's
 * activity. It follows the coordinate page's pattern with its own layout, list view id and summary
 * string.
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
import com.fenrania.rotaryDrillRig.ui.activity.device.AngleDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.DepthDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.ElectricDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.EncoderDeviceActivity;
import com.fenrania.rotaryDrillRig.ui.activity.device.HallDeviceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 传感器配置
 */
public class NewSensorSettingFragment extends BaseSettingFragment {
    private static final String TAG = "NewSensorSettingFragment";
    private Activity mActivity;
    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach so the adapter built in onCreateView gets the host activity
        // as its context. A context that is not an Activity would fail this cast.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    public NewSensorSettingFragment() {
        super();
        // The summary string is resolved once here through BaseApp.activity, which must be
        // non-null before this constructor runs.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.newsensor_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_service_setting, container, false);
        initView(mView);
        return mView;
    }


    private void initView(View view) {
        // This id must exist in fragment_service_setting, the layout inflated above. Otherwise
        // findViewById returns null and setAdapter below throws.
        ListView mLvDevices = view.findViewById(R.id.lv_sensor_device);

        List<SettingItem> list = new ArrayList<>();
        //传感器配置
        list.add(new SettingItem(getString(R.string.angle_device_setting), AngleDeviceActivity.class));
        // Row order here decides which activity each list position opens.
        list.add(new SettingItem(getString(R.string.depth_device_setting), DepthDeviceActivity.class));
        list.add(new SettingItem(getString(R.string.encoder_device_setting), EncoderDeviceActivity.class));
        list.add(new SettingItem(getString(R.string.hall_device_setting), HallDeviceActivity.class));
        list.add(new SettingItem(getString(R.string.electric_device_setting), ElectricDeviceActivity.class));

        ActivityItemAdapter adapter = new ActivityItemAdapter(mActivity, list);

        adapter.setListener(new ActivityItemAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(Class<?> clz) {
                // clz is the class held by the tapped SettingItem, so no per-row switch is needed
                // here.
                Intent intent = new Intent(getActivity(), clz);
                startActivity(intent);
            }
        });

        mLvDevices.setAdapter(adapter);
    }
}
