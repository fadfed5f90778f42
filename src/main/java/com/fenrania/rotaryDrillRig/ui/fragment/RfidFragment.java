/*
 * Collects RFID tags reported by the encoder service into an ordered list and lets the user save
 * that list as the stored tag set. On creation it loads the stored tag-to-order mapping in the
 * background (GetData) and binds an observer on the "SSM_ENCODER" service. While detection runs,
 * each tag key not seen before gets the next order number and is posted through the handler, which
 * appends it to the list on the main thread. Stopping detection offers to save: SaveData replaces
 * the stored tags with the collected ones and stores their count as the Bjf resolution, while
 * declining reloads the stored set. A separate button resets the Bjf and RFID counters kept in
 * ConfigUtil.
 */
package com.fenrania.rotaryDrillRig.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.RfidUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.dao.RfidDao;
import com.tj.cn.baseframework.dao.impl.RfidDaoImpl;
import com.tj.cn.baseframework.po.RfidModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.BaseApp;
import com.fenrania.rotaryDrillRig.ui.adapter.RfidAdapter;
import com.fenrania.rotaryDrillRig.ui.dialog.DialogTip;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.rotaryDrillRig.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RfidFragment extends BaseSettingFragment {
  private static final String TAG = "RfidFragment";

  /**
   * Message codes for the handler: RFID carries a new tag key in obj and its order number in arg1,
   * and COUNT carries an encoder value in arg1.
   */
  private static final int RFID = 1;
  private static final int COUNT = 2;
  private ListView lv;
  private EditText etNum;
  private EditText etCount;
  private Button btnClear;
  private Button btnStart;
  /**
   * Maps each tag key to its order number for the current session and is the duplicate check in
   * notifyRfid; GetData replaces it with the stored mapping.
   */
  private ConcurrentHashMap<String, Integer> map = new ConcurrentHashMap<>();
  private RfidAdapter adapter;
  private List<RfidModel> rfids = new ArrayList<>();
  private Context mContext;
  private View view;
  /**
   * Source of order numbers; reset to 0 on each start, so the first new tag gets 1, the second 2,
   * and so on.
   */
  private AtomicInteger order = new AtomicInteger(0);
  /**是否正在检测*/
  private boolean isStart = false;

  public RfidFragment() {
    this._strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.rfid_calibration);
  }

  @Override
  public void onAttach(Context context) {
    this.mContext = context;
    super.onAttach(context);
  }

  @Override
  @RequiresApi(api = Build.VERSION_CODES.N)
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_rfid, container, false);
    initView();
    initData();
    bind(true);
    return view;
  }

  private void initView() {
    etNum = (EditText) view.findViewById(R.id.et_rfidNum_rfidFragment);
    etCount = (EditText) view.findViewById(R.id.et_rfidCount_rfidFragment);
    btnClear = (Button) view.findViewById(R.id.btn_clear_rfidFragment);
    btnClear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final DialogTip dialogTip = new DialogTip();
        dialogTip.setTitle("圈数清零");
        // The dialog shows the stored Bjf record before it is reset.
        int size = ConfigUtil.getInstance().getBjfRecord();
        dialogTip.setMessage("当前圈数" + size + ",是否清零?");
        dialogTip.setCallBack(new DialogCallBack() {
          @Override
          public void click(Object object) {
            dialogTip.dismissDialog();
            // Confirming resets both counter sets the same way: record to 0, base count and last
            // order to -1.
            ConfigUtil.getInstance().setBjfRecord(0);
            ConfigUtil.getInstance().setBjfBaseCount(-1);
            ConfigUtil.getInstance().setBjfLastOrder(-1);

            ConfigUtil.getInstance().setRfidRecord(0);
            ConfigUtil.getInstance().setRfidBaseCount(-1);
            ConfigUtil.getInstance().setRfidLastOrder(-1);
            ToastUtil.showMsg("清零完成");
          }

          @Override
          public void cancel() {
            dialogTip.dismissDialog();
          }
        });
        dialogTip.show();
      }
    });
    btnStart = (Button) view.findViewById(R.id.btn_start_rfidFragment);
    btnStart.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // One button toggles detection; isStart gates notifyRfid, so tags reported while stopped
        // are ignored.
        isStart = !isStart;
        if (isStart) {//开始检测
          order.set(0);//重新检测,计数从0开始,且清除已有数据
          rfids.clear();
          // Clearing the map as well as the list lets tags from the stored set or an earlier
          // session be numbered again.
          map.clear();
          adapter.notifyDataSetChanged();
          btnStart.setText("停止检测");
        } else {//停止检测
          btnStart.setText("开始检测");
          // Stopping with nothing collected only shows a toast; nothing is saved or reloaded.
          if (rfids.size() == 0) {
            ToastUtil.showMsg("无数据");
          } else {
            final DialogTip dialogTip = new DialogTip();
            dialogTip.setTitle("检测结果");
            dialogTip.setMessage("当前获取到RFID标签共计" + rfids.size() + "个,是否保存?");
            dialogTip.setCallBack(new DialogCallBack() {
              @Override
              public void click(Object object) {
                dialogTip.dismissDialog();
                KProgressHUD hud = new KProgressHUD(mContext);
                hud.setLabel("正在保存中...");
                // SaveData reads rfids in its background step, so the collected list is what gets
                // written.
                SaveData saveData = new SaveData(hud);
                saveData.execute();
              }

              @Override
              public void cancel() {
                dialogTip.dismissDialog();
                // Declining drops the collected tags from the screen: initData clears the list and
                // reloads the stored mapping.
                initData();
              }
            });
            dialogTip.show();
          }
        }
      }
    });
    lv = (ListView) view.findViewById(R.id.lv_rfidFragment);
    adapter = new RfidAdapter(mContext, rfids);
    lv.setAdapter(adapter);
  }

  private void initData() {
    // Each call shows a progress HUD that GetData dismisses when it finishes.
    KProgressHUD hud = new KProgressHUD(mContext);
    hud.setLabel("正在加载中...");
    GetData task = new GetData(hud);
    task.execute();
  }

  @RequiresApi(api = Build.VERSION_CODES.N)
  private void bind(boolean isBind) {
    // The observer key is this fragment's hashCode as a string; onDestroy builds the same string,
    // so its unbind removes this binding.
    String hashCode = String.valueOf(hashCode());
    bindRfid(hashCode, isBind);
  }

  @Override
  public void onDestroy() {
    String hashCode = String.valueOf(hashCode());
    bindRfid(hashCode, false);
    super.onDestroy();
  }

  private void bindRfid(String tag, boolean isBind) {
    EncoderServer encoderServer = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
    if (encoderServer != null) {
      if (isBind) {
        encoderServer.bindSubject(tag, new EncoderObserver() {
          @Override
          public void notifyRfid(String key) {
            // Only keys not already in map are numbered, so a tag read many times appears once;
            // the list itself is changed only in the handler.
            if (isStart) {
              LogToFile.e(TAG, key);
              if (!map.containsKey(key)) {
                // The number and map entry are made here, before posting, so a repeat read of the
                // same key that arrives before the handler runs is already filtered out.
                int num = order.incrementAndGet();
                map.put(key, num);
                Message message = Message.obtain();
                message.what = RFID;
                message.obj = key;
                message.arg1 = num;
                handler.sendMessage(message);
              }
            }
          }

          @Override
          public void notifyEncoder(int encoder) {
            // Encoder values are shown at most about once per second: a value within 1000 ms of
            // the last one sent is dropped, and lastRecv moves only when a value is sent.
            if (System.currentTimeMillis() - lastRecv > 1000) {
              Log.e(TAG, "标签值:" + encoder);
              Message message = Message.obtain();
              message.what = COUNT;
              message.arg1 = encoder;
              handler.sendMessage(message);
              lastRecv = System.currentTimeMillis();
            }
          }

          @Override
          public void notifyBjf(int bjf) {

          }
        });
      } else {
        encoderServer.unBindSubject(tag);
      }
    }
  }

  /**
   * Starts at construction time, so encoder values in the first second after creation are dropped.
   */
  private long lastRecv = System.currentTimeMillis();

  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case RFID://RFID标签回传 key:标签RFID num:顺序编号
          String key = (String) msg.obj;
          int num = msg.arg1;
          RfidModel model = new RfidModel();
          model.setRfidKey(key);
          model.setRfidOrder(num);
          rfids.add(model);
          adapter.notifyDataSetChanged();
          // Since numbers start at 1 and rise by one per new tag, the latest order number is also
          // the number of tags collected this session.
          etNum.setText(DecimalConvert.numberFormat(num, "0"));
          break;
        case COUNT://编码值
          int count = msg.arg1;
          etCount.setText(DecimalConvert.numberFormat(count, "0"));
          break;
      }
    }
  };


  /**
   * Loads the stored tag-to-order mapping, lists it sorted by order, and makes it the current map.
   * The background step sorts the stored tags into a list of its own; the shown list is changed
   * only on the main thread, each change told to the adapter.
   */
  @SuppressLint("StaticFieldLeak")
  private class GetData extends AsyncTask<Void, Void, Boolean> {

    private KProgressHUD hud;
    private List<RfidModel> loaded = new ArrayList<>();

    public GetData(KProgressHUD hud) {
      this.hud = hud;
      // Emptied here, before the background step collects the stored tags.
      rfids.clear();//清空
      adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPreExecute() {
      hud.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected Boolean doInBackground(Void... voids) {
      boolean ok = true;
      try {
        // The stored mapping becomes the current map; starting detection clears it again.
        map = RfidUtil.getInstance().getRfids();
        Set<Map.Entry<String, Integer>> entrySet = map.entrySet();
        for (Map.Entry<String, Integer> entry : entrySet) {
          String key = entry.getKey();
          int value = entry.getValue();
          RfidModel model = new RfidModel();
          model.setRfidKey(key);
          model.setRfidOrder(value);
          loaded.add(model);
        }
        loaded.sort(new Comparator<RfidModel>() {
          @Override
          public int compare(RfidModel o1, RfidModel o2) {
            // Ascending by order number; for example, orders 3, 1, 2 are listed as 1, 2, 3.
            return (o1.getRfidOrder() - o2.getRfidOrder());
          }
        });
      } catch (Exception e) {
        // The loaded list may already be partly filled when this happens. onPostExecute still
        // shows it and its size.
        ok = false;
        Log.e(TAG, "GetData:" + e.getMessage());
      }
      return ok;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
      hud.dismiss();
      // Whatever was loaded is added even when ok is false.
      rfids.addAll(loaded);
      if (ok) {
        ToastUtil.showMsg("查询成功");
        adapter.notifyDataSetChanged();
      } else {
        ToastUtil.showMsg("查询失败");
      }
      adapter.notifyDataSetChanged();
      // The count field shows how many tags were loaded, not the highest order number.
      etNum.setText(DecimalConvert.numberFormat(rfids.size(), "0"));
    }
  }

  @SuppressLint("StaticFieldLeak")
  private class SaveData extends AsyncTask<Void, Void, Boolean> {

    private KProgressHUD hud;

    public SaveData(KProgressHUD hud) {
      this.hud = hud;
    }

    @Override
    protected void onPreExecute() {
      hud.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
      boolean ok = true;
      try {
        /*清空原来标签数据*/
        RfidDao rfidDao = new RfidDaoImpl();
        // The delete names only the RfidModel table, clearing the old tags before the new ones are
        // written, so the saved set is the collected tags and not a merge with earlier ones.
        SqlParam clearParam = new SqlParam.Builder("RfidModel")
            .build();
        rfidDao.delete(clearParam, null);

        /*采集到的标签入库*/
        for (RfidModel model : rfids) {
          // Each tag is stored with the order number it got during detection.
          RfidUtil.getInstance().setRfid(model.getRfidKey(), model.getRfidOrder());
        }

        /*总标签数*/
        int count = rfids.size();
        ConfigUtil.getInstance().setBjfResolution(count);//分辨率=标签总数
      } catch (Exception e) {
        // A failure partway leaves the delete and any tags already written in place; only the
        // toast reports it.
        ok = false;
        Log.e(TAG, "SaveData:" + e.getMessage());
      }
      return ok;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
      hud.dismiss();
      if (ok) {
        ToastUtil.showMsg("保存成功");
      } else {
        ToastUtil.showMsg("保存失败");
      }
    }
  }

}
