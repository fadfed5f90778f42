/*
 * Works with two bus services looked up by key from CanBus. An encoder observer posts the live
 * length, and a depth observer posts the receiver's elevation H, both through mHandler into the
 * fields on the UI thread. Observers are bound when the view is created and unbound when it is
 * destroyed, under the same TAG key. Zero resets the encoder with the barrel length. Get copies
 * the shown H into h3, and Save stores h3 in ConfigUtil.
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
import com.tj.cn.baseframework.bus.sensor.expand.depth.DepthObserver;
import com.tj.cn.baseframework.bus.sensor.expand.depth.DepthServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.BaseApp;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * Depth calibration screen. It shows the live encoder length and moves the encoder zero one barrel
 * length below the current position, and it shows the elevation of the depth receiver and saves
 * the reference height h3 that the work starts from.
 */
public class DepthFragment extends BaseSettingFragment implements View.OnClickListener {
  /**
   * Also the key passed to bindSubject and unBindSubject, so binding and unbinding must use the
   * same value.
   */
  private static final String TAG = "DepthFragment";

  private EditText etLength;
  private EditText etBarrel;
  private EditText etH;
  private EditText etH3;

  /**
   * Message codes that tell handleMessage which field a posted value belongs to.
   */
  private static final int OFFSET = 1;
  private static final int HEIGHT = 2;

  public DepthFragment() {
    // Reads BaseApp.activity at construction, so the fragment must be created while that activity
    // is set.
    this._strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.depth_calibration);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_depth, container, false);
    initView(view);
    // Shows the stored h3 each time the view is created, discarding any edit that was not saved.
    etH3.setText(String.valueOf(ConfigUtil.getInstance().getH3()));
    bind(true);
    return view;
  }

  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case OFFSET:
          etLength.setText(DecimalConvert.numberFormat((float) msg.obj, "0.00"));
          break;
        case HEIGHT:
          // The casts follow the boxing, Float from notifyLength and Double from notifyDepth; a
          // mismatched cast throws ClassCastException.
          etH.setText(DecimalConvert.numberFormat((double) msg.obj, "0.000"));
          break;
      }
    }
  };

  private void bind(boolean flag) {
    // Looked up on every bind; a service that is not open returns null and is simply skipped, so
    // the screen still works without it.
    EncoderServer mEncoder = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
    if (mEncoder != null) {
      if (flag) {
        mEncoder.bindSubject(TAG, new EncoderObserver() {
          @Override
          public void notifyLength(float length) {
            // The float length is boxed to Float as the message object.
            mHandler.sendMessage(mHandler.obtainMessage(OFFSET, length));
          }
        });
      } else {
        mEncoder.unBindSubject(TAG);
      }
    }
    DepthServer mDepth = (DepthServer) CanBus.Instance().getSsm().get("SSM_DEPTH");
    if (mDepth != null) {
      if (flag) {
        mDepth.bindSubject(TAG, new DepthObserver() {
          @Override
          public void notifyDepth(double B, double L, double H, int qos) {
            // Only the elevation H is shown; B, L and qos are ignored.
            mHandler.sendMessage(mHandler.obtainMessage(HEIGHT, H));
          }
        });
      } else {
        mDepth.unBindSubject(TAG);
      }
    }
  }

  private void initView(View view) {
    etLength = (EditText) view.findViewById(R.id.et_length_depthFragment);
    etBarrel = (EditText) view.findViewById(R.id.et_barrel_depthFragment);
    etH = (EditText) view.findViewById(R.id.et_h_depthFragment);
    etH3 = (EditText) view.findViewById(R.id.et_h3_depthFragment);
    ((Button) view.findViewById(R.id.btn_zero_depthFragment)).setOnClickListener(this);
    ((Button) view.findViewById(R.id.btn_getH3_depthFragment)).setOnClickListener(this);
    ((Button) view.findViewById(R.id.btn_save_depthFragment)).setOnClickListener(this);
  }

  @Override
  public void onDestroyView() {
    // Observers are removed before the view is torn down, so later readings are no longer posted
    // for it.
    bind(false);
    super.onDestroyView();
  }

  @Override
  public void onClick(View view) {
    try {
      switch (view.getId()) {
        case R.id.btn_zero_depthFragment:
          // No length is checked here, so any number, including zero or a negative, is passed on
          // after parsing.
          String barrel = etBarrel.getText().toString();
          if (CharUtils.isEmpty(barrel)) {
            ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
            return;
          }
          // Looked up again at click time, because the encoder may have been opened or closed
          // since the view was bound.
          EncoderServer server = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
          if (server == null) {
            ToastUtil.showMsg("编码器未打开");
            return;
          }
          // The current position then reads minus the barrel length.
          server.clearZero(Float.parseFloat(barrel));
          ToastUtil.showMsg("清零完成");
          break;
        case R.id.btn_getH3_depthFragment://h3=深度天线当前高程
          // Copies the shown elevation only when there is one; nothing is stored until Save.
          if (!CharUtils.isEmpty(etH.getText())) {
            etH3.setText(etH.getText());
          }
          break;
        case R.id.btn_save_depthFragment:
          String h3 = etH3.getText().toString();
          if (CharUtils.isEmpty(h3)) {
            ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
            return;
          }
          // Parsed first, because getH3 parses the stored text on every read.
          ConfigUtil.getInstance().setH3(String.valueOf(Float.parseFloat(h3)));
          ToastUtil.showMsg(R.string.toast_save_successful);
          break;
      }
    } catch (Exception e) {
      // Parse failures end here, for example barrel or h3 text "1.2.3", as does any other thrown
      // error.
      ToastUtil.showMsg(R.string.toast_save_fail);
      Log.e(TAG, "Click Exception:" + e.getMessage());
    }
  }
}
