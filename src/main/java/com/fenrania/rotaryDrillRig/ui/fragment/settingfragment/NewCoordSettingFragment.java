/*
 * Builds the coordinate settings page. It shows seven entries through ActivityItemAdapter, and
 * each entry pairs a label string with an activity class. Tapping an entry starts that class's
 * activity. The host activity is cached when the fragment attaches and becomes the adapter's
 * context, while the summary text is read once, in the constructor.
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
import com.fenrania.rotaryDrillRig.ui.activity.coord.ElevationActivity;
import com.fenrania.rotaryDrillRig.ui.activity.coord.EllipseActivity;
import com.fenrania.rotaryDrillRig.ui.activity.coord.EllipseTransActivity;
import com.fenrania.rotaryDrillRig.ui.activity.coord.ParamCalculateActivity;
import com.fenrania.rotaryDrillRig.ui.activity.coord.PlaneActivity;
import com.fenrania.rotaryDrillRig.ui.activity.coord.PointCorrectionActivity;
import com.fenrania.rotaryDrillRig.ui.activity.coord.ProjectionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标设置
 */
public class NewCoordSettingFragment extends BaseSettingFragment {
    private static final String TAG = "NewCoordSettingFragment";
    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        // Cached before super.onAttach so that initView, which runs later from onCreateView, can
        // give it to the adapter. The cast assumes the host context is an Activity.
        mActivity = (Activity) context;
        super.onAttach(context);
    }

    public NewCoordSettingFragment() {
        super();
        // Reads the summary through the static BaseApp.activity, so that field must already be set
        // when the fragment is constructed. The text is fixed here and is not refreshed later.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.newcoord_setting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_new_coord_setting, container, false);
        initView(mView);
        return mView;
    }


    private void initView(View view) {
        ListView mLvDevices = view.findViewById(R.id.lv_coord_setting);

        List<SettingItem> list = new ArrayList<>();
        // Entries appear in the order they are added. Each label comes from string resources, and
        // the class is what the click handler later launches; this first entry opens
        // EllipseActivity.
        list.add(new SettingItem(getString(R.string.coord_ellipse_setting), EllipseActivity.class));
        //高斯投影正反算
        list.add(new SettingItem(getString(R.string.coord_projection_setting), ProjectionActivity.class));
        //椭球坐标转换
        list.add(new SettingItem(getString(R.string.coord_ellipseTrans_setting), EllipseTransActivity.class));
        //平面坐标转换
        list.add(new SettingItem(getString(R.string.coord_plane_setting), PlaneActivity.class));
        //高程拟合
        list.add(new SettingItem(getString(R.string.coord_elevation_setting), ElevationActivity.class));
        //参数解算
        list.add(new SettingItem(getString(R.string.coord_paramCalculate_setting), ParamCalculateActivity.class));
        //待校正点坐标
        list.add(new SettingItem(getString(R.string.coord_correction_setting), PointCorrectionActivity.class));

        // The adapter keeps the list and reports the class of a tapped entry back through the
        // listener set below.
        ActivityItemAdapter adapter = new ActivityItemAdapter(mActivity, list);
        adapter.setListener(new ActivityItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Class<?> clz) {
                // The adapter passes back the class stored in the tapped item, so adding a row
                // above is enough to add a screen. The intent is built from getActivity() here,
                // not from the cached mActivity.
                Intent intent = new Intent(getActivity(), clz);
                startActivity(intent);
            }
        });

        mLvDevices.setAdapter(adapter);
    }

}
