/*
 * A settings screen for an inclination sensor that shows live X, Y and Z angles and saves the
 * calibration, mode and filter settings. The screen shows the settings held in ConfigUtil and, on
 * save, sends the edited values back to ConfigUtil. onCreateView finds the views, registers an
 * observer with the inclination server under this fragment's hashCode, and loads the stored
 * settings. Each angle callback is packed into a Message and handed to the handler, which writes
 * the values into the current-angle fields. Saving writes the settings, asks the server to apply
 * its threshold, and is blocked for five seconds after each completed save. onDestroyView
 * unregisters the observer with the same tag.
 */
package com.fenrania.rotaryDrillRig.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.BaseApp;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

public class InclinationFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "InclinationFragment";

    /**
     * Message.what code for an angle update; the handler's switch has only this one case.
     */
    private static final int Angle = 1;
    /**
     * Bundle keys that carry the three angles from the observer callback to the handler.
     */
    private static final String DEGREEX = "DEGREEX";
    private static final String DEGREEY = "DEGREEY";
    private static final String DEGREEZ = "DEGREEZ";

    private NiceSpinner nsMode;
    private EditText etCurrentX;
    private EditText etCurrentY;
    private EditText etCurrentZ;
    private EditText etCalibrationX;
    private EditText etCalibrationY;
    private EditText etFilter;
    private EditText etMax;
    private Button btnSave;
    private ImageView iv_open;
    private ImageView iv_close;
    private RelativeLayout rl_filter;
    private LinearLayout ll_filter;

    private View view;
    private Activity mActivity;

    private float calibrationX = 0.0f;
    private float calibrationY = 0.0f;
    private float calibrationZ = 0.0f;
    private float currentX = 0.0f;
    private float currentY = 0.0f;
    private float currentZ = 0.0f;

    /**
     * Time of the last completed save. Zero lets the first save through, because the gap from zero
     * is far above the five-second limit.
     */
    private long lastTime = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Angle:
                    Bundle bundle = (Bundle) msg.obj;
                    // A missing key reads as 0.0f, so a malformed bundle shows zeros instead of
                    // throwing.
                    currentX = bundle.getFloat(DEGREEX, 0.0f);
                    currentY = bundle.getFloat(DEGREEY, 0.0f);
                    currentZ = bundle.getFloat(DEGREEZ, 0.0f);
                    etCurrentX.setText(String.valueOf(currentX));
                    etCurrentY.setText(String.valueOf(currentY));
                    etCurrentZ.setText(String.valueOf(currentZ));
                    break;
            }
        }
    };

    public InclinationFragment() {
        // Reads the summary text through BaseApp.activity, so that activity must already be set
        // whenever this fragment is constructed.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.iclination_calibration);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept; later attaches do not replace it.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inclination, container, false);

        initView(view);
        bind(true);

        initThreshold();

        return view;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind(boolean isBind) {
        // bind(true) and bind(false) both derive the tag from this instance's hashCode. The unbind
        // therefore removes the same observer that the bind registered.
        String hashCode = String.valueOf(hashCode());
        bindAngle(hashCode, isBind);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bindAngle(String tag, boolean isBind) {
        // If no server is registered under this key, nothing is bound or unbound and no error is
        // raised.
        InclinationServer angleServer = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
        if (angleServer != null) {
            if (isBind) {
                angleServer.bindSubject(tag, new InclinationObserver() {
                    @Override
                    public void notifyAngle(float x, float y, float z, float vertical) {
                        // Message.obtain takes a message from the pool. sendMessage queues it on
                        // the handler's looper instead of touching views inside this callback.
                        Message message = Message.obtain();
                        message.what = Angle;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(DEGREEX, x);
                        bundle.putFloat(DEGREEY, y);
                        bundle.putFloat(DEGREEZ, z);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    }
                });
            } else {
                angleServer.unBindSubject(tag);
            }
        }
    }

    private void initThreshold() {
        calibrationX = ConfigUtil.getInstance().getAngleX();
        etCalibrationX.setText(String.valueOf(calibrationX));
        calibrationY = ConfigUtil.getInstance().getAngleY();
        etCalibrationY.setText(String.valueOf(calibrationY));
        // The stored mode is used directly as the spinner index. It is saved the same way, as the
        // selected index, in onClick.
        int mode = ConfigUtil.getInstance().getAngleMode();
        nsMode.setSelectedIndex(mode);
        boolean isFilter = ConfigUtil.getInstance().getFilterAngle();
        // The filter switch starts from the stored flag. showFilter then keeps the icons and the
        // filter panel in step.
        showFilter(isFilter);
        int max = ConfigUtil.getInstance().getFilterMax();
        int filter = ConfigUtil.getInstance().getFilterRadius();
        etMax.setText(String.valueOf(max));
        etFilter.setText(String.valueOf(filter));
    }

    private void initView(View view) {
        nsMode = (NiceSpinner) view.findViewById(R.id.sp_mode_inclinationFragment);
        etCurrentX = (EditText) view.findViewById(R.id.et_currentX_inclinationFragment);
        etCurrentY = (EditText) view.findViewById(R.id.et_currentY_inclinationFragment);
        etCurrentZ = (EditText) view.findViewById(R.id.et_currentZ_inclinationFragment);
        etCalibrationX = (EditText) view.findViewById(R.id.et_calibrationX_inclinationFragment);
        etCalibrationY = (EditText) view.findViewById(R.id.et_calibrationY_inclinationFragment);
        btnSave = (Button) view.findViewById(R.id.btn_save_inclinationFragment);
        btnSave.setOnClickListener(this);
        rl_filter = (RelativeLayout) view.findViewById(R.id.rl_switch_filter_inclinationFragment);
        rl_filter.setOnClickListener(this);
        iv_open = (ImageView) view.findViewById(R.id.iv_switch_open_filter_inclinationFragment);
        iv_close = (ImageView) view.findViewById(R.id.iv_switch_close_filter_inclinationFragment);
        ll_filter = (LinearLayout) view.findViewById(R.id.ll_filter_inclinationFragment);
        etMax = (EditText) view.findViewById(R.id.et_max_inclinationFragment);
        etFilter = (EditText) view.findViewById(R.id.et_filter_inclinationFragment);
    }

    private void showFilter(boolean isFilter) {
        // The visibility of iv_open is the only record of whether the filter is on, and onClick
        // reads it back from there. Both icons and the panel must change together.
        if (isFilter == false) {
            iv_open.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
            ll_filter.setVisibility(View.GONE);
        } else {
            iv_open.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);
            ll_filter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_inclinationFragment:
                // Example: lastTime = 10000 and now = 12300 gives a gap of 2300, which is under
                // 5000. The toast then shows (5000 − 12300 + 10000) / 1000 = 2 seconds, because
                // long division truncates.
                if (Math.abs(System.currentTimeMillis() - lastTime) < 5000) {
                    ToastUtil.showMsg("请" + (5000 - System.currentTimeMillis() + lastTime) / 1000 + "s后再进行校准");
                    return;
                }
                try {
                    if (TextUtils.isEmpty(etCalibrationX.getText().toString()) || TextUtils.isEmpty(etCalibrationY.getText().toString())) {
                        ToastUtil.showMsg("请填写校准值");
                        return;
                    }
                    // The filter state comes from which switch icon is visible, not from a field.
                    boolean isFilter = false;
                    if (iv_open.getVisibility() == View.VISIBLE) {
                        isFilter = true;
                    }
                    // The max and radius fields are required only when the filter is on. With the
                    // filter off, their text is ignored.
                    if (isFilter == true && (TextUtils.isEmpty(etFilter.getText().toString()) || TextUtils.isEmpty(etMax.getText().toString()))) {
                        ToastUtil.showMsg("请填写完整");
                        return;
                    }
                    String cx = etCalibrationX.getText().toString();
                    String cy = etCalibrationY.getText().toString();
                    int mode = nsMode.getSelectedIndex();
                    // Mode, X and Y are written before the filter numbers are parsed. If
                    // Integer.valueOf throws on non-numeric text, the catch shows the failure
                    // toast, but those settings stay written.
                    ConfigUtil.getInstance().setAngleMode(String.valueOf(mode));
                    ConfigUtil.getInstance().setAngleX(cx);
                    ConfigUtil.getInstance().setAngleY(cy);

                    ConfigUtil.getInstance().setFilterAngle(isFilter);
                    if (isFilter) {
                        int max = Integer.valueOf(etMax.getText().toString());
                        int filter = Integer.valueOf(etFilter.getText().toString());
                        ConfigUtil.getInstance().setFilterMax(max);
                        ConfigUtil.getInstance().setFilterRadius(filter);
                    }

                    // The threshold is applied only after all settings are stored, so the server
                    // can use the new values.
                    InclinationServer server = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");

                    if (server != null) {
                        server.inclinationThreshold();
                        ToastUtil.showMsg("归零完成");
                    } else {
                        ToastUtil.showMsg("倾角驱动未打开");
                    }
                    // This runs whether or not the server was found, so both outcomes start the
                    // five-second wait. An exception skips it.
                    lastTime = System.currentTimeMillis();
                } catch (Exception ex) {
                    Log.e(TAG, "Inclination Threshold Exception:" + ex.getMessage());
                    ToastUtil.showMsg("归零失败");
                }
                break;
            case R.id.rl_switch_filter_inclinationFragment:
                // Flips the switch based on which icon is showing now.
                boolean isFilter = (iv_open.getVisibility() == View.VISIBLE);
                if (isFilter) {
                    showFilter(false);
                } else {
                    showFilter(true);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The observer is removed before the view is torn down, so later callbacks no longer reach
        // this fragment's handler.
        bind(false);
        super.onDestroyView();
    }

}
