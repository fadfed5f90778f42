/*
 * Encoder calibration screen: shows live encoder readings, derives the length per encoder count,
 * and stores the unit, base value and rotation direction. An observer bound on the "SSM_ENCODER"
 * service in onCreateView, and unbound in onDestroyView, posts each encoder value and length to
 * mHandler, which writes them into the number and length fields. Capture buttons copy the current
 * reading into the start, end or base field, and the calculate button turns start, end and a
 * measured length into a unit in the unit field. The save button parses the fields, writes them to
 * ConfigUtil and calls encodeThreshold on the encoder service, at most once per five seconds.
 * initData fills the fields from ConfigUtil.
 */
package com.fenrania.rotaryDrillRig.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.Locale;

import org.angmarch.views.NiceSpinner;

public class TransducerFragment extends BaseSettingFragment implements View.OnClickListener {
  private static final String TAG = "TransducerFragment";

  private Activity mActivity;
  private EditText etNumber;
  private EditText etUnit;
  private Button btnSave;
  private EditText etStartEncoder;
  private EditText etBase;
  private EditText etLength;
  private NiceSpinner nsCw;
  private Button btnStartEncoder;
  private EditText etEndEncoder;
  private Button btnEndEncoder;
  private EditText etRealLen;
  private Button btnRealLen;
  private Button btnBase;

  /**
   * Message codes: ENCODE carries the raw count in arg1, OFFSET a boxed float length in obj.
   */
  private static final int ENCODE = 1;
  private static final int OFFSET = 2;

  public TransducerFragment() {
    this._strSummary = "编码校准";
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Only the first attached context is kept.
    if (mActivity == null) {
      mActivity = (Activity) context;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_transducer, container, false);
    initView(view);
    initData();
    bindEncoderComponent(true);
    return view;
  }

  /**
   * Time of the last successful save; 0 means none yet, so the first save is never held back.
   */
  private long lastTime = 0L;

  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case ENCODE:
          int data = msg.arg1;
          etNumber.setText(String.valueOf(data));
          break;
        case OFFSET:
          // Unboxes the Float that notifyLength put in obj; it is shown with two decimals.
          float offset = (float) msg.obj;
          etLength.setText(DecimalConvert.numberFormat(offset, "0.00"));
          break;
      }
    }
  };

  private void bindEncoderComponent(boolean flag) {
    EncoderServer mEncoder = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
    if (mEncoder == null) {
      return;
    }
    if (flag) {
      // Bound under the fixed TAG; the unbind in onDestroyView uses the same tag.
      mEncoder.bindSubject(TAG, new EncoderObserver() {
        @Override
        public void notifyEncoder(int encoder) {
          Message message = Message.obtain();
          message.what = ENCODE;
          message.arg1 = encoder;
          mHandler.sendMessage(message);
        }

        @Override
        public void notifyLength(float length) {
          Message message = Message.obtain();
          message.what = OFFSET;
          message.obj = length;
          mHandler.sendMessage(message);
        }
      });
    } else {
      mEncoder.unBindSubject(TAG);
    }
  }

  private void initData() {
    float unit = ConfigUtil.getInstance().getEncoderUnit();
    etUnit.setText(String.valueOf(unit));
    int base = ConfigUtil.getInstance().getEncoderBase();
    etBase.setText(String.valueOf(base));
    int cw = ConfigUtil.getInstance().getEncoderCW();
    // The stored direction value is used directly as the spinner index, matching how save stores
    // it.
    nsCw.setSelectedIndex(cw);
  }

  @Override
  public void onDestroyView() {
    bindEncoderComponent(false);
    super.onDestroyView();
  }

  private void initView(View view) {
    etNumber = (EditText) view.findViewById(R.id.et_number_transducerFragment);
    etUnit = (EditText) view.findViewById(R.id.et_unit_transducerFragment);
    btnSave = (Button) view.findViewById(R.id.btn_save_transducerFragment);
    btnSave.setOnClickListener(this);

    /*分辨率*/
    etStartEncoder = (EditText) view.findViewById(R.id.et_startEncode_transducerFragment);
    etBase = (EditText) view.findViewById(R.id.et_base_transducerFragment);
    etLength = (EditText) view.findViewById(R.id.et_offset_transducerFragment);
    nsCw = (NiceSpinner) view.findViewById(R.id.ns_clock_transducerFragment);
    btnStartEncoder = (Button) view.findViewById(R.id.btn_startEncode_transducerFragment);
    btnStartEncoder.setOnClickListener(this);
    etEndEncoder = (EditText) view.findViewById(R.id.et_endEncode_transducerFragment);
    btnEndEncoder = (Button) view.findViewById(R.id.btn_endEncode_transducerFragment);
    btnEndEncoder.setOnClickListener(this);
    etRealLen = (EditText) view.findViewById(R.id.et_length_transducerFragment);
    btnRealLen = (Button) view.findViewById(R.id.btn_caculate_transducerFragment);
    btnRealLen.setOnClickListener(this);
    btnBase = (Button) view.findViewById(R.id.btn_baseEncode_transducerFragment);
    btnBase.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_save_transducerFragment:
        // For example, 1600 ms after the last save, show is (5000 - 1600) / 1000 = 3 by integer
        // division, so the toast says 3s; Math.abs also holds a save back if the clock reads
        // earlier than lastTime.
        if (Math.abs(System.currentTimeMillis() - lastTime) < 5000) {
          long show = (5000 - System.currentTimeMillis() + lastTime) / 1000;
          ToastUtil.showMsg("请" + show + "s后再进行校准");
          return;
        }
        try {
          String unit = etUnit.getText().toString();
          String baseEncode = etBase.getText().toString();
          if (CharUtils.isEmpty(unit) || CharUtils.isEmpty(baseEncode)) {
            ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
            return;
          }
          int isCw = nsCw.getSelectedIndex();

          // Both numbers are parsed before anything is written, so a parse failure stores nothing.
          float fUnit = Float.parseFloat(unit);
          int base = Integer.parseInt(baseEncode);
          // Direction, unit and base are all written before encodeThreshold is called; when the
          // service is absent the values are still stored and the save still reports success.
          ConfigUtil.getInstance().setEncoderCW(isCw);
          ConfigUtil.getInstance().setEncoderUnit(fUnit);
          ConfigUtil.getInstance().setEncoderBase(base);

          EncoderServer server = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
          if (server != null) {
            server.encodeThreshold();
          }

          // Stamped only after a successful save, so rejected or failed saves do not start the
          // five-second wait.
          lastTime = System.currentTimeMillis();
          ToastUtil.showMsg(R.string.toast_save_successful);
        } catch (Exception e) {
          ToastUtil.showMsg(R.string.toast_save_fail);
          Log.e(TAG, "Save Exception:" + e.getMessage());
        }
        break;
      case R.id.btn_startEncode_transducerFragment://起始编码值=当前编码值
        // The capture buttons copy the displayed encoder reading; with no reading yet they write
        // "0" instead.
        if (!CharUtils.isEmpty(etNumber.getText().toString())) {
          etStartEncoder.setText(etNumber.getText());
          ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
        } else {
          etStartEncoder.setText("0");
        }
        break;
      case R.id.btn_endEncode_transducerFragment://结束编码值=当前编码值
        if (!CharUtils.isEmpty(etNumber.getText().toString())) {
          etEndEncoder.setText(etNumber.getText());
          ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
        } else {
          etEndEncoder.setText("0");
        }
        break;
      case R.id.btn_baseEncode_transducerFragment://编码基准=当前编码值
        // Capturing the base only fills the field; it is stored when save is pressed.
        if (!CharUtils.isEmpty(etNumber.getText().toString())) {
          etBase.setText(etNumber.getText());
          ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
        } else {
          etBase.setText("0");
        }
        break;
      case R.id.btn_caculate_transducerFragment:
        // Start, end and measured length are checked in that order, and the first one missing gets
        // its own toast.
        String start = etStartEncoder.getText().toString();
        if (CharUtils.isEmpty(etStartEncoder.getText())) {
          ToastUtil.showMsg(getResources().getString(R.string.tip_start_transducer_fragment));
          return;
        }
        String end = etEndEncoder.getText().toString();
        if (CharUtils.isEmpty(etEndEncoder.getText())) {
          ToastUtil.showMsg(getResources().getString(R.string.tip_end_transducer_fragment));
          return;
        }
        String len = etRealLen.getText().toString();
        if (CharUtils.isEmpty(etRealLen.getText())) {
          ToastUtil.showMsg(getResources().getString(R.string.tip_length_transducer_fragment));
          return;
        }
        int intStart;
        int intEnd;
        float floatLen;
        try {
          intStart = Integer.parseInt(start);
          intEnd = Integer.parseInt(end);
          floatLen = Float.parseFloat(len);
        } catch (NumberFormatException e) {
          ToastUtil.showMsg(getResources().getString(R.string.toast_number_invalid));
          return;
        }
        // Negative counts are rejected, but end may be below start; the absolute value in the
        // formula covers either direction.
        if (intStart < 0 || intEnd < 0) {
          ToastUtil.showMsg(getResources().getString(R.string.toast_big_0));
          return;
        }
        // The unit is |length / (end - start)|. For example, start 1000, end 3000 and length 2.0
        // give 0.001. Equal start and end give no unit, since the rig has not moved.
        int dlta = intEnd - intStart;
        if (dlta == 0) {
          ToastUtil.showMsg(getResources().getString(R.string.toast_same_encoder));
          return;
        }
        float unit = Math.abs(floatLen / dlta);
        // The fixed locale keeps '.' as the decimal point so Float.parseFloat in the save branch
        // can read the value back; it reaches ConfigUtil only when save is pressed.
        etUnit.setText(String.format(Locale.SIMPLIFIED_CHINESE, "%.10f", unit));
        ToastUtil.showMsg(getResources().getString(R.string.tip_ok_transducer_fragment));
        break;
    }
  }

}
