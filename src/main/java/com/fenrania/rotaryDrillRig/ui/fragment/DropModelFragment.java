/*
 * Edits the GNSS model settings held in ConfigUtil. initData fills the spinners and fields from
 * the stored values each time the view is created. Save parses all five numbers first, then writes
 * the set and the on/off flag. If the CanBus mould component exists, it is told to reload.
 */
package com.fenrania.rotaryDrillRig.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.BaseApp;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

/**
 * GNSS model calibration screen: whether the model is on, its method, 3D or 2D, the antenna offsets
 * X, Y, H and the lengths L1, L2. The guide screen and the work read them when they start; the
 * mould component reloads them on save.
 */
public class DropModelFragment extends BaseSettingFragment implements View.OnClickListener {
  private static final String TAG = "DropModelFragment";

  private NiceSpinner nsOpen;
  private NiceSpinner nsMethod;
  private NiceSpinner nsTrans;
  private EditText etX;
  private EditText etY;
  private EditText etH;
  private EditText etL1;
  private EditText etL2;

  public DropModelFragment() {
    // Reads BaseApp.activity at construction, so the fragment must be created while that activity
    // is set.
    this._strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.dropmodel_calibration);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_drop_model, container, false);
    nsOpen = (NiceSpinner) view.findViewById(R.id.ns_open_dropModelFragment);
    nsMethod = (NiceSpinner) view.findViewById(R.id.ns_method_dropModelFragment);
    nsTrans = (NiceSpinner) view.findViewById(R.id.ns_trans_dropModelFragment);
    etX = (EditText) view.findViewById(R.id.et_x_dropModelFragment);
    etY = (EditText) view.findViewById(R.id.et_y_dropModelFragment);
    etH = (EditText) view.findViewById(R.id.et_h_dropModelFragment);
    etL1 = (EditText) view.findViewById(R.id.et_l1_dropModelFragment);
    etL2 = (EditText) view.findViewById(R.id.et_l2_dropModelFragment);
    ((Button) view.findViewById(R.id.btn_save_dropModelFragment)).setOnClickListener(this);
    // Loads the stored values each time the view is created, so edits that were not saved are
    // lost.
    initData();
    return view;
  }

  private void initData() {
    // Index 1 means on and 0 means off, the same mapping onClick uses when saving.
    nsOpen.setSelectedIndex(ConfigUtil.getInstance().getGnssMoudle() ? 1 : 0);
    GnssModelSet set = ConfigUtil.getInstance().getGnssMoudleSet();
    // The stored method and trans values are the spinner positions.
    nsMethod.setSelectedIndex(set.getGnssModelMethod());
    nsTrans.setSelectedIndex(set.getGnssModelTrans());
    // Values are shown with String.valueOf, so a stored 0.5 appears as "0.5".
    etX.setText(String.valueOf(set.getGnssModelX()));
    etY.setText(String.valueOf(set.getGnssModelY()));
    etH.setText(String.valueOf(set.getGnssModelH()));
    etL1.setText(String.valueOf(set.getGnssModelL1()));
    etL2.setText(String.valueOf(set.getGnssModelL2()));
  }

  @Override
  public void onClick(View view) {
    try {
      // An empty or non-numeric field throws here, before anything is written.
      float x = Float.parseFloat(etX.getText().toString());
      float y = Float.parseFloat(etY.getText().toString());
      float h = Float.parseFloat(etH.getText().toString());
      float l1 = Float.parseFloat(etL1.getText().toString());
      float l2 = Float.parseFloat(etL2.getText().toString());
      // The spinner positions are stored as they are, so the spinner entries and the stored codes
      // must stay in the same order.
      ConfigUtil.getInstance().setgnssModelSet(nsMethod.getSelectedIndex(), nsTrans.getSelectedIndex(), x, y, h, l1, l2);
      // The flag is stored as the text "true" or "false". If this write throws, the set written
      // above stays saved.
      ConfigUtil.getInstance().setGnssMoudle(nsOpen.getSelectedIndex() == 1 ? "true" : "false");
      // With no mould component, the reload is skipped and the new values take effect only where
      // they are next read.
      MouldNode mould = CanBus.Instance().getMould();
      if (mould != null) {
        mould.getMould().mouldThreshold();
      }
      ToastUtil.showMsg(R.string.toast_save_successful);
    } catch (Exception e) {
      // Any parse or save failure shows the failure toast and logs the message, with the fields
      // left as typed.
      ToastUtil.showMsg(R.string.toast_save_fail);
      Log.e(TAG, "Save Exception:" + e.getMessage());
    }
  }
}
