/*
 * Computes and stores the GNSS correction that moves converted positions onto a known point. While
 * the screen is resumed, it subscribes to the board server under the TAG key. It caches each epoch
 * in the volatile track field and shows its latitude, longitude, height and solution state on the
 * UI thread. The get button checks the three known values and takes the cached epoch only if it is
 * an RTK fixed solution. It converts that epoch and fills the correction fields with known minus
 * converted. The save button checks those fields again and writes their text to ConfigUtil.
 */
package com.fenrania.rotaryDrillRig.ui.activity.coord;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.ActivityManager;
import com.fenrania.rotaryDrillRig.ui.activity.TitledActivity;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;

/**
 * 待校正点坐标: the antenna stands on a point of known plane coordinates; the correction is the known
 * point less the current RTK-fixed GNSS position converted by Convertor, stored as ConfigUtil's
 * GnssCorrection X (north), Y (east) and Z (height).
 */
public class PointCorrectionActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "PointCorrectionActivity";
    /**
     * Label ids for CoordConfig.numbers, in the same order as etKnown: north, east, height.
     * CORRECTION_NAMES lines up with etCorrection in the same way.
     */
    private static final int[] KNOWN_NAMES = {R.string.coord_north, R.string.coord_east, R.string.coord_height};
    private static final int[] CORRECTION_NAMES = {R.string.coord_correction_north,
            R.string.coord_correction_east, R.string.coord_correction_height};

    /**
     * Both arrays hold north, east and height at indexes 0, 1 and 2. This matches the name arrays
     * and the order of Convertor's result, so the subtraction in the get button pairs like with
     * like.
     */
    private EditText[] etKnown, etCorrection;
    private TextView tvGnss;
    /**
     * The latest epoch from the board server, or null before one arrives.
     */
    private volatile BoardTrack track;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coord_correction);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getString(R.string.coord_correction_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        etKnown = new EditText[]{(EditText) findViewById(R.id.et_north_correction),
                (EditText) findViewById(R.id.et_east_correction), (EditText) findViewById(R.id.et_height_correction)};
        etCorrection = new EditText[]{(EditText) findViewById(R.id.et_dx_correction),
                (EditText) findViewById(R.id.et_dy_correction), (EditText) findViewById(R.id.et_dh_correction)};
        tvGnss = (TextView) findViewById(R.id.tv_gnss_correction);
        findViewById(R.id.btn_get_correction).setOnClickListener(this);
        findViewById(R.id.btn_save_correction).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    private void initData() {
        ConfigUtil config = ConfigUtil.getInstance();
        // Index 0 is X, 1 is Y and 2 is Z, so the fields show the stored correction until a new
        // one is computed. Saving straight away writes the same values back.
        etCorrection[0].setText(String.valueOf(config.getGnssCorrectionX()));
        etCorrection[1].setText(String.valueOf(config.getGnssCorrectionY()));
        etCorrection[2].setText(String.valueOf(config.getGnssCorrectionZ()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subscription lasts only from onResume to onPause, so no epochs arrive while another
        // screen is in front.
        bindBoard(true);
    }

    @Override
    protected void onPause() {
        // Unbinding by the same TAG key removes the observer added in onResume. The last cached
        // epoch stays in track.
        bindBoard(false);
        super.onPause();
    }

    private void bindBoard(boolean flag) {
        SsmNode ssm = CanBus.Instance().getSsm();
        BoardServer board = ssm == null ? null : (BoardServer) ssm.get("SSM_BOARD");
        // Without an SSM node or a board server, nothing is bound or unbound. track keeps its last
        // value, which is null at first, and the get button then reports that no GNSS position was
        // received.
        if (board == null) {
            return;
        }
        if (flag) {
            board.bindSubject(TAG, new BoardTrackObserver() {
                @Override
                public void trackNotify(final BoardTrack obj) {
                    // The callback may arrive off the UI thread. So the epoch is stored in the
                    // volatile field for the click handler, and the text update is posted to the
                    // view.
                    track = obj;
                    tvGnss.post(new Runnable() {
                        @Override
                        public void run() {
                            // Latitude and longitude are shown with nine decimals and height with
                            // three; the solution state appears as its raw index.
                            tvGnss.setText("B " + DecimalConvert.numberFormat(obj.getLat1(), "0.000000000")
                                    + "  L " + DecimalConvert.numberFormat(obj.getLng1(), "0.000000000")
                                    + "  H " + DecimalConvert.numberFormat(obj.getAltGps(), "0.000")
                                    + "  解状态 " + obj.getGpsQualitylnd1());
                        }
                    });
                }
            });
        } else {
            board.unBindSubject(TAG);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_correction: {
                double[] known = CoordConfig.numbers(etKnown, KNOWN_NAMES);
                if (known == null) {
                    return;
                }
                // Read once into a local so that the null check, the fix check and the conversion
                // all use the same epoch, even if a newer one arrives in the meantime.
                BoardTrack current = track;
                if (current == null) {
                    ToastUtil.showMsg("未收到GNSS定位");
                    return;
                }
                // Only an RTK fixed epoch is used; any other state leaves the correction fields as
                // they were.
                if (current.getGpsQualitylnd1() != GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                    ToastUtil.showMsg("当前非固定解");
                    return;
                }
                // Convertor gives the position without any correction, so a stored correction
                // does not enter the new one.
                double[] xyh = Convertor.BLHToXYH(current.getLat1(), current.getLng1(), current.getAltGps());
                for (int i = 0; i < 3; i++) {
                    // Example: a known north of 3000100.0000 and a converted north of 3000099.8765
                    // give a correction of 0.1235, shown with four decimals.
                    etCorrection[i].setText(DecimalConvert.numberFormat(known[i] - xyh[i], "0.0000"));
                }
            }
            break;
            case R.id.btn_save_correction: {
                // The parsed numbers serve only as a check. What gets stored is the trimmed field
                // text, so the stored value is exactly what the user sees.
                if (CoordConfig.numbers(etCorrection, CORRECTION_NAMES) == null) {
                    return;
                }
                ConfigUtil config = ConfigUtil.getInstance();
                // The single & runs all three setters even when one returns false. A failed setter
                // therefore does not stop the others from writing, and the message reports failure
                // if any of them failed.
                boolean saved = config.setGnssCorrectionX(etCorrection[0].getText().toString().trim())
                        & config.setGnssCorrectionY(etCorrection[1].getText().toString().trim())
                        & config.setGnssCorrectionZ(etCorrection[2].getText().toString().trim());
                ToastUtil.showMsg(saved ? "保存成功！" : "保存失败");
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
