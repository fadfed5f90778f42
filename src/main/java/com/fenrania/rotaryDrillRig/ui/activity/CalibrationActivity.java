/*
 * Shows a calibration settings screen where a list names each settings page and tapping an entry
 * swaps which fragment is visible in one shared container. onCreate registers the activity with
 * ActivityManager, then initView builds seven fragments in a fixed order, reads each one's summary
 * for the list, attaches only the first, and highlights row 0. onItemClick hides the page at
 * lastIndex and shows the chosen one, adding it to the container on its first selection, so
 * lastIndex has to keep matching the visible page. The back row ends the activity through
 * ActivityManager.
 */
package com.fenrania.rotaryDrillRig.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.ActivityManager;
import com.fenrania.rotaryDrillRig.ui.fragment.DepthFragment;
import com.fenrania.rotaryDrillRig.ui.fragment.DropModelFragment;
import com.fenrania.rotaryDrillRig.ui.fragment.HallFragment;
import com.fenrania.rotaryDrillRig.ui.fragment.InclinationFragment;
import com.fenrania.rotaryDrillRig.ui.fragment.RfidFragment;
import com.fenrania.rotaryDrillRig.ui.fragment.TransducerFragment;
import com.fenrania.rotaryDrillRig.ui.fragment.WorkFragment;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.FragmentItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class CalibrationActivity extends TitledActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

    // 标记当前显示的Fragment
    private int lastIndex = 0;
    private ListView listView;
    //btn
    private LinearLayout mIvBack;
    // fragment集合
    private List<Fragment> fragmentList = new ArrayList<>();
    private DropModelFragment dropModelFragment;
    private TransducerFragment transducerFragment;
    private HallFragment hallFragment;
    private InclinationFragment inclinationFragment;
    private DepthFragment depthFragment;
    private WorkFragment workFragment;
    private RfidFragment rfidFragment;
    private FragmentItemAdapter adapter;
    /**
     * One summary per page, in the same order as fragmentList, so list row i selects fragment i.
     */
    private  String[] strs;
    private static final String TAG = "CalibrationActivity";
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built anew below, so none is restored from a saved state on top of them.
        super.onCreate(null);

        setContentView(R.layout.activity_calibration);

        // Puts the activity on the app-wide ActivityManager stack; onClick later ends it through
        // the same manager.
        ActivityManager.getInstance().pushStack(this);

        initView();

        setTitle(true, getResources().getString(R.string.strcalibration_cfg), false, false);
    }

    /**
     * 初始化
     */
    private void initView() {

        listView = (ListView) findViewById(R.id.lv_calibration_table_cfg);
        listView.setOnItemClickListener(this);

        // 初始化
        if (dropModelFragment == null) {
            dropModelFragment = new DropModelFragment();
        }
        if (transducerFragment == null) {
            transducerFragment = new TransducerFragment();
        }
        if (inclinationFragment == null) {
            inclinationFragment = new InclinationFragment();
        }
        if (hallFragment == null) {
            hallFragment = new HallFragment();
        }
        if (depthFragment == null) {
            depthFragment = new DepthFragment();
        }
        if (workFragment == null) {
            workFragment = new WorkFragment();
        }
        if (rfidFragment == null) {
            rfidFragment = new RfidFragment();
        }

        // The order of these adds sets the list row order and the indexes onItemClick uses; index
        // 0, the inclination page, is the one shown first.
        fragmentList.add(inclinationFragment);
        fragmentList.add(hallFragment);
        fragmentList.add(depthFragment);
        fragmentList.add(transducerFragment);
        fragmentList.add(rfidFragment);
        fragmentList.add(workFragment);
        fragmentList.add(dropModelFragment);

        int size = fragmentList.size();
        strs = new String[size];

        Object[] objArray = fragmentList.toArray();
        //向LisView发送Adapter的时候必须传入数组类型，所以要进行转型
        for (int i = 0;i < size;i++){
            // Each entry must be a BaseSettingFragment, otherwise this cast throws
            // ClassCastException and initView stops here.
            strs[i] = ((BaseSettingFragment) objArray[i]).getSummary();
        }

        FragmentManager fm = this.getSupportFragmentManager();// 得到fragment的管理器
        FragmentTransaction transaction = fm.beginTransaction();// 开启事物
        BaseSettingFragment f = (BaseSettingFragment) objArray[0];
        // Only the first page is attached now; the others are added on their first selection in
        // onItemClick.
        transaction.add(R.id.frame_calibration_container_cfg, f).show(f);

        transaction.commit();
        /* 创建列表的适配器 */
        adapter = new FragmentItemAdapter(this, strs);
        /* 设置适配器 */
        listView.setAdapter(adapter);

        // Highlights row 0 to match lastIndex's starting value and the page attached above.
        adapter.setDefselect(0);

        mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mIvBack.setOnClickListener(this);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (position != lastIndex) {   //判断是否为不同的选项卡别,如果相同就不进行切换了。
                adapter.setDefselect(position);
                FragmentManager fm = this.getSupportFragmentManager();// 得到fragment的管理器。
                FragmentTransaction transaction = fm.beginTransaction();// 开启事物
                Fragment currentFragment = fragmentList.get(lastIndex);
                Fragment nextFragment = fragmentList.get(position);

                // Hiding rather than removing keeps the fragment and its view attached, so its
                // state survives while another page is shown.
                transaction.hide(currentFragment);

                // Example: the first tap on row 2 from row 0 hides the inclination page, adds the
                // depth page and shows it; later taps on row 2 only hide and show.
                if (!nextFragment.isAdded()) {
                    transaction.add(R.id.frame_calibration_container_cfg, nextFragment);
                }
                transaction.show(nextFragment);
                transaction.commit();

                adapter.notifyDataSetChanged();

                // Set only after the transaction is committed, so if an earlier step throws,
                // lastIndex keeps its old value.
                lastIndex = position;
            }
        }catch (Exception ex){
            // Concatenating with the empty string still logs a null message, as the text "null".
            Log.e(TAG,""+ex.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }
}
