/*
 * Shows and edits a list of product rows, each pairing a machine code and name with a terminal id
 * and name. Three buttons drive it. Query loads the rows stored in the local ProductModel table.
 * Download fetches them from a server reached through the DownloadServer registered under
 * "SSM_DOWNLOAD". Save writes every shown row back to the table and copies the terminal id of each
 * recognised machine code into ConfigUtil's properties. Both loading paths run as AsyncTasks
 * behind a progress dialog and change the one configResult list that the adapter draws, swapping
 * its contents on the main thread and then calling notifyDataSetChanged.
 */
package com.fenrania.rotaryDrillRig.ui.fragment.settingfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespProductBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.downloaddata.DownloadServer;
import com.tj.cn.baseframework.dao.ProductDao;
import com.tj.cn.baseframework.dao.impl.ProductDaoImpl;
import com.tj.cn.baseframework.po.ProductModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.BaseApp;
import com.fenrania.rotaryDrillRig.ui.adapter.ConfigAdapter;
import com.fenrania.rotaryDrillRig.ui.view.DialogUtils;
import com.fenrania.rotaryDrillRig.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "ProductFragment";
    private View view;
    private ConfigAdapter configAdapter;
    private Activity mActivity;
    private ListView lvConfig;
    /**
     * Shared by the adapter and both tasks. It is only ever cleared and refilled, never replaced,
     * so the adapter built in initViews keeps seeing the current rows.
     */
    private List<ProductModel> configResult = new ArrayList<>();

    public ProductFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept; later attaches leave mActivity as it was.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public String getSummary() {
        // Recomputed and stored on every call, so the summary follows the current resources
        // instead of being fixed at construction.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.configInfo);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_config, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        try {
            lvConfig = (ListView) view.findViewById(R.id.lv_config_fragment);
            // The adapter gets configResult itself, not a copy, which is why the tasks only need
            // notifyDataSetChanged after changing it.
            configAdapter = new ConfigAdapter(mActivity, configResult);
            lvConfig.setAdapter(configAdapter);

            Button btn_sys = (Button) view.findViewById(R.id.btn_sys_config_fragment);
            btn_sys.setOnClickListener(this);

            Button btn_query = (Button) view.findViewById(R.id.btn_query_config_fragment);
            btn_query.setOnClickListener(this);

            Button btn_save = (Button) view.findViewById(R.id.btn_save_config_fragment);
            btn_save.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query_config_fragment:  // 日常配置
                dailyConfig();
                break;
            case R.id.btn_sys_config_fragment:  //  系统配置
                // The download service is looked up before the task starts. If none is registered,
                // the user gets a toast and no task or dialog is created.
                DownloadServer downloadServer = (DownloadServer) CanBus.Instance().getSsm().get("SSM_DOWNLOAD");
                if (downloadServer == null) {
                    ToastUtil.showMsg(BaseApp.activity.getApplication().getResources().getString(R.string.toast_upload));
                    break;
                }
                sysConfig();
                break;
            case R.id.btn_save_config_fragment:  // 保存
                // Saving works on whatever the list currently holds, whether it came from the
                // query, the download or both in turn.
                if (configResult.size() > 0) {
                    ConfigUtil configUtil = ConfigUtil.getInstance();
                    final ProductDao dao = new ProductDaoImpl();
                    // One SqlParam naming the ProductModel table is built once and reused for
                    // every insert in the loop.
                    SqlParam sqlParam = new SqlParam.Builder<ProductModel>("ProductModel").build();
                    for (final ProductModel model : configResult) {

                        // Strategy.REPLACE lets rows that are already stored be written again
                        // without the insert being rejected as a duplicate.
                        dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                            @Override
                            public ContentValues insertReal(int pos) {
                                // The callback ignores pos and always returns the row captured by
                                // this loop pass, which is why model is final.
                                return model.getContentValues();
                            }
                        });
                        // The machine code picks the config property and the terminal id becomes
                        // its value. For example, a row whose machine code is 482483313157844992
                        // and whose terminal id is T1 sets that property to T1.
                        String key = model.getMachineCode();
                        String value = model.getTerminalId();
                        // Only the nine codes listed below are copied into the config; any other
                        // code goes to the database only.
                        switch (key) {
                            case "482499112211820544":
                                // The property key is the machine code itself, and save() runs
                                // once for each recognised row rather than once after the loop.
                                configUtil.getConfig().setProperty("482499112211820544", value);
                                configUtil.save();
                                break;
                            case "482483313157844992":
                                configUtil.getConfig().setProperty("482483313157844992", value);
                                configUtil.save();
                                break;
                            case "482490460541267968":
                                configUtil.getConfig().setProperty("482490460541267968", value);
                                configUtil.save();
                                break;
                            case "482488308972367872":
                                configUtil.getConfig().setProperty("482488308972367872", value);
                                configUtil.save();
                                break;
                            case "482484321221062656":
                                configUtil.getConfig().setProperty("482484321221062656", value);
                                configUtil.save();
                                break;
                            case "482490962490404864":
                                configUtil.getConfig().setProperty("482490962490404864", value);
                                configUtil.save();
                                break;
                            case "482497435157114880":
                                configUtil.getConfig().setProperty("482497435157114880", value);
                                configUtil.save();
                                break;
                            case "482491709571444736":
                                configUtil.getConfig().setProperty("482491709571444736", value);
                                configUtil.save();
                                break;
                            case "482485263928635392":
                                configUtil.getConfig().setProperty("482485263928635392", value);
                                configUtil.save();
                                break;
                            default:
                                break;
                        }
                    }
                    // Shown after the loop finishes; the insert callbacks give no result here to
                    // check.
                    ToastUtil.showMsg("保存成功");
                } else {
                    ToastUtil.showMsg("无数据");
                }
                break;
        }
    }

    private void dailyConfig() {
        try {
            // A new dialog is made per click and handed to the task, which shows it before the
            // work and dismisses it at the end.
            KProgressHUD hud = new KProgressHUD(mActivity);
            hud.setLabel(getResources().getString(R.string.toast_query));
            new dailyConfig(hud).execute();
        } catch (Exception ex) {
            Log.e(TAG, "dailyConfig Exception:" + ex.getMessage());
        }
    }

    private void sysConfig() {
        try {
            KProgressHUD hud = new KProgressHUD(mActivity);
            hud.setLabel(getResources().getString(R.string.toast_sys));
            // The task fetches the download service again in the background, because only the
            // check above was done on the main thread.
            new sysConfig(hud).execute();
        } catch (Exception ex) {
            Log.e(TAG, "sysConfig Exception:" + ex.getMessage());
        }
    }


    /**
     * This is a non-static inner class, so it can refill configResult and refresh configAdapter of
     * this fragment. The downloaded rows are collected apart and put into the shown list on the
     * main thread.
     */
    @SuppressLint("StaticFieldLeak")
    class sysConfig extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        /**
         * Set to true only by onSuccess when the server answers with result code "0";
         * doInBackground returns whatever this holds when it returns.
         */
        private boolean result = false;
        /**
         * Carries the server response, an error text or an exception message, and onPostExecute
         * shows it in a toast.
         */
        private String msg;
        /**
         * Holds the downloaded rows until onPostExecute; they are never added to configResult from
         * the background thread.
         */
        private List<ProductModel> rows = new ArrayList<>();

        sysConfig(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Thread.sleep(500);
                // Cast without a null check, so a failed lookup ends in the catch below and its
                // message becomes msg.
                DownloadServer downloadServer = (DownloadServer) CanBus.Instance().getSsm().get("SSM_DOWNLOAD");
                // SysOperator supplies the random code that DownTerminal3 takes as its first
                // argument.
                String randomcode = SysOperator.getRandomCode();
                downloadServer.DownTerminal3(randomcode, new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            Gson gson = GsonUtil.build();
                            RespProductBean respProductBean = gson.fromJson(data, RespProductBean.class);
                            // A result code of "0" counts as success. Any other code stores the
                            // whole raw response in msg and leaves result false.
                            if (respProductBean.getResultcode().equals("0")) {
                                List<RespProductBean.DataBean.ProductListBean> dataBean = respProductBean.getData().getMachineList();
                                // A success with no machine list still sets result to true, but
                                // adds no rows.
                                if (dataBean != null && dataBean.size() > 0) {
                                    for (RespProductBean.DataBean.ProductListBean bean : dataBean) {
                                        ProductModel model = new ProductModel();
                                        model.setTerminalId(bean.getTerminalid());
                                        model.setTerminalName(bean.getTerminalname());
                                        model.setMachineCode(bean.getMachinecode());
                                        model.setMachineName(bean.getMachinename());
                                        // Every row gets the download time in milliseconds, not a
                                        // time taken from the server.
                                        model.setUpdateTime(System.currentTimeMillis());
                                        rows.add(model);
                                    }
                                }
                                result = true;
                            } else {
                                msg = data;
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "DeviceDownload Exception:" + e.getMessage());
                            msg = e.getMessage();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Only msg is set on error, so result stays false and the list is left as
                        // it was.
                        msg = errorMsg;
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "sysConfig Exception:" + e.getMessage());
                msg = e.getMessage();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The toast comes first and is shown on both success and failure, with whatever msg
            // holds.
            ToastUtil.showMsg(msg);
            if (result) {
                // The list is refilled and redrawn only after a successful download.
                if (rows.size() > 0) {
                    // An empty download keeps the rows already shown instead of clearing the list.
                    configResult.clear();
                    configResult.addAll(rows);
                }
                configAdapter.notifyDataSetChanged();
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class dailyConfig extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        /**
         * Filled by queryAll in the background and read only in onPostExecute after a successful
         * query.
         */
        private List<ProductModel> values;

        dailyConfig(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Both tasks pause half a second before their work while the dialog is already
                // shown.
                Thread.sleep(500);
                final ProductDao dao = new ProductDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder<ProductModel>("ProductModel").build();
                // The rows go into the shown list on the main thread, in onPostExecute.
                values = dao.queryAll(sqlParam);
            } catch (Exception e) {
                Log.e(TAG, "dailyConfig Exception:" + e.getMessage());
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                // An empty table leaves the current rows in place, so downloaded rows that are not
                // yet saved stay visible.
                if (values.size() != 0) {
                    configResult.clear();
                    configResult.addAll(values);
                }
                configAdapter.notifyDataSetChanged();
            } else {
                // Only failures show a toast. A successful query just refreshes the list. The
                // application's resources are used, since the page may have been left meanwhile.
                ToastUtil.showMsg(R.string.toast_queryfail);
            }
            DialogUtils.dimissDialog(hud);
        }
    }
}
