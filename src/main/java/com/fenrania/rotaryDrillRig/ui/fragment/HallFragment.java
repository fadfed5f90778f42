/*
 * Shows live hall readings and saves the hall calibration. onCreateView inflates the layout,
 * caches the views and direction labels, fills the block count and spinner from ConfigUtil, and
 * then registers an observer with the "SSM_HALL" server; onDestroyView removes that observer
 * before the view is released. Each observer callback is packed into a HALL message for mHandler,
 * which writes the speed and the direction label into the two fields. A save writes the block
 * count and the spinner position to ConfigUtil and calls hallThreshold on the server, at most once
 * every 5 seconds.
 */
package com.fenrania.rotaryDrillRig.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.BaseApp;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

/**
 * Hall calibration screen. It shows the live speed and direction of the hall server and saves the
 * gear count and the rotation direction, which the hall server then reloads.
 */
public class HallFragment extends BaseSettingFragment implements View.OnClickListener {
  /**
   * Also the key under which the observer is bound and unbound, so both calls must use the same
   * value.
   */
  private static final String TAG = "HallFragment";

  private EditText etSpeed;
  private EditText etDirection;
  private EditText etBlock;
  private NiceSpinner nsCw;
  private Button btnSave;
  /**
   * Labels indexed by the direction code the server reports; loaded in initView before any message
   * can arrive.
   */
  private String[] directions;

  /**
   * The what code of the only message type mHandler handles.
   */
  private static final int HALL = 1;

  /** Starts at 0, so the first save is never held back by the 5 s wait. */
  private long lastTime = 0L;

  public HallFragment() {
    // The title is read through BaseApp.activity when the fragment is constructed, so that
    // activity must already be set at that point.
    this._strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.hall_calibration);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_hall, container, false);
    // initView must run before initData, which writes into etBlock and nsCw, and binding comes
    // last so that no callback reaches mHandler before the views and directions exist.
    initView(view);
    initData();
    bindHallComponent(true);
    return view;
  }

  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == HALL) {
        etSpeed.setText(String.valueOf(msg.arg1));
        int direction = msg.arg2;
        // A code outside the label array, such as -1, or 3 with two labels, is shown as the raw
        // number instead of throwing.
        etDirection.setText(direction >= 0 && direction < directions.length ? directions[direction] : String.valueOf(direction));
      }
    }
  };

  /**
   * true binds the observer and false unbinds it. If no "SSM_HALL" server is registered, neither
   * happens.
   */
  private void bindHallComponent(boolean flag) {
    HallServer mHall = (HallServer) CanBus.Instance().getSsm().get("SSM_HALL");
    if (mHall == null) {
      return;
    }
    if (flag) {
      mHall.bindSubject(TAG, new HallObserver() {
        @Override
        public void hallValue(int speed, int direction) {
          // Speed and direction travel in the two int arguments, so no object is allocated per
          // reading.
          Message message = Message.obtain();
          message.what = HALL;
          message.arg1 = speed;
          message.arg2 = direction;
          mHandler.sendMessage(message);
        }
      });
    } else {
      mHall.unBindSubject(TAG);
    }
  }

  private void initView(View view) {
    etSpeed = (EditText) view.findViewById(R.id.et_speed_hallFragment);
    etDirection = (EditText) view.findViewById(R.id.et_direction_hallFragment);
    etBlock = (EditText) view.findViewById(R.id.et_block_hallFragment);
    nsCw = (NiceSpinner) view.findViewById(R.id.ns_cw_hallFragment);
    btnSave = (Button) view.findViewById(R.id.btn_save_hallFragment);
    btnSave.setOnClickListener(this);
    directions = getResources().getStringArray(R.array.cal_hall_direction);
  }

  private void initData() {
    etBlock.setText(String.valueOf(ConfigUtil.getInstance().getHallBlock()));
    // The stored direction value is the spinner position.
    nsCw.setSelectedIndex(ConfigUtil.getInstance().getHallCw());
  }

  @Override
  public void onDestroyView() {
    bindHallComponent(false);
    super.onDestroyView();
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.btn_save_hallFragment) {
      // Math.abs keeps the wait in force even if the clock moves backwards. Example: a save at 10
      // 000 ms and a click at 12 500 ms give 2 500 < 5 000, and the toast shows (5000 - 12500 +
      // 10000) / 1000 = 2 s, because integer division drops the half second.
      if (Math.abs(System.currentTimeMillis() - lastTime) < 5000) {
        ToastUtil.showMsg("请" + (5000 - System.currentTimeMillis() + lastTime) / 1000 + "s后再进行校准");
        return;
      }
      try {
        String block = etBlock.getText().toString();
        if (CharUtils.isEmpty(block)) {
          ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
          return;
        }
        // Non-numeric or overflowing text throws NumberFormatException, which ends in the fail
        // toast below with nothing stored.
        ConfigUtil.getInstance().setHallBlock(Integer.parseInt(block));
        // The spinner position is stored directly, matching how initData restores it.
        ConfigUtil.getInstance().setHallCw(nsCw.getSelectedIndex());

        HallServer server = (HallServer) CanBus.Instance().getSsm().get("SSM_HALL");
        if (server != null) {
          // Without a server, only the configuration is written.
          server.hallThreshold();
        }
        // The wait starts only after a complete save, so empty input or a failed save never blocks
        // the next try.
        lastTime = System.currentTimeMillis();
        ToastUtil.showMsg(R.string.toast_save_successful);
      } catch (Exception e) {
        ToastUtil.showMsg(R.string.toast_save_fail);
        Log.e(TAG, "Save Exception:" + e.getMessage());
      }
    }
  }
}
