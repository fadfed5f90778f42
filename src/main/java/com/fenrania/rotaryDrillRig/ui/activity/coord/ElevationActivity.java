/*
 * Edits the elevation fitting parameters and the flag that turns fitting on. initData fills the
 * eight fields and the checkbox from the stored keys, with 0 and off as defaults. Saving first
 * checks that every field is a number, then writes the eight texts and the checkbox state in one
 * save, which also reloads the converter. KEYS, DEFS, NAMES and etParams are matched by position.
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
 * 高程拟合: H = h + k + ax·dn + ay·de + bx·dn² + by·de² + t·dn·de, with dn, de the plane
 * coordinates less the origin (abpar_dx north, abpar_dy east), and whether it is used (babpar).
 */
public class ElevationActivity extends TitledActivity implements View.OnClickListener {

    /**
     * Order matters: position i here pairs with etParams[i], DEFS[i] and NAMES[i].
     */
    private static final String[] KEYS = {Config.PARAMAB_DX, Config.PARAMAB_DY, Config.PARAMAB_K,
            Config.PARAMAB_AX, Config.PARAMAB_AY, Config.PARAMAB_BX, Config.PARAMAB_BY, Config.PARAMAB_T};
    private static final String[] DEFS = {"0", "0", "0", "0", "0", "0", "0", "0"};
    private static final int[] NAMES = {R.string.coord_ab_dx, R.string.coord_ab_dy, R.string.coord_ab_k,
            R.string.coord_ab_ax, R.string.coord_ab_ay, R.string.coord_ab_bx, R.string.coord_ab_by, R.string.coord_ab_t};

    private CheckBox cbUse;
    private EditText[] etParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coord_elevation);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getString(R.string.coord_elevation_setting), false, false);
        initView();
        // initData needs the views that initView looks up, so the two calls must stay in this
        // order.
        initData();
    }

    private void initView() {
        cbUse = (CheckBox) findViewById(R.id.cb_use_elevation);
        etParams = new EditText[]{(EditText) findViewById(R.id.et_dx_elevation),
                (EditText) findViewById(R.id.et_dy_elevation), (EditText) findViewById(R.id.et_k_elevation),
                (EditText) findViewById(R.id.et_ax_elevation), (EditText) findViewById(R.id.et_ay_elevation),
                (EditText) findViewById(R.id.et_bx_elevation), (EditText) findViewById(R.id.et_by_elevation),
                (EditText) findViewById(R.id.et_t_elevation)};
        findViewById(R.id.btn_save_elevation).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    private void initData() {
        // Any stored text other than "true", in any case, leaves the box unchecked.
        cbUse.setChecked(Boolean.parseBoolean(CoordConfig.get(Config.PARAM_AB, Config.DEFAULT_FALSE)));
        CoordConfig.show(etParams, KEYS, DEFS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_elevation:
                // Only the check is used here. The returned values are dropped and the texts
                // themselves are saved, and any number is accepted, including negative ones.
                if (CoordConfig.numbers(etParams, NAMES) == null) {
                    return;
                }
                // The flag is saved as "true" or "false" together with the parameters, so
                // unchecking and saving turns fitting off but keeps the values.
                CoordConfig.save(this, etParams, KEYS, Config.PARAM_AB, String.valueOf(cbUse.isChecked()));
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }
}
