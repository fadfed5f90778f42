/*
 * Edits the four plane transform parameters and the flag that turns them on. initData fills the
 * fields from the stored keys, with 0 for the translations and rotation, Config.DEFAULT_SCALE for
 * scale and the checkbox off by default. Saving checks that all four are numbers and that scale is
 * above 0, then writes the texts and the flag together and reloads the converter.
 * ParamCalculateActivity writes the same keys, so values solved there show up here.
 */
package com.fenrania.rotaryDrillRig.ui.activity.coord;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.ActivityManager;
import com.fenrania.rotaryDrillRig.ui.activity.TitledActivity;
import com.tj.cn.commonutils.utils.Config;
import com.tj.cn.commonutils.utils.ToastUtil;

/**
 * 平面坐标转换: the four plane parameters (north and east translation in metres, rotation in
 * degrees, scale as a factor) applied after the projection, and whether they are used (bfourpar).
 */
public class PlaneActivity extends TitledActivity implements View.OnClickListener {

    /**
     * The order is north, east, rotation, scale. etParams, DEFS and NAMES follow it, which is why
     * values[3] in onClick is the scale.
     */
    private static final String[] KEYS = {Config.PARAM4_TRANS_X, Config.PARAM4_TRANS_Y, Config.PARAM4_ROTATE,
            Config.PARAM4_SCALE};
    private static final String[] DEFS = {"0", "0", "0", Config.DEFAULT_SCALE};
    private static final int[] NAMES = {R.string.coord_four_north, R.string.coord_four_east,
            R.string.coord_four_rotate, R.string.coord_four_scale};

    private CheckBox cbUse;
    private EditText[] etParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coord_plane);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getString(R.string.coord_plane_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        cbUse = (CheckBox) findViewById(R.id.cb_use_plane);
        etParams = new EditText[]{(EditText) findViewById(R.id.et_north_plane),
                (EditText) findViewById(R.id.et_east_plane), (EditText) findViewById(R.id.et_rotate_plane),
                (EditText) findViewById(R.id.et_scale_plane)};
        findViewById(R.id.btn_save_plane).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    private void initData() {
        // Only a stored "true", in any case, checks the box.
        cbUse.setChecked(Boolean.parseBoolean(CoordConfig.get(Config.PARAM_FOUR, Config.DEFAULT_FALSE)));
        CoordConfig.show(etParams, KEYS, DEFS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_plane:
                double[] values = CoordConfig.numbers(etParams, NAMES);
                if (values == null) {
                    return;
                }
                // Scale must be positive: 0.9999 is accepted while 0 or -1 is refused.
                // Translations and rotation take any number.
                if (values[3] <= 0) {
                    ToastUtil.showMsg("尺度必须大于0");
                    return;
                }
                // Saved with the box unchecked, the values are kept but the transform is off.
                CoordConfig.save(this, etParams, KEYS, Config.PARAM_FOUR, String.valueOf(cbUse.isChecked()));
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }
}
