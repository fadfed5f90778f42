/*
 * Shows a settings screen with a list of page names and one page at a time in the
 * frame_setting_container_cfg container. initView builds the pages, takes each row's text from its
 * page's getSummary, attaches only the first page and marks row 0. onItemClick then hides the page
 * at lastIndex and shows the tapped one, attaching it on its first visit. lastIndex, the adapter's
 * selected row and the visible page move together, so a change to one must keep the other two in
 * step. The back bar ends the screen through ActivityManager.
 */
package com.fenrania.rotaryDrillRig.ui.activity;

import android.os.Bundle;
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
import com.fenrania.rotaryDrillRig.ui.fragment.LoginFragment;
import com.fenrania.rotaryDrillRig.ui.fragment.ProjectInfoFragment;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.AboutFragment;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.DeviceSettingFragment;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.FragmentItemAdapter;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.NewCoordSettingFragment;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.NewSensorSettingFragment;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.ProductFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the setting pages; each list row shows one fragment in the shared container.
 */
public class SettingActivity extends TitledActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "SettingActivity";
    // 标记当前显示的Fragment
    private int lastIndex = 0;
    private ListView listView;
    /**
     * Its setDefselect marks the highlighted row; it starts at 0 to match lastIndex.
     */
    private FragmentItemAdapter adapter;
    // fragment集合
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * setContentView must come before initView and setTitle, because both look up views from
     * activity_setting. The screen is also pushed on ActivityManager's stack, which onClick later
     * uses to end it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built anew below, so none is restored from a saved state on top of them.
        super.onCreate(null);
        setContentView(R.layout.activity_setting);
        ActivityManager.getInstance().pushStack(this);
        initView();
        setTitle(true, getResources().getString(R.string.strsetting_cfg), false, false);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv_setting_table_cfg);
        listView.setOnItemClickListener(this);

        // Row order; index 0 is the page shown first.
        fragmentList.add(new LoginFragment());
        fragmentList.add(new ProjectInfoFragment());
        fragmentList.add(new ProductFragment());
        fragmentList.add(new DeviceSettingFragment());
        fragmentList.add(new NewSensorSettingFragment());
        fragmentList.add(new NewCoordSettingFragment());
        fragmentList.add(new AboutFragment());

        // Row texts come from the pages, so every entry of fragmentList must be a
        // BaseSettingFragment or the cast throws ClassCastException. strs[i] labels page i, so a
        // tapped position is also a list index.
        String[] strs = new String[fragmentList.size()];
        for (int i = 0; i < strs.length; i++) {
            strs[i] = ((BaseSettingFragment) fragmentList.get(i)).getSummary();
        }

        // Only page 0 is attached at start; the others are added in onItemClick the first time
        // their row is tapped.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment f = fragmentList.get(0);
        transaction.add(R.id.frame_setting_container_cfg, f).show(f);
        transaction.commit();

        adapter = new FragmentItemAdapter(this, strs);
        listView.setAdapter(adapter);
        adapter.setDefselect(0);

        LinearLayout mIvBack = (LinearLayout) findViewById(R.id.ll_back);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Tapping the row already shown does nothing, so the same page is never hidden and
            // shown again.
            if (position != lastIndex) {
                adapter.setDefselect(position);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Fragment nextFragment = fragmentList.get(position);
                // The page being left is hidden, not removed, so its views and entered values are
                // still there when its row is tapped again.
                transaction.hide(fragmentList.get(lastIndex));
                // A page is added once, then only hidden or shown.
                if (!nextFragment.isAdded()) {
                    transaction.add(R.id.frame_setting_container_cfg, nextFragment);
                }
                transaction.show(nextFragment);
                transaction.commit();
                // Redraws the list so the highlight moves to the new row.
                adapter.notifyDataSetChanged();
                // lastIndex changes only after the commit. If anything above throws, the catch
                // only logs the message and lastIndex still points at the old page.
                lastIndex = position;
            }
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back bar in the title is handled; other clicks are ignored.
        switch (view.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }
}
