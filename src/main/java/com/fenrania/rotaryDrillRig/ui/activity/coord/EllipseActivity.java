/*
 * Lets the user pick the target ellipsoid by name or enter its semi-major axis a and inverse
 * flattening 1/f. The spinner lists the names in ELLIPSES. Choosing a named row fills both fields
 * with its constants and locks them, while the last row unlocks them. initData loads the stored
 * pair and selects the row whose values match it as numbers, falling back to the last row. Saving
 * checks that both fields are numbers with a above 0 and 1/f above 1, then writes them and reloads
 * the converter.
 */
package com.fenrania.rotaryDrillRig.ui.activity.coord;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.ActivityManager;
import com.fenrania.rotaryDrillRig.ui.activity.TitledActivity;
import com.tj.cn.commonutils.utils.Config;
import com.tj.cn.commonutils.utils.ToastUtil;

import org.angmarch.views.NiceSpinner;

/**
 * 椭球设置: the target ellipsoid of the plane coordinates, one of the named ellipsoids or a and 1/f
 * entered by hand, stored under ellip_a and ellip_f.
 */
public class EllipseActivity extends TitledActivity implements View.OnClickListener {

    /**
     * Spinner rows: name, a, 1/f; the last row (自定义) takes the values typed in.
     */
    private static final String[][] ELLIPSES = {
            {"CGCS2000", Config.CGCS2000_A, Config.CGCS2000_F},
            {"WGS84", Config.WGS84_A, Config.WGS84_F},
            {"北京54", Config.BJ54_A, Config.BJ54_F},
            {"西安80", Config.XA80_A, Config.XA80_F},
            {"自定义", null, null}};

    private NiceSpinner spEllipse;
    private EditText etA, etF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coord_ellipse);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getString(R.string.coord_ellipse_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        spEllipse = (NiceSpinner) findViewById(R.id.sp_ellipse);
        etA = (EditText) findViewById(R.id.et_a_ellipse);
        etF = (EditText) findViewById(R.id.et_f_ellipse);
        // Spinner position i is ELLIPSES row i, which select and initData depend on.
        String[] names = new String[ELLIPSES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = ELLIPSES[i][0];
        }
        spEllipse.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        spEllipse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        findViewById(R.id.btn_save_ellipse).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    /**
     * A named ellipsoid fills in its values, which cannot be edited; 自定义 keeps the fields for typing.
     */
    private void select(int position) {
        // Only the last row has null values, so only it counts as custom.
        boolean custom = ELLIPSES[position][1] == null;
        // Switching to 自定义 leaves the previous row's values in the fields as a starting point.
        if (!custom) {
            etA.setText(ELLIPSES[position][1]);
            etF.setText(ELLIPSES[position][2]);
        }
        etA.setEnabled(custom);
        etF.setEnabled(custom);
    }

    private void initData() {
        // With nothing stored, both defaults are the CGCS2000 values, so the first row is
        // selected.
        String a = CoordConfig.get(Config.ECLIPSE_A, Config.CGCS2000_A);
        String f = CoordConfig.get(Config.ECLIPSE_F, Config.CGCS2000_F);
        etA.setText(a);
        etF.setText(f);
        // The stored values pick their named row, any others 自定义.
        int index = ELLIPSES.length - 1;
        // The loop stops before the last row, so same is never given its null values.
        for (int i = 0; i < ELLIPSES.length - 1; i++) {
            if (same(a, ELLIPSES[i][1]) && same(f, ELLIPSES[i][2])) {
                index = i;
                break;
            }
        }
        // select is also called directly, so the fields are filled and locked or unlocked for this
        // row here without depending on any listener call.
        spEllipse.setSelectedIndex(index);
        select(index);
    }

    /**
     * Compares as numbers, so "6378137" and "6378137.0" match. Text that does not parse never
     * matches and leads to 自定义.
     */
    private static boolean same(String value, String named) {
        try {
            return Double.parseDouble(value) == Double.parseDouble(named);
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_ellipse:
                EditText[] ets = {etA, etF};
                double[] values = CoordConfig.numbers(ets, new int[]{R.string.coord_a, R.string.coord_f});
                if (values == null) {
                    return;
                }
                // Range checks run after the number check: a must be above 0 and 1/f above 1. A
                // 1/f of 0.5 or below 0 is refused with its own toast, while 298.257 passes.
                if (values[0] <= 0) {
                    ToastUtil.showMsg("长半轴必须大于0");
                    return;
                }
                if (values[1] <= 1) {
                    ToastUtil.showMsg("扁率倒数必须大于1");
                    return;
                }
                // Named rows save their own constants, because the locked fields hold them.
                CoordConfig.save(this, ets, new String[]{Config.ECLIPSE_A, Config.ECLIPSE_F});
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }
}
