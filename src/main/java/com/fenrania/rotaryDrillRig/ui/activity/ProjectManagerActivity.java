/*
 * Lists every stored piling zone and acts on the checked one: it can become the working zone, or a
 * network zone can have its piles fetched from the platform; a separate button fetches the rotary
 * rigs so the user can pick which one this terminal is. The working zone and the rig are kept in
 * SysOperator and persisted with saveConfig, and the strategy's data source is reloaded when the
 * working zone or its piles change. Both downloads run as AsyncTasks that block their background
 * thread on a CountDownLatch until the DownloadServer callback answers or 30 s pass, then report
 * back on the UI thread and refresh the screen through initData.
 */
package com.fenrania.rotaryDrillRig.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespPile4RidBean;
import com.tj.cn.baseframework.bean.RespProductBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.downloaddata.DownloadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.vo.MachineTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.ActivityManager;
import com.fenrania.rotaryDrillRig.app.BaseApp;
import com.fenrania.rotaryDrillRig.ui.view.DialogUtils;
import com.fenrania.rotaryDrillRig.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 项目管理: the piling zones stored in the database. The zone picked becomes the working zone
 * (SysOperator and the strategy's data source); a network zone's piles are downloaded from the
 * platform, and the rig is chosen from the platform's machines (SysOperator terminal and machine
 * ids, which key the result rows).
 */
public class ProjectManagerActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "ProjectManagerActivity";
    /**
     * zones is filled in the order of lvZone's rows, so checkedZone turns a checked position into
     * its zone by index.
     */
    private ListView lvZone;
    private TextView tvZone, tvMachine;
    private List<PilingZoneModel> zones = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_manager);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getString(R.string.menu_project), false, false);
        lvZone = (ListView) findViewById(R.id.lv_zone_project);
        tvZone = (TextView) findViewById(R.id.tv_zone_project);
        tvMachine = (TextView) findViewById(R.id.tv_machine_project);
        findViewById(R.id.btn_work_project).setOnClickListener(this);
        findViewById(R.id.btn_download_project).setOnClickListener(this);
        findViewById(R.id.btn_machine_project).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        initData();
    }

    /**
     * Lists every stored zone and checks the working one.
     */
    private void initData() {
        // queryReal runs once per stored zone; each row is tagged with the network enum's value
        // for network zones and with the manually entered enum's value for every other type.
        zones.clear();
        List<String> names = new ArrayList<>();
        new PilingZoneDaoImpl().query(new SqlParam.Builder("PilingZoneModel").build(), new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                PilingZoneModel model = new PilingZoneModel();
                model.fromDdCursor(cursor);
                zones.add(model);
                names.add(model.getPilingZoneName() + "  [" + (model.getType() == PilingZoneTypeEnum.network.type
                        ? PilingZoneTypeEnum.network.value : PilingZoneTypeEnum.manully.value) + "]");
            }

            @Override
            protected void queryEmptyReal(String hint) {
            }
        });
        lvZone.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Once the adapter is set, the row whose SiteIntervalId equals SysOperator's is checked,
        // so pressing a button without choosing again acts on the working zone.
        for (int i = 0; i < zones.size(); i++) {
            if (TextUtils.equals(zones.get(i).getSiteIntervalId(), SysOperator.getSiteIntervalId())) {
                lvZone.setItemChecked(i, true);
            }
        }
        // A null or empty section name or terminal id is shown as a blank in the format string
        // rather than as the text null.
        tvZone.setText(getString(R.string.pm_zone, TextUtils.isEmpty(SysOperator.getSectName()) ? "" : SysOperator.getSectName()));
        tvMachine.setText(getString(R.string.pm_machine, TextUtils.isEmpty(SysOperator.getTerminalId()) ? "" : SysOperator.getTerminalId()));
    }

    /**
     * Shared by the work and download buttons: it toasts and answers null when nothing is checked,
     * otherwise the zone at the same index.
     */
    private PilingZoneModel checkedZone() {
        int position = lvZone.getCheckedItemPosition();
        if (position == ListView.INVALID_POSITION) {
            ToastUtil.showMsg("请选择桩区");
            return null;
        }
        return zones.get(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_work_project: {
                PilingZoneModel zone = checkedZone();
                if (zone == null) {
                    break;
                }
                // While BaseApp reports work in progress the working zone cannot be changed.
                if (BaseApp.getIsWork()) {
                    ToastUtil.showMsg("请先停止当前作业");
                    break;
                }
                work(zone);
            }
            break;
            case R.id.btn_download_project: {
                PilingZoneModel zone = checkedZone();
                if (zone == null) {
                    break;
                }
                // Only network zones have piles on the platform; local zones got theirs from an
                // imported file.
                if (zone.getType() != PilingZoneTypeEnum.network.type) {
                    ToastUtil.showMsg("本地桩区无需下载");
                    break;
                }
                // The download service is looked up on every press from CanBus's service map under
                // SSM_DOWNLOAD; when it is absent the press only shows a toast.
                DownloadServer api = (DownloadServer) CanBus.Instance().getSsm().get("SSM_DOWNLOAD");
                if (api == null) {
                    ToastUtil.showMsg(getString(R.string.toast_upload));
                    break;
                }
                // Each press makes its own HUD; the task shows it in onPreExecute and hides it in
                // onPostExecute.
                KProgressHUD hud = new KProgressHUD(this);
                hud.setLabel("下载中...");
                new DownloadPiles(hud, api).execute(zone);
            }
            break;
            case R.id.btn_machine_project: {
                DownloadServer api = (DownloadServer) CanBus.Instance().getSsm().get("SSM_DOWNLOAD");
                if (api == null) {
                    ToastUtil.showMsg(getString(R.string.toast_upload));
                    break;
                }
                KProgressHUD hud = new KProgressHUD(this);
                hud.setLabel("下载中...");
                new DownloadMachines(hud, api).execute();
            }
            break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Saves the zone as the working zone, its area taken from its piles, and loads its piles into
     * the strategy's data source (which the map and the pile list share).
     */
    private void work(PilingZoneModel zone) {
        // A one-element array lets the anonymous callback hand the value back out.
        final String[] areaId = {null};
        // limit 1 takes the area id from the first pile of the zone; when the zone has no piles it
        // stays null and null is saved as the area id.
        SqlParam param = new SqlParam.Builder("PilePointModel")
                .selection("SiteIntervalId = ?", new String[]{zone.getSiteIntervalId()}).limit("1").build();
        new PilePointDaoImpl().query(param, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                PilePointModel pile = new PilePointModel();
                pile.fromDdCursor(cursor);
                areaId[0] = pile.getAreaId();
            }

            @Override
            protected void queryEmptyReal(String hint) {
            }
        });
        // All four SysOperator fields are set before saveConfig so they persist together; the data
        // source is reloaded only when the save reports success.
        SysOperator.setSiteId(zone.getSiteId());
        SysOperator.setAreaId(areaId[0]);
        SysOperator.setSiteIntervalId(zone.getSiteIntervalId());
        SysOperator.setSectName(zone.getPilingZoneName());
        if (SysOperator.saveConfig()) {
            IDataSource source = CanBus.Instance().getStrategy().getDataSource();
            if (source != null) {
                // The data source is keyed by the zone's SiteIntervalId, the same id its pile rows
                // carry.
                source.asynLoadData(zone.getSiteIntervalId());
            }
            ToastUtil.showMsg("切换成功");
        } else {
            ToastUtil.showMsg("切换失败");
        }
        // Refreshes the list so the check and the zone label follow the new working zone.
        initData();
    }

    /**
     * DownloadServer hands the answer of its own login, made before the first request, to the
     * request's callback first; it carries no resultcode.
     */
    private static boolean isLoginAnswer(String json) {
        // Parses the answer as a JSON object and tests for a resultcode key, so any answer without
        // one counts as the login answer. An answer that will not parse throws, and the callers'
        // catch blocks absorb it before counting the latch down.
        return !new Gson().fromJson(json, JsonObject.class).has("resultcode");
    }

    /**
     * Fetches the zone's piles with DownPiles2 and stores them as the region download does
     * (existing piles kept). Answers -1 on failure, else the number of piles received.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadPiles extends AsyncTask<PilingZoneModel, Void, Integer> {
        private KProgressHUD hud;
        private DownloadServer api;
        /**
         * Set in doInBackground and read again in onPostExecute to decide whether the data source
         * must reload.
         */
        private PilingZoneModel zone;

        DownloadPiles(KProgressHUD hud, DownloadServer api) {
            this.hud = hud;
            this.api = api;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Integer doInBackground(PilingZoneModel... zones) {
            zone = zones[0];
            // count stays -1 unless an answer with resultcode 0 and data arrives; a timeout, an
            // error callback, another resultcode or a parse failure all end as -1.
            final int[] count = {-1};
            // The latch turns the callback-style request into a blocking wait on this background
            // thread.
            final CountDownLatch answered = new CountDownLatch(1);
            api.DownPiles2(SysOperator.getRandomCode(), zone.getSiteId(), zone.getSiteIntervalId(), new HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    try {
                        // Returning before countDown keeps the latch waiting for the request's own
                        // answer, which the same callback receives next.
                        if (isLoginAnswer(json)) {
                            return;
                        }
                        RespPile4RidBean bean = new Gson().fromJson(json, RespPile4RidBean.class);
                        if ("0".equals(bean.getResultcode()) && bean.getData() != null) {
                            count[0] = 0;
                            PilePointDao dao = new PilePointDaoImpl();
                            SqlParam param = new SqlParam.Builder("PilePointModel").build();
                            // Each DataBean carries a list of piles; lists are inserted one at a
                            // time with IGNORE and their sizes summed, e.g. lists of 40 and 12
                            // piles report 52 even when some of them were already stored and
                            // skipped.
                            for (RespPile4RidBean.DataBean data : bean.getData()) {
                                if (data.getList() != null) {
                                    dao.insertAll(param, Strategy.IGNORE, data.getList());
                                    count[0] += data.getList().size();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "DownPiles2:" + ex.getMessage());
                    }
                    answered.countDown();
                }

                @Override
                public void onError(String msg) {
                    answered.countDown();
                }
            });
            try {
                // await gives up after 30 s; its answer is not checked, so count alone tells
                // whether the download succeeded.
                answered.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            return count[0];
        }

        @Override
        protected void onPostExecute(Integer count) {
            DialogUtils.dimissDialog(hud);
            // -1 stands for every failure; 0 is a successful answer that held no piles and is
            // still reported as success.
            if (count < 0) {
                ToastUtil.showMsg("下载失败");
                return;
            }
            // The working zone shows its new piles at once.
            if (TextUtils.equals(zone.getSiteIntervalId(), SysOperator.getSiteIntervalId())) {
                IDataSource source = CanBus.Instance().getStrategy().getDataSource();
                if (source != null) {
                    source.asynLoadData(zone.getSiteIntervalId());
                }
            }
            ToastUtil.showMsg("下载成功:" + count + "个桩点");
        }
    }

    /**
     * Fetches the rotary rigs with DownloadMachine3 and lets the user pick the one this terminal
     * is; its terminal id and machine code are saved in SysOperator.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadMachines extends AsyncTask<Void, Void, List<RespProductBean.DataBean.ProductListBean>> {
        private KProgressHUD hud;
        private DownloadServer api;

        DownloadMachines(KProgressHUD hud, DownloadServer api) {
            this.hud = hud;
            this.api = api;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected List<RespProductBean.DataBean.ProductListBean> doInBackground(Void... voids) {
            // A holder so the callback can hand its list out; left empty it means no usable
            // answer.
            final List<List<RespProductBean.DataBean.ProductListBean>> result = new ArrayList<>();
            final CountDownLatch answered = new CountDownLatch(1);
            api.DownloadMachine3(SysOperator.getRandomCode(), MachineTypeEnum.ROTARY.getCode(), new HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    try {
                        if (isLoginAnswer(json)) {
                            return;
                        }
                        RespProductBean bean = new Gson().fromJson(json, RespProductBean.class);
                        // Only resultcode 0 with a machine list fills the holder; anything else
                        // leaves it empty and onPostExecute reports failure.
                        if ("0".equals(bean.getResultcode()) && bean.getData() != null && bean.getData().getMachineList() != null) {
                            result.add(bean.getData().getMachineList());
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "DownloadMachine3:" + ex.getMessage());
                    }
                    answered.countDown();
                }

                @Override
                public void onError(String msg) {
                    answered.countDown();
                }
            });
            try {
                answered.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // null covers the timeout, the error callback and every rejected answer alike.
            return result.isEmpty() ? null : result.get(0);
        }

        @Override
        protected void onPostExecute(final List<RespProductBean.DataBean.ProductListBean> machines) {
            DialogUtils.dimissDialog(hud);
            // An empty machine list is reported as a failure as well, since there is nothing to
            // pick.
            if (machines == null || machines.isEmpty()) {
                ToastUtil.showMsg("下载失败");
                return;
            }
            // Each dialog item reads terminal name (machine name) in list order, so the picked
            // index which points straight into machines.
            String[] names = new String[machines.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = machines.get(i).getTerminalname() + " (" + machines.get(i).getMachinename() + ")";
            }
            new AlertDialog.Builder(ProjectManagerActivity.this)
                    .setTitle(R.string.pm_pick_machine)
                    .setItems(names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Terminal id and machine code are saved together in one saveConfig,
                            // then initData shows the new terminal id.
                            SysOperator.setTerminalId(machines.get(which).getTerminalid());
                            SysOperator.setMachineId(machines.get(which).getMachinecode());
                            ToastUtil.showMsg(SysOperator.saveConfig() ? "保存成功" : "保存失败");
                            initData();
                        }
                    })
                    .show();
        }
    }
}
