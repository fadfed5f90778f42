/*
 * Edits the Gauss projection parameters and converts single points in both directions. The five
 * parameter fields load through CoordConfig.show from the Config keys, with DEFS supplying missing
 * values. They save through CoordConfig.save only after all five parse as numbers and the scale is
 * positive. The forward button checks latitude, longitude and height and fills north, east and
 * height from Convertor.BLHToXYH; the inverse button does the reverse with XYHToBLH. Because the
 * conversion uses the saved settings, edited but unsaved parameters do not change the results.
 */
package com.fenrania.rotaryDrillRig.ui.activity.coord;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.ActivityManager;
import com.fenrania.rotaryDrillRig.ui.activity.TitledActivity;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.Config;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

/**
 * 高斯投影正反算: the Gauss projection parameters, and a calculator from WGS84 latitude, longitude
 * and height to north, east and height (正算) and back (反算) through the saved settings.
 */
public class ProjectionActivity extends TitledActivity implements View.OnClickListener {

    /**
     * KEYS, DEFS and NAMES run parallel to etParams: central meridian, scale, north constant, east
     * constant and projection height. Reordering one means reordering all four.
     */
    private static final String[] KEYS = {Config.PROJ_CENTER, Config.PROJ_SCALE, Config.PROJ_CONSTANT_X,
            Config.PROJ_CONSTANT_Y, Config.PROJ_HIGHT};
    /**
     * The north constant and the projection height both default to "0".
     */
    private static final String[] DEFS = {Config.DEFAULT_PROJ_CENTER, Config.DEFAULT_SCALE, "0",
            Config.DEFAULT_PROJ_CONSTANT_Y, "0"};
    private static final int[] NAMES = {R.string.coord_center, R.string.coord_scale,
            R.string.coord_north_constant, R.string.coord_east_constant, R.string.coord_proj_height};
    private static final int[] BLH_NAMES = {R.string.coord_lat, R.string.coord_lng, R.string.coord_h};
    private static final int[] XYH_NAMES = {R.string.coord_north, R.string.coord_east, R.string.coord_height};

    private EditText[] etParams, etBlh, etXyh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coord_projection);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getString(R.string.coord_projection_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        etParams = new EditText[]{(EditText) findViewById(R.id.et_center_projection),
                (EditText) findViewById(R.id.et_scale_projection), (EditText) findViewById(R.id.et_north_projection),
                (EditText) findViewById(R.id.et_east_projection), (EditText) findViewById(R.id.et_height_projection)};
        etBlh = new EditText[]{(EditText) findViewById(R.id.et_lat_projection),
                (EditText) findViewById(R.id.et_lng_projection), (EditText) findViewById(R.id.et_h_projection)};
        etXyh = new EditText[]{(EditText) findViewById(R.id.et_x_projection),
                (EditText) findViewById(R.id.et_y_projection), (EditText) findViewById(R.id.et_hh_projection)};
        findViewById(R.id.btn_save_projection).setOnClickListener(this);
        findViewById(R.id.btn_forward_projection).setOnClickListener(this);
        findViewById(R.id.btn_inverse_projection).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    private void initData() {
        // Each field shows the stored value of its key, or the matching DEFS entry.
        CoordConfig.show(etParams, KEYS, DEFS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_projection: {
                double[] values = CoordConfig.numbers(etParams, NAMES);
                if (values == null) {
                    return;
                }
                // Index 1 is the scale. Zero or a negative value is refused before anything is
                // written.
                if (values[1] <= 0) {
                    ToastUtil.showMsg("投影比例尺必须大于0");
                    return;
                }
                // Saves the field text under KEYS; the parsed values served only as the check.
                CoordConfig.save(this, etParams, KEYS);
            }
            break;
            case R.id.btn_forward_projection: {
                double[] blh = CoordConfig.numbers(etBlh, BLH_NAMES);
                if (blh == null) {
                    return;
                }
                // Latitudes of magnitude 90 or more are refused, which excludes the poles.
                // Longitude gets no range check here.
                if (Math.abs(blh[0]) >= 90) {
                    ToastUtil.showMsg("纬度必须在-90到90之间");
                    return;
                }
                double[] xyh = Convertor.BLHToXYH(blh[0], blh[1], blh[2]);
                for (int i = 0; i < 3; i++) {
                    // North, east and height are shown with four decimals.
                    etXyh[i].setText(DecimalConvert.numberFormat(xyh[i], "0.0000"));
                }
            }
            break;
            case R.id.btn_inverse_projection: {
                double[] xyh = CoordConfig.numbers(etXyh, XYH_NAMES);
                if (xyh == null) {
                    return;
                }
                double[] blh = Convertor.XYHToBLH(xyh[0], xyh[1], xyh[2]);
                // Latitude and longitude get nine decimals and height gets four.
                etBlh[0].setText(DecimalConvert.numberFormat(blh[0], "0.000000000"));
                etBlh[1].setText(DecimalConvert.numberFormat(blh[1], "0.000000000"));
                etBlh[2].setText(DecimalConvert.numberFormat(blh[2], "0.0000"));
            }
            break;
            case R.id.ll_back:
                // Ends through ActivityManager, matching the pushStack in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }
}
