/*
 * Solves the four plane transform parameters from point pairs the user types in. Add checks the
 * four fields, appends them to pairs, lists all pairs and clears the fields. Calculate runs solve
 * once there are two or more pairs and shows the result. Save writes the result under the same
 * keys PlaneActivity edits and sets the plane transform flag with Config.DEFAULT_TRUE. Adding a
 * pair or clearing drops any result, so Save only stores parameters solved from the pairs now
 * listed.
 */
package com.fenrania.rotaryDrillRig.ui.activity.coord;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.ActivityManager;
import com.fenrania.rotaryDrillRig.ui.activity.TitledActivity;
import com.tj.cn.commonutils.utils.Config;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * 参数解算: the four plane parameters from two or more pairs of a known point and the same point
 * measured (projected, without the plane transform), by least squares; saving stores them and turns
 * the plane transform on.
 */
public class ParamCalculateActivity extends TitledActivity implements View.OnClickListener {

    /**
     * Field labels, in the same order as etPoint and each pair's values.
     */
    private static final int[] NAMES = {R.string.coord_known_north, R.string.coord_known_east,
            R.string.coord_measure_north, R.string.coord_measure_east};

    private EditText[] etPoint;
    private TextView tvPoints, tvResult;
    /**
     * Each pair: known north, known east, measured north, measured east.
     */
    private final List<double[]> pairs = new ArrayList<>();
    /**
     * north translation, east translation, rotation (degrees), scale; null until solved.
     */
    private double[] result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coord_param_calculate);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getString(R.string.coord_paramCalculate_setting), false, false);
        initView();
    }

    private void initView() {
        etPoint = new EditText[]{(EditText) findViewById(R.id.et_known_north_param),
                (EditText) findViewById(R.id.et_known_east_param), (EditText) findViewById(R.id.et_measure_north_param),
                (EditText) findViewById(R.id.et_measure_east_param)};
        tvPoints = (TextView) findViewById(R.id.tv_points_param);
        tvResult = (TextView) findViewById(R.id.tv_result_param);
        findViewById(R.id.btn_add_param).setOnClickListener(this);
        findViewById(R.id.btn_clear_param).setOnClickListener(this);
        findViewById(R.id.btn_calculate_param).setOnClickListener(this);
        findViewById(R.id.btn_save_param).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    /**
     * Least squares for north' = x0 + a·n − b·e, east' = y0 + b·n + a·e (a = k·cos r, b = k·sin r),
     * on coordinates less their means; null when the measured points all coincide.
     */
    private static double[] solve(List<double[]> pairs) {
        // Means of the four columns, built by adding each value divided by the count.
        double[] mean = new double[4];
        for (double[] p : pairs) {
            for (int i = 0; i < 4; i++) {
                mean[i] += p[i] / pairs.size();
            }
        }
        double sa = 0, sb = 0, ss = 0;
        for (double[] p : pairs) {
            // Centring removes the translation, so a and b come from sums over the pairs. The
            // translation then follows from the means.
            double kn = p[0] - mean[0], ke = p[1] - mean[1], mn = p[2] - mean[2], me = p[3] - mean[3];
            sa += mn * kn + me * ke;
            sb += mn * ke - me * kn;
            ss += mn * mn + me * me;
        }
        // ss is the spread of the measured points; near zero, a and b would divide by almost
        // nothing. Two measured points 1 mm apart in north give ss = 2 × 0.0005² = 5e-7, so the
        // solve is refused.
        if (ss < 1e-6) {
            return null;
        }
        // For example, measured (0,0) and (10,0) against known (0,0) and (0,10): the means are
        // known (0,5) and measured (5,0), sa = 0, sb = 50 and ss = 50. That gives a = 0 and b = 1,
        // so rotation is 90°, scale is 1 and both translations are 0.
        double a = sa / ss, b = sb / ss;
        // Each translation is the known mean less the rotated and scaled measured mean, following
        // the model above.
        return new double[]{mean[0] - a * mean[2] + b * mean[3], mean[1] - b * mean[2] - a * mean[3],
                Math.toDegrees(Math.atan2(b, a)), Math.hypot(a, b)};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_param: {
                double[] pair = CoordConfig.numbers(etPoint, NAMES);
                if (pair == null) {
                    return;
                }
                pairs.add(pair);
                // A new pair makes any shown result stale, so the result is cleared and must be
                // solved again before Save.
                result = null;
                tvResult.setText("");
                StringBuilder sb = new StringBuilder();
                // The whole list is rebuilt each time, numbered from 1.
                for (int i = 0; i < pairs.size(); i++) {
                    double[] p = pairs.get(i);
                    sb.append(i + 1).append(": 已知(").append(p[0]).append(", ").append(p[1])
                            .append(")  测量(").append(p[2]).append(", ").append(p[3]).append(")\n");
                }
                tvPoints.setText(sb.toString());
                for (EditText et : etPoint) {
                    et.setText("");
                }
            }
            break;
            case R.id.btn_clear_param:
                pairs.clear();
                result = null;
                tvPoints.setText("");
                tvResult.setText("");
                break;
            case R.id.btn_calculate_param:
                // Two pairs give four equations for the four unknowns.
                if (pairs.size() < 2) {
                    ToastUtil.showMsg("至少需要两对点");
                    return;
                }
                result = solve(pairs);
                if (result == null) {
                    ToastUtil.showMsg("测量点重合，无法解算");
                    return;
                }
                tvResult.setText("北平移: " + DecimalConvert.numberFormat(result[0], "0.0000")
                        + "\n东平移: " + DecimalConvert.numberFormat(result[1], "0.0000")
                        + "\n旋转角(°): " + DecimalConvert.numberFormat(result[2], "0.0000000000")
                        + "\n尺度: " + DecimalConvert.numberFormat(result[3], "0.0000000000"));
                break;
            case R.id.btn_save_param:
                if (result == null) {
                    ToastUtil.showMsg("请先解算参数");
                    return;
                }
                // Values are stored with String.valueOf at full double precision, not as the
                // rounded text shown. Rotation goes in degrees and scale as a factor, the units
                // PlaneActivity shows.
                CoordConfig.save(this, Config.PARAM4_TRANS_X, String.valueOf(result[0]),
                        Config.PARAM4_TRANS_Y, String.valueOf(result[1]), Config.PARAM4_ROTATE, String.valueOf(result[2]),
                        Config.PARAM4_SCALE, String.valueOf(result[3]), Config.PARAM_FOUR, Config.DEFAULT_TRUE);
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }
}
