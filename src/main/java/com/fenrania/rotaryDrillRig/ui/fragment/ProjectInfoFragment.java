/*
 * Shows and edits the project settings page for one site and one piling zone: the site's section,
 * area and mileage, and the zone's mileage, pile geometry and counts. On view creation it reads
 * the saved site, area and zone IDs and randomCode from SysOperator, blanks every field, then
 * loads the matching SiteModel and PilingZoneModel rows in a background task. The two download
 * buttons fetch lists from the DownloadServer service and open picker dialogs, whose callbacks
 * replace currentSite or currentPilingZone and their IDs. The save button writes both models to
 * the database in another background task; on success it copies the IDs into SysOperator and saves
 * that config. A siteId must exist before zones can be downloaded, and picking a new site discards
 * the zone choice.
 */
package com.fenrania.rotaryDrillRig.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespDownSiteBySectBean2;
import com.tj.cn.baseframework.bean.RespIntervalSiteBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.downloaddata.DownloadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.SiteDao;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.SiteDaoImpl;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.SiteModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingZoneMakeTypeEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.BaseApp;
import com.fenrania.rotaryDrillRig.ui.dialog.DialogInterval;
import com.fenrania.rotaryDrillRig.ui.dialog.DialogWorkSiteList;
import com.fenrania.rotaryDrillRig.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.rotaryDrillRig.ui.view.DialogUtils;
import com.fenrania.rotaryDrillRig.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the click listener of the three buttons in initView; as a BaseSettingFragment it
 * supplies its page title through getSummary.
 */
public class ProjectInfoFragment extends BaseSettingFragment implements View.OnClickListener {
    private View view;
    /**
     * Display fields: initSiteView fills the seven site fields and initPilingZoneView fills the
     * twelve zone fields. Nothing reads their text back, so a save stores the held models, not
     * what the fields show.
     */
    private TextView etBdName, etZoneCode, etAreaName, etSiteCode, etSiteStartMile, etSiteEndMile,
            etSiteCenterMile, etZoneName, etStartMile, etStopMile, etLength,
            etPileType, etMinLength, etMaxLength, etVSpacing, etHSpacing,
            etMakeType, etPileDiameter, etDesignNum;
    private Button btnSaveCfg, download_site, download_pilingZone;

    private static final String TAG = "ProjectInfoFragment";
    /**
     * Progress overlay used by the save task; each download click builds its own HUD instead.
     */
    private KProgressHUD hud;
    /**
     * One parser, reused for both the site and zone download responses.
     */
    private Gson gson;

    /**
     * Site and zone to be saved, set by GetData from the database or by the picker callbacks;
     * SaveData writes nothing unless both are non-null.
     */
    private SiteModel currentSite;
    private PilingZoneModel currentPilingZone;

    /**
     * Working copies of the IDs, seeded from SysOperator in onCreateView, changed by the picker
     * callbacks, and written back to SysOperator only after a successful save. An empty randomCode
     * stops both downloads with the login prompt.
     */
    private String siteId, areaId, siteIntervalId, randomCode;

    /**
     * Kept from the first onAttach and used in initView to build the save HUD, which happens later
     * in onCreateView.
     */
    private Activity mActivity;
    /**
     * Flattened site list from the latest site download; it is cleared at the start of each
     * success response and then handed to the picker dialog.
     */
    private List<SiteModel> mSiteModels = new ArrayList<>();

    @Override
    public String getSummary() {
        // Stores the localized title in the base class's _strSummary field and returns that same
        // string.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.projectInfo);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is cast and kept; a later attach does not replace it.
        if (mActivity == null)
            mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_project_info, container, false);
        // The saved IDs are read before the views and the load task start, so GetData queries with
        // them and the click checks see them from the first click.
        randomCode = SysOperator.getRandomCode();
        siteId = SysOperator.getSiteId();
        areaId = SysOperator.getAreaId();
        siteIntervalId = SysOperator.getSiteIntervalId();
        // initView must run first, because clearAll and GetData.onPostExecute write to the text
        // views it looks up.
        initView(view);
        // Blanks both groups, so the fields stay empty when no stored row matches the saved IDs.
        clearAll();
        // Starts the asynchronous load; its results reach the views only after onCreateView has
        // returned.
        initData();
        return view;
    }

    private void initView(View view) {
        // Built from mActivity, which onAttach set before this view was created.
        hud = new KProgressHUD(mActivity);
        gson = new Gson();
        etBdName = (TextView) view.findViewById(R.id.et_bdname_project);
        etSiteCode = (TextView) view.findViewById(R.id.et_sitecode_project);
        etZoneCode = (TextView) view.findViewById(R.id.et_zonecode_project);
        etAreaName = (TextView) view.findViewById(R.id.et_areaname_project);
        etSiteStartMile = (TextView) view.findViewById(R.id.et_sitestartmile_project);
        etSiteEndMile = (TextView) view.findViewById(R.id.et_siteendmile_project);
        etSiteCenterMile = (TextView) view.findViewById(R.id.et_sitecentermile_project);
        etZoneName = (TextView) view.findViewById(R.id.et_zoneName_project);
        etStartMile = (TextView) view.findViewById(R.id.et_startmile_project);
        etStopMile = (TextView) view.findViewById(R.id.et_stopmile_project);
        etLength = (TextView) view.findViewById(R.id.et_length_project);
        etPileType = (TextView) view.findViewById(R.id.et_piletype_project);
        etMinLength = (TextView) view.findViewById(R.id.et_minlength_project);
        etMaxLength = (TextView) view.findViewById(R.id.et_maxlength_project);
        etVSpacing = (TextView) view.findViewById(R.id.et_vspacing_project);
        etHSpacing = (TextView) view.findViewById(R.id.et_hspacing_project);
        etMakeType = (TextView) view.findViewById(R.id.et_maketype_project);
        etPileDiameter = (TextView) view.findViewById(R.id.et_pilediameter_project);
        etDesignNum = (TextView) view.findViewById(R.id.et_designnum_project);
        btnSaveCfg = (Button) view.findViewById(R.id.btn_save_cfg);
        download_site = (Button) view.findViewById(R.id.btn_download_site_project);
        download_pilingZone = (Button) view.findViewById(R.id.btn_download_pilingzone_project);
        // All three buttons route to onClick, which switches on the clicked view's ID.
        btnSaveCfg.setOnClickListener(this);
        download_site.setOnClickListener(this);
        download_pilingZone.setOnClickListener(this);
        // Looked up once per view creation. It stays null if no "SSM_DOWNLOAD" service is
        // registered, and both downloads report that case with a toast.
        if (downloadServer == null) {
            downloadServer = (DownloadServer) CanBus.Instance().getSsm().get("SSM_DOWNLOAD");
        }
    }

    /**
     * Download service used by the site and zone requests.
     */
    private DownloadServer downloadServer;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download_site_project:
                // Login is checked first, then the service. The HUD is created per click and
                // handed to onWork3, which shows it and dismisses it.
                if (CharUtils.isEmpty(randomCode)) {
                    ToastUtil.showMsg("请先登录");
                    return;
                }
                // As for the zone download, a missing download service is told to the user.
                if (downloadServer == null) {
                    ToastUtil.showMsg(BaseApp.activity.getApplication().getResources().getString(R.string.toast_upload));
                    return;
                }
                KProgressHUD progressHUD = new KProgressHUD(getContext());
                progressHUD.setLabel("请稍等...");
                onWork3(randomCode, progressHUD);
                break;
            case R.id.btn_download_pilingzone_project:
                if (CharUtils.isEmpty(randomCode)) {
                    ToastUtil.showMsg("请先登录");
                    return;
                }
                // Zones are fetched per site, so a siteId is needed, either from the saved config
                // or from a site picked earlier. The missing-service case is handled inside
                // onInterval2.
                if (CharUtils.isEmpty(siteId)) {
                    ToastUtil.showMsg("请先下载工点信息");
                    return;
                }
                KProgressHUD progress = new KProgressHUD(getContext());
                progress.setLabel("请稍等...");
                onInterval2(randomCode, siteId, progress);
                break;
            case R.id.btn_save_cfg:
                // Only the IDs are checked here. SaveData also needs both models, loaded or
                // picked, and reports a failed save otherwise, for example when the saved IDs have
                // no stored rows.
                if (CharUtils.isEmpty(siteId)) {
                    ToastUtil.showMsg("请选择标段");
                    return;
                }
                if (CharUtils.isEmpty(siteIntervalId)) {
                    ToastUtil.showMsg("请选择桩区");
                    return;
                }
                // Reuses the fragment-wide hud; SaveData shows it before its background work and
                // dismisses it in onPostExecute.
                hud.setLabel("保存数据中....");
                SaveData saveData = new SaveData(hud);
                saveData.execute();
                break;
        }
    }

    /**
     * Handles a pick in the site list: the chosen site becomes current and its IDs replace the
     * working ones. The zone choice is cleared and its fields blanked, so a save stops at the zone
     * prompt until a zone is picked again for this site.
     */
    private DialogWorkSiteList.DialogWorkSiteCallBack mWorkSiteCallBack = new DialogWorkSiteList.DialogWorkSiteCallBack() {
        @Override
        public void onItemClick(int position, SiteModel model) {
            currentSite = model;
            siteId = model.getSiteId();
            areaId = model.getAreaId();
            initSiteView(model);
            siteIntervalId = null;
            currentPilingZone = null;
            initPilingZoneView(null);
        }
    };

    private void onWork2(String randomCode, KProgressHUD dialog){
        try{
            dialog.show();
            downloadServer.DownSiteBySectId(randomCode, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    try{
                        mSiteModels.clear();
                        RespDownSiteBySectBean2 model = gson.fromJson(data, RespDownSiteBySectBean2.class);
                        if(model == null){
                            ToastUtil.showMsg("下载失败");
                            throw new Exception("response is null");
                        }
                        String resultCode = model.getResultcode();
                        if(resultCode == null || resultCode.equals("")){
                            ToastUtil.showMsg("状态码为空");
                            throw new Exception("resultCode is null");
                        }
                        String[] code = resultCode.split(":");
                        if(!code[0].equals("0")){
                            ToastUtil.showMsg(code[1]);
                            throw new Exception(resultCode);
                        }
                        List<RespDownSiteBySectBean2.DataBeans> sections = new ArrayList<>();
                        sections.add(model.getData());
                        for(int i = 0; i < sections.size(); i++){
                            List<RespDownSiteBySectBean2.DataBeans.DataBean> dataBeans = sections.get(i).getSectnames();
                            for(int j = 0; j < dataBeans.size(); j++){
                                RespDownSiteBySectBean2.DataBeans.DataBean dataBean = dataBeans.get(j);
                                for(int k = 0; k < dataBean.getAreaList().size(); k++){
                                    for(int l = 0; l < dataBean.getAreaList().get(k).getSiteList().size(); l++){
                                        SiteModel siteModel = new SiteModel();
                                        siteModel.setDbName(dataBean.getSectname());
                                        siteModel.setAreaId(dataBean.getAreaList().get(k).getAreaid());
                                        siteModel.setZoneCode(dataBean.getAreaList().get(k).getAreacode());
                                        siteModel.setAreaName(dataBean.getAreaList().get(k).getAreaname());
                                        siteModel.setSiteId(dataBean.getAreaList().get(k).getSiteList().get(l).getSiteid());
                                        siteModel.setSiteCode(dataBean.getAreaList().get(k).getSiteList().get(l).getSitecode());
                                        siteModel.setSiteStartMile(String.valueOf(dataBean.getAreaList().get(k).getSiteList().get(l).getSitestartmile()));
                                        siteModel.setSiteEndMile(String.valueOf(dataBean.getAreaList().get(k).getSiteList().get(l).getSiteendmile()));
                                        siteModel.setSiteCenterMile(String.valueOf(dataBean.getAreaList().get(k).getSiteList().get(l).getSitecentermile()));

                                        mSiteModels.add(siteModel);
                                    }
                                }
                            }
                        }
                        DialogWorkSiteList workSiteListCFG = new DialogWorkSiteList();
                        workSiteListCFG.setCallbase(mWorkSiteCallBack);
                        workSiteListCFG.setDataBeans(mSiteModels);
                        workSiteListCFG.show(BaseApp.activity.getSupportFragmentManager(), "dialog_pilelist_cfg");
                    }catch (Exception ex){
                        LogToFile.e(TAG, ex.getMessage() + "");
                    } finally {
                        DialogUtils.dimissDialog(dialog);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    LogToFile.e(TAG, "onWork onError:" + errorMsg);
                    dialog.dismiss();
                    if(errorMsg.contains("SocketTimeoutException")){
                        ToastUtil.showMsg("请求超时请重试");
                    }else{
                        ToastUtil.showMsg("请求失败请重试");
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            if(dialog.isShowing())
                dialog.dismiss();
            Log.e(TAG, "onWork Exception:"+e.getMessage());
        }
    }

    /**
     * Downloads the site list with DownSiteBySectId2, flattens it into SiteModel rows and opens
     * the site picker. The HUD is shown before the request and dismissed on every path: in finally
     * on success, directly on error, and in the outer catch if starting the request throws.
     */
    private void onWork3(String randomCode, KProgressHUD dialog){
        try{
            dialog.show();
            downloadServer.DownSiteBySectId2(randomCode, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    try{
                        // Cleared first, so a response that fails validation leaves an empty list
                        // instead of the previous download.
                        mSiteModels.clear();
                        RespDownSiteBySectBean2 model = gson.fromJson(data, RespDownSiteBySectBean2.class);
                        // Each failed check shows a toast and then throws, so the catch below logs
                        // the message and no picker is opened.
                        if(model == null){
                            ToastUtil.showMsg("下载失败");
                            throw new Exception("response is null");
                        }
                        String resultCode = model.getResultcode();
                        if(resultCode == null || resultCode.equals("")){
                            ToastUtil.showMsg("状态码为空");
                            throw new Exception("resultCode is null");
                        }
                        // resultcode is read as status:message. For "0:ok", code[0] is "0" and
                        // parsing continues; for "2:no site", the toast shows "no site" and the
                        // throw ends the handler.
                        String[] code = resultCode.split(":");
                        if(!code[0].equals("0")){
                            ToastUtil.showMsg(code[1]);
                            throw new Exception(resultCode);
                        }
                        // The response carries one data object, so the outer loop runs once. The
                        // inner loops walk its section names, each section's areas and each area's
                        // sites, making one SiteModel per site. For example, one section with two
                        // areas holding three sites and one site gives four models.
                        List<RespDownSiteBySectBean2.DataBeans> sections = new ArrayList<>();
                        sections.add(model.getData());
                        for(int i = 0; i < sections.size(); i++){
                            List<RespDownSiteBySectBean2.DataBeans.DataBean> dataBeans = sections.get(i).getSectnames();
                            for(int j = 0; j < dataBeans.size(); j++){
                                RespDownSiteBySectBean2.DataBeans.DataBean dataBean = dataBeans.get(j);
                                for(int k = 0; k < dataBean.getAreaList().size(); k++){
                                    for(int l = 0; l < dataBean.getAreaList().get(k).getSiteList().size(); l++){
                                        SiteModel siteModel = new SiteModel();
                                        // Section and area values are copied into every site, so
                                        // each row carries its own section name, area ID, code and
                                        // name when it is saved.
                                        siteModel.setDbName(dataBean.getSectname());
                                        siteModel.setAreaId(dataBean.getAreaList().get(k).getAreaid());
                                        siteModel.setZoneCode(dataBean.getAreaList().get(k).getAreacode());
                                        siteModel.setAreaName(dataBean.getAreaList().get(k).getAreaname());
                                        siteModel.setSiteId(dataBean.getAreaList().get(k).getSiteList().get(l).getSiteid());
                                        siteModel.setSiteCode(dataBean.getAreaList().get(k).getSiteList().get(l).getSitecode());
                                        siteModel.setSiteStartMile(String.valueOf(dataBean.getAreaList().get(k).getSiteList().get(l).getSitestartmile()));
                                        siteModel.setSiteEndMile(String.valueOf(dataBean.getAreaList().get(k).getSiteList().get(l).getSiteendmile()));
                                        siteModel.setSiteCenterMile(String.valueOf(dataBean.getAreaList().get(k).getSiteList().get(l).getSitecentermile()));

                                        mSiteModels.add(siteModel);
                                    }
                                }
                            }
                        }
                        // The picker is shown on the BaseApp activity's fragment manager, and its
                        // selection comes back through mWorkSiteCallBack.
                        DialogWorkSiteList workSiteListCFG = new DialogWorkSiteList();
                        workSiteListCFG.setCallbase(mWorkSiteCallBack);
                        workSiteListCFG.setDataBeans(mSiteModels);
                        workSiteListCFG.show(BaseApp.activity.getSupportFragmentManager(), "dialog_pilelist_cfg");
                    }catch (Exception ex){
                        LogToFile.e(TAG, ex.getMessage() + "");
                    } finally {
                        DialogUtils.dimissDialog(dialog);
                    }
                }

                // Transport failures: a message containing SocketTimeoutException gets the timeout
                // toast, and any other message gets the generic retry toast.
                @Override
                public void onError(String errorMsg) {
                    LogToFile.e(TAG, "onWork onError:" + errorMsg);
                    dialog.dismiss();
                    if(errorMsg.contains("SocketTimeoutException")){
                        ToastUtil.showMsg("请求超时请重试");
                    }else{
                        ToastUtil.showMsg("请求失败请重试");
                    }
                }
            });
        }catch (Exception e){
            // Reached if showing the HUD or starting the request throws. The callbacks run later
            // and are not covered by this catch.
            e.printStackTrace();
            if(dialog.isShowing())
                dialog.dismiss();
            Log.e(TAG, "onWork Exception:"+e.getMessage());
        }
    }

    /**
     * Handles a pick in the zone list. The zone is stamped with the current siteId, so the saved
     * zone row points at the chosen site; it then becomes current and fills the zone fields.
     */
    private DialogInterval.DialogIntervalCallBack mIntervalCallBack = new DialogInterval.DialogIntervalCallBack() {
        @Override
        public void setIntervalClick(int position, PilingZoneModel model) {
            model.setSiteId(siteId);
            currentPilingZone = model;
            siteIntervalId = model.getSiteIntervalId();
            initPilingZoneView(model);
        }
    };

    private void onInterval(String randomCode, String siteid, KProgressHUD dialog) {
        try {
            if (downloadServer != null) {
                dialog.show();
                downloadServer.DownSiteInterval(randomCode, siteid, new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            RespIntervalSiteBean dataBean = gson.fromJson(data, RespIntervalSiteBean.class);
                            if (dataBean == null) {
                                ToastUtil.showMsg("无内容返回");
                                throw new Exception("response is null");
                            }
                            String resultCode = dataBean.getResultcode();
                            if (resultCode == null || resultCode.equals("")) {
                                ToastUtil.showMsg("状态码为空");
                                throw new Exception("resultCode is null");
                            }
                            String[] code = resultCode.split(":");
                            if (!code[0].equals("0")) {
                                ToastUtil.showMsg(code[1]);
                                throw new Exception(resultCode);
                            }
                            DialogInterval dialogInterval = new DialogInterval();
                            dialogInterval.setCallBack(mIntervalCallBack);
                            dialogInterval.setDataBeans(dataBean.getData().getSiteintervallist());
                            dialogInterval.show();
                        } catch (Exception ex) {
                            LogToFile.e(TAG, ex.getMessage() + "");
                        } finally {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        LogToFile.e(TAG, "onInterval Error:" + errorMsg);
                        dialog.dismiss();
                        if (errorMsg.contains("SocketTimeoutException")) {
                            ToastUtil.showMsg("请求超时请重试");
                        } else {
                            ToastUtil.showMsg("请求失败请重试");
                        }
                    }
                });
            } else {
                ToastUtil.showMsg(BaseApp.activity.getApplication().getResources().getString(R.string.toast_upload));
            }
        } catch (Exception e) {
            if (dialog.isShowing())
                dialog.dismiss();
            Log.e(TAG, "onInterval Exception:" + e.getMessage());
        }
    }

    /**
     * Downloads the zone list for siteid with DownSiteInterval2 and opens the zone picker on
     * success. Unlike the site download, the null-service check is made here, and the HUD is shown
     * only after that check passes.
     */
    private void onInterval2(String randomCode, String siteid, KProgressHUD dialog) {
        try {
            if (downloadServer != null) {
                dialog.show();
                downloadServer.DownSiteInterval2(randomCode, siteid, new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            // Validation follows the same status:message rule as the site
                            // download; a failed check shows a toast and throws, and the catch
                            // logs it.
                            RespIntervalSiteBean dataBean = gson.fromJson(data, RespIntervalSiteBean.class);
                            if (dataBean == null) {
                                ToastUtil.showMsg("无内容返回");
                                throw new Exception("response is null");
                            }
                            String resultCode = dataBean.getResultcode();
                            if (resultCode == null || resultCode.equals("")) {
                                ToastUtil.showMsg("状态码为空");
                                throw new Exception("resultCode is null");
                            }
                            String[] code = resultCode.split(":");
                            if (!code[0].equals("0")) {
                                ToastUtil.showMsg(code[1]);
                                throw new Exception(resultCode);
                            }
                            // The response's siteintervallist goes straight to the dialog, and the
                            // choice returns through mIntervalCallBack.
                            DialogInterval dialogInterval = new DialogInterval();
                            dialogInterval.setCallBack(mIntervalCallBack);
                            dialogInterval.setDataBeans(dataBean.getData().getSiteintervallist());
                            dialogInterval.show();
                        } catch (Exception ex) {
                            LogToFile.e(TAG, ex.getMessage() + "");
                        } finally {
                            // Dismissed in every success-path outcome, whether the dialog opened
                            // or a check failed.
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        LogToFile.e(TAG, "onInterval Error:" + errorMsg);
                        dialog.dismiss();
                        if (errorMsg.contains("SocketTimeoutException")) {
                            ToastUtil.showMsg("请求超时请重试");
                        } else {
                            ToastUtil.showMsg("请求失败请重试");
                        }
                    }
                });
            } else {
                ToastUtil.showMsg(BaseApp.activity.getApplication().getResources().getString(R.string.toast_upload));
            }
        } catch (Exception e) {
            if (dialog.isShowing())
                dialog.dismiss();
            Log.e(TAG, "onInterval Exception:" + e.getMessage());
        }
    }

    /**
     * Resets both models and blanks every display field; initView must have run before this.
     */
    private void clearAll() {
        currentSite = null;
        initSiteView(currentSite);
        currentPilingZone = null;
        initPilingZoneView(currentPilingZone);
    }

    private void initData() {
        GetData task = new GetData();
        task.execute();
    }

    /**
     * A null site blanks all seven site fields; otherwise any getter that returns null is shown as
     * an empty string.
     */
    private void initSiteView(SiteModel site) {
        if (site == null) {
            etBdName.setText("");
            etZoneCode.setText("");
            etAreaName.setText("");
            etSiteCode.setText("");
            etSiteStartMile.setText("");
            etSiteEndMile.setText("");
            etSiteCenterMile.setText("");
        } else {
            etBdName.setText(site.getDbName() == null ? "" : site.getDbName());
            etZoneCode.setText(site.getZoneCode() == null ? "" : site.getZoneCode());
            etAreaName.setText(site.getAreaName() == null ? "" : site.getAreaName());
            etSiteCode.setText(site.getSiteCode() == null ? "" : site.getSiteCode());
            etSiteStartMile.setText(site.getSiteStartMile() == null ? "" : site.getSiteStartMile());
            etSiteEndMile.setText(site.getSiteEndMile() == null ? "" : site.getSiteEndMile());
            etSiteCenterMile.setText(site.getSiteCenterMile() == null ? "" : site.getSiteCenterMile());
        }
    }

    private void initPilingZoneView(PilingZoneModel pilingZone) {
        if (pilingZone == null) {
            etZoneName.setText("");
            etStartMile.setText("");
            etStopMile.setText("");
            etLength.setText("");
            etPileType.setText("");
            etMinLength.setText("");
            etMaxLength.setText("");
            etVSpacing.setText("");
            etHSpacing.setText("");
            etMakeType.setText("");
            etPileDiameter.setText("");
            etDesignNum.setText("");
        } else {
            // Strings are shown as returned, and numbers are converted with String.valueOf.
            etZoneName.setText(pilingZone.getPilingZoneName());
            etStartMile.setText(pilingZone.getStartMile());
            etStopMile.setText(pilingZone.getEndMile());
            etLength.setText(String.valueOf(pilingZone.getLength()));
            // Stored type codes are mapped through the enums' fromInt to their display values.
            int pileType = pilingZone.getPileType();
            etPileType.setText(PilingZonePileTypeEnum.fromInt(pileType).getValue());
            etMinLength.setText(String.valueOf(pilingZone.getMinLength()));
            etMaxLength.setText(String.valueOf(pilingZone.getMaxLength()));
            etVSpacing.setText(String.valueOf(pilingZone.getVSpacing()));
            etHSpacing.setText(String.valueOf(pilingZone.getHSpacing()));
            int makeType = pilingZone.getMakeType();
            etMakeType.setText(PilingZoneMakeTypeEnum.fromInt(makeType).getValue());
            // The stored diameter is divided by 1000 before formatting with the pattern "0.000"; a
            // stored 1200 becomes 1.2 here.
            etPileDiameter.setText(DecimalConvert.numberFormat(pilingZone.getPileDiameter() / 1000.0f, "0.000"));
            etDesignNum.setText(String.valueOf(pilingZone.getDesignNum()));
        }
    }

    /**
     * Loads the stored site and zone for the saved siteId and siteIntervalId off the main thread.
     * The results go into currentSite and currentPilingZone and are shown in onPostExecute, which
     * runs on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetData extends AsyncTask<String, Void, Integer> {
        /**
         * Status values returned by doInBackground and switched on in onPostExecute.
         */
        private final int QUERYOK = 1, QUERYFAIL = 0, UNLOGIN = -1;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String... strings) {
            Integer result;
            try {
                SiteDao siteDao = new SiteDaoImpl();
                // Matches on SiteId; an empty result leaves currentSite as clearAll set it, null.
                SqlParam siteSqlParam = new SqlParam.Builder("SiteModel").selection("SiteId = ?", new String[]{siteId}).build();
                siteDao.query(siteSqlParam, new QueryCallback() {

                    @Override
                    protected void queryReal(Cursor cursor) {
                        SiteModel model = new SiteModel();
                        model.fromDdCursor(cursor);
                        // Set on the background thread and read later in onPostExecute.
                        currentSite = model;
                    }

                    @Override
                    protected void queryEmptyReal(String info) {

                    }
                });
                PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                // Matches on SiteIntervalId; with no match, currentPilingZone stays null.
                SqlParam pilingZoneSql = new SqlParam.Builder("PilingZoneModel").selection("SiteIntervalId = ?", new String[]{siteIntervalId}).build();
                pilingZoneDao.query(pilingZoneSql, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        currentPilingZone = new PilingZoneModel();
                        currentPilingZone.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String info) {

                    }
                });
                // QUERYOK only means neither query threw; finding no rows still counts as QUERYOK.
                result = QUERYOK;
            } catch (Exception e) {
                // Any exception yields QUERYFAIL, which leaves the views as clearAll left them.
                Log.e(TAG, "GetData:" + e.getMessage());
                result = QUERYFAIL;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            switch (result) {
                case QUERYOK:
                    // Only models that were found are shown, so a missing row keeps its fields
                    // blank.
                    if (currentSite != null)
                        initSiteView(currentSite);
                    if (currentPilingZone != null)
                        initPilingZoneView(currentPilingZone);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Saves the current site and zone rows in the background and, on success, commits the working
     * IDs to SysOperator. The HUD is shown in onPreExecute and dismissed in onPostExecute for
     * either result.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveData extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;

        public SaveData(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean saved;
            try {
                // Delays the work by one second while the HUD is showing.
                Thread.sleep(1000);
                // Both models are required; if either is null, nothing is written and the save
                // reports failure.
                if (currentSite != null && currentPilingZone != null) {
                    // Before the writes, the track component's data source, if there is one, is
                    // asked to load data for the new siteIntervalId.
                    TrackNode trackNode = CanBus.Instance().getTrack();
                    TrackComponent component = trackNode.getComponent();
                    if (null != component) {
                        IDataSource dataSource = component.getDataSource();
                        if (null != dataSource) {
                            dataSource.asynLoadData(siteIntervalId);
                        }

                    }

                    PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                    SqlParam pilingZoneSql = new SqlParam.Builder("PilingZoneModel").build();
                    // The insert callback returns the current zone's values for any index it is
                    // given; the REPLACE strategy is used for both tables.
                    pilingZoneDao.insert(pilingZoneSql, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int index) {
                            return currentPilingZone.getContentValues();
                        }
                    });

                    SiteDao dao = new SiteDaoImpl();
                    SqlParam sqlParam = new SqlParam.Builder("SiteModel").build();
                    dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {

                        @Override
                        public ContentValues insertReal(int position) {
                            return currentSite.getContentValues();
                        }
                    });
                    // Reached only if the data-source call and both inserts returned without
                    // throwing.
                    saved = true;
                } else {
                    saved = false;
                }
            } catch (Exception e) {
                // Any exception, including an interrupted sleep, makes the save report failure.
                Log.e(TAG, "SaveData Exception:" + e.getMessage());
                saved = false;
            }
            return saved;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // The config is updated only after the rows are stored, so a failed save leaves
                // the saved IDs unchanged.
                SysOperator.setSiteId(siteId);
                SysOperator.setAreaId(areaId);
                SysOperator.setSiteIntervalId(siteIntervalId);
                // The section name saved here is taken from the zone's name in currentPilingZone.
                String zoneName = currentPilingZone.getPilingZoneName();
                SysOperator.setSectName(zoneName);
                // Persists the SysOperator values set just above.
                SysOperator.saveConfig();
                ToastUtil.showMsg("保存成功");
            } else {
                ToastUtil.showMsg("保存失败");
            }
            // Runs for both outcomes, closing the HUD that onPreExecute showed.
            DialogUtils.dimissDialog(hud);
        }
    }
}
