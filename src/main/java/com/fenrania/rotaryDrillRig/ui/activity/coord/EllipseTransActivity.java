/*
 * Edits the seven datum transformation parameters and the flag that turns them on. The fields and
 * checkbox are filled from the stored keys, with 0 and off as defaults. Saving checks that each of
 * the seven fields is a number, then writes the texts and the flag together and reloads the
 * converter. KEYS, DEFS, NAMES and etParams are matched by position, in the order three
 * translations, three rotations, then scale.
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

/**
 * 椭球坐标转换: the seven Bursa-Wolf parameters from WGS84 to the target ellipsoid (translations in
 * metres, rotations in arc seconds, scale in ppm; three parameters are the translations with the
 * rest 0) and whether they are used (bsevenpar).
 */
public class EllipseTransActivity extends TitledActivity implements View.OnClickListener {

    /**
     * Position i pairs with etParams[i] as built in initView, so both lists must keep the same
     * order.
     */
    private static final String[] KEYS = {Config.PARAM7_TRANS_X, Config.PARAM7_TRANS_Y, Config.PARAM7_TRANS_Z,
            Config.PARAM7_ROTATE_X, Config.PARAM7_ROTATE_Y, Config.PARAM7_ROTATE_Z, Config.PARAM7_SCALE};
    private static final String[] DEFS = {"0", "0", "0", "0", "0", "0", "0"};
    private static final int[] NAMES = {R.string.coord_seven_dx, R.string.coord_seven_dy, R.string.coord_seven_dz,
            R.string.coord_seven_rx, R.string.coord_seven_ry, R.string.coord_seven_rz, R.string.coord_seven_scale};

    private CheckBox cbUse;
    private EditText[] etParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coord_ellipse_trans);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getString(R.string.coord_ellipseTrans_setting), false, false);
        initView();
        // initView must run first, because initData writes into its views.
        initData();
    }

    private void initView() {
        cbUse = (CheckBox) findViewById(R.id.cb_use_ellipseTrans);
        etParams = new EditText[]{(EditText) findViewById(R.id.et_dx_ellipseTrans),
                (EditText) findViewById(R.id.et_dy_ellipseTrans), (EditText) findViewById(R.id.et_dz_ellipseTrans),
                (EditText) findViewById(R.id.et_rx_ellipseTrans), (EditText) findViewById(R.id.et_ry_ellipseTrans),
                (EditText) findViewById(R.id.et_rz_ellipseTrans), (EditText) findViewById(R.id.et_scale_ellipseTrans)};
        findViewById(R.id.btn_save_ellipseTrans).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    private void initData() {
        // Only a stored "true", in any case, checks the box.
        cbUse.setChecked(Boolean.parseBoolean(CoordConfig.get(Config.PARAM_SEVEN, Config.DEFAULT_FALSE)));
        CoordConfig.show(etParams, KEYS, DEFS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_ellipseTrans:
                // Every field only has to be a number and no range is checked. The parsed values
                // are then dropped, and the trimmed texts are what gets saved.
                if (CoordConfig.numbers(etParams, NAMES) == null) {
                    return;
                }
                // Saving with the box unchecked keeps the seven values but stores the flag as off.
                CoordConfig.save(this, etParams, KEYS, Config.PARAM_SEVEN, String.valueOf(cbUse.isChecked()));
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }
}
