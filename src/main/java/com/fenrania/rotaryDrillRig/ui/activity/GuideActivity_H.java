/*
 * Drives the rig's guidance screen: the map, the rig's offset from the selected pile, sensor link
 * icons and live drilling values, plus pile selection, start and finish of work, pile marking,
 * strategy switching and pile refresh from the server. Callbacks from the strategy observer,
 * sensor node, inclination server and map only pack data into Messages, and mHandler unpacks them
 * and makes every view change. Slow steps run as AsyncTasks behind a progress HUD. currentPile,
 * workmodel, trackData and the global BaseApp work flag are shared by all these paths. onCreate
 * runs initView, bind and initMenu in that order, and onDestroy undoes bind through unBind.
 */
package com.fenrania.rotaryDrillRig.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespPile4RidBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.downloaddata.DownloadServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.uploaddata.UploadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.strategy.StrategyObserve;
import com.tj.cn.baseframework.bus.strategy.StrategySource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.bus.track.map.Size;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.AngleUtils;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.rotaryDrillRig.R;
import com.fenrania.rotaryDrillRig.app.ActivityManager;
import com.fenrania.rotaryDrillRig.app.BaseApp;
import com.fenrania.rotaryDrillRig.ui.dialog.DialogMenu;
import com.fenrania.rotaryDrillRig.ui.dialog.DialogPileList;
import com.fenrania.rotaryDrillRig.ui.dialog.DialogTip;
import com.fenrania.rotaryDrillRig.ui.view.DialogUtils;
import com.fenrania.rotaryDrillRig.ui.view.chart.AngleSensorView;
import com.fenrania.rotaryDrillRig.ui.view.chart.PointGuideView;
import com.fenrania.rotaryDrillRig.ui.view.kprogresshud.KProgressHUD;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Also the map's MapViewCallBack, so taps on piles in the map arrive in selected(PilePointModel)
 * below, and the single View.OnClickListener for all buttons and header panels, which onClick
 * sorts by view id.
 */
public class GuideActivity_H extends TitledActivity implements View.OnClickListener, MapViewCallBack {

    private static final String TAG = "GuideActivity_H";
    /**
     * Message codes for mHandler. They share one switch with INCLINATION (7), Hall (8), Encoder
     * (9) and VerticalValue (118) declared further down, so every code must stay distinct or two
     * kinds of message would land in the same case.
     */
    private static final int SHOWWARN = 1;
    private static final int SELECT_PILE = 2;
    private static final int WORKING = 3;
    private static final int GUIDE = 4;
    private static final int START_PILE = 5;
    private static final int FINISH_PILE = 6;
    /**
     * Views found once in initView. None of them is null-checked later, so every id must exist in
     * the activity_guide_horizontial layout.
     */
    private PointGuideView mNavigationView;
    private AngleSensorView mAngleSensorView;
    private MapView mapView;
    private Button mBtnScreen, mBtnNight, mBtnPlusZoom, mBtnMinusZoom, mBtnLocationZoom, mBeiDou, mBtnStart, mBtnMenu, mBtnPileList, mBtnClear;
    //显示信息
    private TextView mTvPileName, mTvZoneName, mTvLeft, mTvFront;
    private boolean isNight = false, isHorizontion = false;
    /**
     * currentPile is the pile being guided to or worked on, and stays null when nothing is
     * selected. alreadyPile holds a clone of the last pile that FinshWorkTask closed, and
     * LoadPileList passes it to the pile list dialog as its position.
     */
    private PilePointModel currentPile, alreadyPile = null;
    //header
    private LinearLayout llCalibration, llHall, llTransducer, llVertical, llStrategy;
    private ImageView ivHall, ivTransducer, ivVertical, ivStrategy;
    private TextView tvCalibration, tvHall, tvTransducer, tvVertical, tvStrategy;
    //参数
    private TextView tvPileHeight, tvDrillDepth, tvDrillHeight, tvBarrelHeight;
    /**
     * Keys for the Bundle that working() fills and the WORKING case reads. Both sides must use the
     * same key, because Bundle.getFloat returns 0 for a missing key and the screen would silently
     * show 0.00.
     */
    private static final String DROPHEIGHT = "DropHeight";  //落锤高度
    private static final String VERTICAL = "Vertical";  //垂直度
    private static final String DRILLDEPTH = "DrillDepth";  //钻进深度
    private static final String DRILLHEIGHT = "DrillHeight";    //小车高度
    private static final String CANISTER = "Canister";  //料筒高度
    private static final String SPEED = "Speed";    //速度

    /**
     * State of the start button. initMenu resets it to START under the manual strategy and to
     * UNSIGN under the auto one, and onClick branches on it for the start button.
     */
    private WORKMODEL workmodel = WORKMODEL.START;

    /**
     * Each value carries the text shown on the start button. Under the manual strategy the button
     * moves START to STOP when StartTask succeeds, and back to START once FinshWorkTask has called
     * initMenu. Under the auto strategy it toggles between UNSIGN and SIGNED through checkSign and
     * checkUnSign while work runs.
     */
    enum WORKMODEL {
        START("开始"),
        STOP("停止"),
        UNSIGN("标记"),
        SIGNED("已标记");

        WORKMODEL(String title) {
            this.title = title;
        }

        String title;
    }

    /**
     * INCLINATION, Hall and Encoder messages carry a DeviceStateEnum for the matching header icon.
     * VerticalValue carries a verticality reading in obj and the two tilt axes in arg1 and arg2.
     */
    private final int INCLINATION = 7;
    private final int Hall = 8;
    private final int Encoder = 9;
    private final int VerticalValue = 118;
    private final String BUNDLE_PARAMS_PILE = "PileModel";

    /**
     * Observer handed to the strategy source in bind. Every method only wraps its argument in a
     * Bundle and posts it to mHandler, so the strategy never touches views itself. openWork and
     * closeWork report true as soon as the message is posted, before any start or finish work has
     * run.
     */
    private StrategyObserve msgCallback = new StrategyObserve() {
        @Override
        public boolean openWork(PilePointModel model) {
            //启动打桩
            Message message = new Message();
            message.what = START_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
            message.obj = bundle;

            mHandler.sendMessage(message);

            return true;
        }

        @Override
        public boolean closeWork(PilePointModel model) {
            //停止打桩
            Message message = new Message();
            message.what = FINISH_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
            message.obj = bundle;

            mHandler.sendMessage(message);
            return true;
        }

        @Override
        public void isHaveWorking(MouldTrack data) {
            Message message = new Message();
            message.what = GUIDE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(TRACKDATA, data);
            message.obj = bundle;

            mHandler.sendMessage(message);
        }

        @Override
        public void working(PilingProcessModel data) {
            Message message = Message.obtain();
            message.what = WORKING;
            Bundle bundle = new Bundle();
            bundle.putFloat(VERTICAL, data.getVerticality());
            bundle.putFloat(DROPHEIGHT, data.getOffsetZ());
            bundle.putFloat(DRILLDEPTH, data.getDrillingDepth());
            bundle.putFloat(DRILLHEIGHT, data.getCurrentH());
            bundle.putFloat(SPEED, data.getElectric());
            bundle.putFloat(CANISTER, data.getPerfusionV());
            message.obj = bundle;

            mHandler.sendMessage(message);
        }

        @Override
        public void selected(PilePointModel model) {
            Message message = new Message();
            message.what = SELECT_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
            message.obj = bundle;

            mHandler.sendMessage(message);
        }
    };

    private final String TRACKDATA = "TrackData";

    public GuideActivity_H() {
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Night mode is read and applied before setContentView, and then the layout is inflated.
        super.onCreate(savedInstanceState);
        //取夜间模式
        isNight = ConfigUtil.getInstance().getNight();
        BaseApp.updateNightMode(isNight);
        //取获取横屏模式
        isHorizontion = ConfigUtil.getInstance().getDisplay();
        setContentView(R.layout.activity_guide_horizontial);
        // Registers this activity with ActivityManager, which ExitTask later asks to close the app
        // through AppExit.
        ActivityManager.getInstance().pushStack(this);
        setTitle(false, null, true, true);


        // Order matters: bind hands mapView.getMap() to the track component, and initMenu writes
        // into the views that initView looks up, so neither can run before initView.
        initView();

        bind();

        initMenu();
    }

    /**
     * Resets workmodel and the button text from the saved strategy: auto gives UNSIGN, manual
     * gives START. It also clears the live value labels to 0.00. Besides onCreate, it runs after
     * every finish and after a strategy switch made while no work is running.
     */
    private void initMenu() {
        boolean isAutoPiling = ConfigUtil.getInstance().getAutoStrategy();
        if (isAutoPiling) {
            workmodel = WORKMODEL.UNSIGN;
            ivStrategy.setImageResource(R.drawable.ic_strategy_auto);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_auto));
        } else {
            workmodel = WORKMODEL.START;
            ivStrategy.setImageResource(R.drawable.ic_strategy_manual);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_manual));
        }

        tvHall.setText(getResources().getString(R.string.guide_Speed));
        tvVertical.setText(getResources().getString(R.string.guide_vertical));
        tvTransducer.setText(getResources().getString(R.string.guide_CurrentHeight));
        tvBarrelHeight.setText("0.00");
        tvDrillDepth.setText("0.00");
        tvPileHeight.setText("0.00");
        tvDrillHeight.setText("0.00");
        mBtnStart.setText(workmodel.title);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initView() {
        mapView = (MapView) findViewById(R.id.cfgmap_guide);
        // The map needs its real pixel size, which is known only after layout. The listener reads
        // the measured size, for example 1280 by 600, passes Size(1280, 600) to the map, and then
        // removes itself so later layouts do not resize again.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16, so the resize and the removal
                // are both done inside this version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int w = mapView.getMeasuredWidth();
                    int h = mapView.getMeasuredHeight();
                    Log.d(TAG, "W:" + w + "   H:" + h);

                    mapView.getMap().reSize(new Size(w, h));

                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
        // Map tap events come back to selected(PilePointModel) in this activity.
        mapView.setCallBack(this);
        mBtnScreen = (Button) findViewById(R.id.btn_screen_guide);   //全屏
        mBtnNight = (Button) findViewById(R.id.btn_night_guide);  //夜间模式
        mBtnPlusZoom = (Button) findViewById(R.id.btn_pluszoom_guide);   //放大
        mBtnMinusZoom = (Button) findViewById(R.id.btn_minuszoom_guide); //放小
        mBtnLocationZoom = (Button) findViewById(R.id.btn_locationzoom_guide);   //定位
        mBeiDou = (Button) findViewById(R.id.btn_beidoumode_guide);   //北斗
        mBtnStart = (Button) findViewById(R.id.btn_startpiling_guide);    //开始打桩
        mBtnClear = (Button) findViewById(R.id.btn_clear_guide);  //清零
        mBtnMenu = (Button) findViewById(R.id.btn_menu_guide);    //菜单
        mBtnPileList = (Button) findViewById(R.id.btn_pilelist_guide);    //桩点列表

        mTvPileName = (TextView) findViewById(R.id.tv_pilename_guide);
        mTvZoneName = (TextView) findViewById(R.id.tv_zoneName_guide);
        // The clear-zero button starts with whatever visibility the layout gives it. Tapping the
        // zone name shows or hides it, which is the only way to reach btn_clear_guide.
        mTvZoneName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtnClear.getVisibility() == View.VISIBLE) {
                    mBtnClear.setVisibility(View.GONE);
                } else {
                    mBtnClear.setVisibility(View.VISIBLE);
                }
            }
        });
        mNavigationView = (PointGuideView) findViewById(R.id.navigation_guide);
        mAngleSensorView = (AngleSensorView) findViewById(R.id.angle_guide);
        mTvLeft = (TextView) findViewById(R.id.tv_left_guide);
        mTvFront = (TextView) findViewById(R.id.tv_front_guide);

        tvBarrelHeight = findViewById(R.id.tv_barrelHeight_guide);
        tvDrillDepth = findViewById(R.id.tv_drillDepth_guide);
        llCalibration = findViewById(R.id.ll_calibration_guide_h);
        tvCalibration = findViewById(R.id.tv_calibration_guide_h);


        llHall = findViewById(R.id.ll_hall_guide_h);
        ivHall = findViewById(R.id.iv_hall_guide_h);
        tvHall = findViewById(R.id.tv_hall_guide_h);

        llTransducer = findViewById(R.id.ll_transducer_guide_h);
        ivTransducer = findViewById(R.id.iv_transducer_guide_h);
        tvTransducer = findViewById(R.id.tv_transducer_guide_h);

        llVertical = findViewById(R.id.ll_vertical_guide_h);
        ivVertical = findViewById(R.id.iv_vertical_guide_h);
        tvVertical = findViewById(R.id.tv_vertical_guide_h);

        llStrategy = findViewById(R.id.ll_strategy_guide_h);
        ivStrategy = findViewById(R.id.iv_strategy_guide_h);
        tvStrategy = findViewById(R.id.tv_strategy_guide_h);

        tvPileHeight = findViewById(R.id.tv_pileHeight_guide);
        tvDrillHeight = findViewById(R.id.tv_drillHeight_guide);


        // Every listener here is this activity, so each click goes through the id switch in
        // onClick.
        llCalibration.setOnClickListener(this);
        llStrategy.setOnClickListener(this);

        mNavigationView.setOnClickListener(this);
        mAngleSensorView.setOnClickListener(this);
        mBtnScreen.setOnClickListener(this);
        mBtnNight.setOnClickListener(this);
        mBtnPlusZoom.setOnClickListener(this);
        mBtnMinusZoom.setOnClickListener(this);
        mBtnLocationZoom.setOnClickListener(this);
        mBeiDou.setOnClickListener(this);

        mBtnStart.setOnClickListener(this);
        mBtnMenu.setOnClickListener(this);
        mBtnPileList.setOnClickListener(this);
        mBtnClear.setOnClickListener(this);

    }

    /**
     * Registers the strategy that matches the saved auto flag, then subscribes msgCallback. It
     * binds the map to the track component, asks the sensor node for current states, subscribes to
     * later state changes, and binds the inclination readings. unBind undoes these by the same
     * "GuideActivity_H" key.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind() {
        //绑定作业驱动
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        StrategySource strategy = strategyNode.getStrategy();
        boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
        if (isAuto) {
            strategyNode.registerAuto();
        } else {
            strategyNode.registeManual();
        }
        //绑定打桩通知
        strategy.bindObserver("GuideActivity_H", msgCallback);

        //绑定地图
        TrackNode track = CanBus.Instance().getTrack();
        TrackComponent trackComponent = track.getComponent();
        trackComponent.bindMap(mapView.getMap());


        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            //查询传感器信息
            ssm.reqSensorServerState(new IRespSensorState() {
                @Override
                public void respState(String key, SensorDeviceState state) {
                    judge(state);
                }
            });

            //绑定模块状态通知
            ssm.bindSubject("GuideActivity_H", new ServerNodeObserver() {
                @Override
                public void notifyDeviceState(SensorDeviceState state) {
                    judge(state);
                }
            });
        }

        bindVerticalComponent(true);
    }

    /**
     * With isBind true it subscribes to angle readings and with false it unsubscribes by the same
     * key. If the sensor node has no "SSM_INCLINATION" server, it does nothing either way.
     */
    private void bindVerticalComponent(boolean isBind) {
        InclinationServer inclinationServer = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
        if (inclinationServer != null) {
            if (isBind) {
                inclinationServer.bindSubject("GuideActivity_H", new InclinationObserver() {
                    @Override
                    public void notifyAngle(float x, float y, float attitude, float verticle) {
                        // Throttle: a reading is forwarded only if more than INTERVAL (1000 ms)
                        // has passed since the last forwarded one. recvVertical starts at
                        // construction, so readings in the first second after the activity is
                        // created are dropped.
                        if (System.currentTimeMillis() - recvVertical > INTERVAL) {
                            Message message = Message.obtain();
                            message.what = VerticalValue;
                            message.obj = verticle;
                            // Message args are ints, so x and y are scaled by 100 and cut to an
                            // int. For example x = 1.234 becomes 123 and shows as 1.23, and -0.567
                            // becomes -56 and shows as -0.56.
                            message.arg1 = (int) (x * 100);
                            message.arg2 = (int) (y * 100);
                            mHandler.sendMessage(message);
                            recvVertical = System.currentTimeMillis();
                        }
                    }
                });
            } else {
                inclinationServer.unBindSubject("GuideActivity_H");
            }
        }
    }

    /**
     * Reverses bind: it drops the sensor state subscription, the strategy observer and the
     * inclination observer, each under the key "GuideActivity_H". Null checks on the sensor and
     * strategy nodes let it run even when those nodes are absent.
     */
    private void unBind() {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            ssm.unBindSubject("GuideActivity_H");
        }

        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        if (strategyNode != null) {
            StrategySource source = strategyNode.getStrategy();
            if (source != null) {
                source.unBindObserver("GuideActivity_H");
            }
        }
        bindVerticalComponent(false);
    }

    /**
     * Shared window for both throttles: the inclination readings and the RECV sensor states.
     */
    private static final long INTERVAL = 1000;
    private long recvVertical = System.currentTimeMillis();
    //总线消息显示
    private ConcurrentHashMap<String, SensorDeviceState> deviceRecvMap = new ConcurrentHashMap<>();

    /**
     * Turns a sensor state into a message for its header icon, after the RECV throttle. Only
     * INCLINATION, ENCODER and HALL have an icon, so states for any other key are dropped here.
     */
    private void judge(SensorDeviceState state) {
        boolean isDisplay = judgeInterval(state);
        if (isDisplay) {
            switch (state.getDeviceKey()) {
                case "INCLINATION":
                    Message inclinationMessage = Message.obtain();
                    inclinationMessage.what = INCLINATION;
                    inclinationMessage.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(inclinationMessage);
                    break;
                case "ENCODER":
                    Message encoderMessage = Message.obtain();
                    encoderMessage.what = Encoder;
                    encoderMessage.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(encoderMessage);
                    break;
                case "HALL":
                    Message mHallMessage = Message.obtain();
                    mHallMessage.what = Hall;
                    mHallMessage.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(mHallMessage);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only RECV states are throttled; CONNECT, DISCONNECT and FAIL always pass. Example: a RECV at
     * 5000 ms is stored and shown, one at 5600 ms (600 ms apart) is dropped, and one at 6100 ms
     * (1100 ms apart) is shown and becomes the new reference.
     */
    private boolean judgeInterval(SensorDeviceState state) {
        String sensorKey = state.getDeviceKey();
        DeviceStateEnum stateEnum = DeviceStateEnum.int2map(state.getType());
        if (stateEnum == DeviceStateEnum.RECV) {
            SensorDeviceState temp = deviceRecvMap.get(sensorKey);
            if (temp != null) {
                // Math.abs makes a state with an earlier timestamp than the stored one count by
                // its distance in time, the same as a later one.
                long deltaTime = Math.abs(state.getTimestamp() - temp.getTimestamp());
                if (deltaTime < INTERVAL) {
                    return false;
                } else {
                    deviceRecvMap.put(sensorKey, state.clone());
                    return true;
                }
            } else {
                // The first RECV seen for a key is stored and shown, because control falls through
                // to the final return true.
                deviceRecvMap.put(sensorKey, state.clone());
            }
        }
        return true;
    }

    /**
     * Map tap handler. Selection is locked while BaseApp reports work in progress. A non-null pile
     * is posted only if it differs from currentPile by UUID and is not finished, so tapping the
     * current pile or a finished one changes nothing. A null model clears the selection only when
     * one exists.
     */
    @Override
    public void selected(PilePointModel model) {
        if (BaseApp.getIsWork()) {
            ToastUtil.showMsg("请先停止当前作业3");
            return;
        }
        if (model != null) {
            if ((currentPile == null || !model.getUUID().equals(currentPile.getUUID())) && model.getIsFinish() != PileFinishStateEnum.FINISH.getMode()) {
                Message message = new Message();
                message.what = SELECT_PILE;
                Bundle bundle = new Bundle();
                bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
                message.obj = bundle;

                mHandler.sendMessage(message);
            }
        } else if (currentPile != null) {
            Message message = new Message();
            message.what = SELECT_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, null);
            message.obj = bundle;

            mHandler.sendMessage(message);
        }
    }

    /**
     * Every update sets the signal flag: it is true when the first GPS quality index is above 0.
     * Non-null data also records the time of the update. Only an RTK fixed solution is kept as
     * trackData and moves the guidance; any other quality leaves the last offsets on screen.
     */
    private void displayNavigation(MouldTrack data) {
        BaseApp.getInstance().setSignal(data != null && data.getGpsQualitylnd1() > 0);
        if (data != null) BaseApp.getInstance().setNmeaTime(System.currentTimeMillis());
        if (data != null) {
            if (data.getGpsQualitylnd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                trackData = data;
                if (currentPile != null) {
                    // The offset runs from the rig to the pile's design point. Example: design
                    // (100.0, 200.0) and rig (99.5, 200.3) give dx = 0.5 and dy = -0.3. The vector
                    // {-0.3, 0.5} is then rotated by the track heading.
                    double dx = currentPile.getDesignX() - data.getMouldX();
                    double dy = currentPile.getDesignY() - data.getMouldY();
                    float angle = (float) data.getAngle();

                    double[] d = AngleUtils.rotationMatrix2D(new double[]{dy, dx}, angle, 1);
                    if (d != null) {
                        // The rotated vector gives the screen offsets: d[0] is used as the right
                        // offset and d[1] as the forward one. The guide view takes the forward
                        // value first. A null result from the rotation leaves the display
                        // unchanged.
                        mNavigationView.setData((float) d[1], (float) d[0]);

                        judgeLeftFront(d[0], d[1]);
                    }
                }
            }
        }
    }

    //判断左右前后
    private void judgeLeftFront(double right, double front) {
        StringBuilder sbLeft = new StringBuilder();
        if (right >= 0) {
            sbLeft.append("向右➡ ");
            sbLeft.append(DecimalConvert.numberFormat(Math.abs(right) * 100, "0"));
            sbLeft.append("cm");
            mTvLeft.setText(sbLeft.toString());
        } else {
            sbLeft.append("向左⬅ ");
            sbLeft.append(DecimalConvert.numberFormat(Math.abs(right) * 100, "0"));
            sbLeft.append("cm");
            mTvLeft.setText(sbLeft.toString());
        }
        StringBuilder sbFront = new StringBuilder();
        if (front >= 0) {
            sbFront.append("向前⬆ ");
            sbFront.append(DecimalConvert.numberFormat(Math.abs(front) * 100, "0"));
            sbFront.append("cm");
            mTvFront.setText(sbFront.toString());
        } else {
            sbFront.append("向后⬇ ");
            sbFront.append(DecimalConvert.numberFormat(Math.abs(front) * 100, "0"));
            sbFront.append("cm");
            mTvFront.setText(sbFront.toString());
        }
    }

    /**
     * A no-argument Handler is tied to the looper of the thread that builds the activity, so every
     * view change below runs there, whichever thread posted the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The pile list asked to redo a pile. The warning shows no cancel button, and
                // confirming only makes that pile current through updateCurrentPile; nothing in
                // this case deletes records or starts work.
                case SHOWWARN: {
                    Bundle bundle = (Bundle) msg.obj;
                    final PilePointModel pile = bundle.getParcelable(BUNDLE_PARAMS_PILE);
                    final DialogTip tipDialog = new DialogTip();
                    tipDialog.setTitle("警告");
                    tipDialog.setTitleColor(Color.RED);
                    tipDialog.setMessage("当前桩点已经完成作业，重新开始打桩会删除该桩点原有所有记录，请谨慎操作!");
                    tipDialog.setIsShowCancel(View.GONE);
                    tipDialog.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object object) {
                            tipDialog.dismissDialog();
                            updateCurrentPile(pile);
                        }

                        @Override
                        public void cancel() {
                            tipDialog.dismissDialog();
                        }
                    });
                    tipDialog.show();
                    break;
                }
                // The pile may be null; updateCurrentPile then clears the pile labels and the map
                // selection.
                case SELECT_PILE: {
                    Bundle bundle = (Bundle) msg.obj;
                    PilePointModel pile = bundle.getParcelable(BUNDLE_PARAMS_PILE);
                    //当前作业桩点为空
                    updateCurrentPile(pile);
                    break;
                }
                // Live values are ignored while no pile is current. tvHall shows the speed value
                // and tvTransducer shows the DROPHEIGHT value as the current depth. tvVertical is
                // also rewritten by the VerticalValue case in a shorter format, so whichever
                // arrived last is shown.
                case WORKING:
                    if (currentPile != null) {
                        Bundle bundle = (Bundle) msg.obj;
                        float dropHeight = bundle.getFloat(DROPHEIGHT);         //落锤高度
                        float vertical = bundle.getFloat(VERTICAL);               //垂直度
                        float drillDepth = bundle.getFloat(DRILLDEPTH);         //钻进深度
                        float drillHeight = bundle.getFloat(DRILLHEIGHT);        //小车高度
                        float speed = bundle.getFloat(SPEED);             //速度
                        float canister = bundle.getFloat(CANISTER);        //料筒高度

                        tvHall.setText(String.format("转速:%.2f", speed));
                        tvVertical.setText(String.format("垂直度:%.2f%%", vertical));
                        tvTransducer.setText(String.format("当前深:%.2f", dropHeight));

                        tvBarrelHeight.setText(DecimalConvert.numberFormat(canister, "0.00"));
                        tvDrillDepth.setText(DecimalConvert.numberFormat(drillDepth, "0.00"));
                        tvDrillHeight.setText(DecimalConvert.numberFormat(drillHeight, "0.00"));
                    }
                    break;
                // Start request from the strategy. It goes through the same checks as the start
                // button.
                case START_PILE: {
                    Bundle bundle = (Bundle) msg.obj;
                    PilePointModel pile = bundle.getParcelable(BUNDLE_PARAMS_PILE);
                    checkSetting(pile);
                    break;
                }
                case FINISH_PILE: {
                    Bundle bundle = (Bundle) msg.obj;
                    // currentPile is replaced by the strategy's model before finishing, because
                    // checkFinsih and FinshWorkTask read currentPile rather than the argument.
                    currentPile = bundle.getParcelable(BUNDLE_PARAMS_PILE);
                    checkFinsih(currentPile);
                    break;
                }
                case GUIDE: {
                    Bundle bundle = (Bundle) msg.obj;
                    MouldTrack data = bundle.getParcelable(TRACKDATA);
                    displayNavigation(data);
                    break;
                }

                // CONNECT and FAIL set fixed icons. RECV shows the _g icon and posts a switch back
                // to _n after 100 ms, so each shown packet blinks once; judgeInterval limits these
                // blinks to about one per second. The Hall and Encoder cases below follow the same
                // pattern with their own icons.
                case INCLINATION: {
                    DeviceStateEnum state = (DeviceStateEnum) msg.obj;
                    switch (state) {
                        case CONNECT:
                            ivVertical.setImageResource(R.drawable.ic_biaxial_g);
                            break;
                        case DISCONNECT:
                            ivVertical.setImageResource(R.drawable.ic_biaxial_n);
                            break;
                        case FAIL:
                            ivVertical.setImageResource(R.drawable.ic_biaxial_r);
                            break;
                        case RECV:
                            ivVertical.setImageResource(R.drawable.ic_biaxial_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivVertical.setImageResource(R.drawable.ic_biaxial_n);
                                }
                            }, 100);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case Hall: {
                    DeviceStateEnum state = (DeviceStateEnum) msg.obj;
                    switch (state) {
                        case CONNECT:
                            ivHall.setImageResource(R.drawable.ic_electric_g);
                            break;
                        case DISCONNECT:
                            ivHall.setImageResource(R.drawable.ic_electric_n);
                            break;
                        case FAIL:
                            ivHall.setImageResource(R.drawable.ic_electric_r);
                            break;
                        case RECV:
                            ivHall.setImageResource(R.drawable.ic_electric_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivHall.setImageResource(R.drawable.ic_electric_n);
                                }
                            }, 100);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case Encoder: {
                    DeviceStateEnum state = (DeviceStateEnum) msg.obj;
                    switch (state) {
                        case CONNECT:
                            ivTransducer.setImageResource(R.drawable.ic_transducer_g);
                            break;
                        case DISCONNECT:
                            ivTransducer.setImageResource(R.drawable.ic_transducer_n);
                            break;
                        case FAIL:
                            ivTransducer.setImageResource(R.drawable.ic_transducer_r);
                            break;
                        case RECV:
                            ivTransducer.setImageResource(R.drawable.ic_transducer_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivTransducer.setImageResource(R.drawable.ic_transducer_n);
                                }
                            }, 100);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // Undoes the scaling from bindVerticalComponent: arg1 = 123 gives x = 1.23. obj is
                // the boxed Float, unboxed by the cast.
                case VerticalValue: {
                    float verticle = (float) msg.obj;

                    float x = msg.arg1 / 100.0f;
                    float y = msg.arg2 / 100.0f;

                    tvVertical.setText(String.format("%.2f%%", verticle));
                    //显示倾斜屏信息
                    mAngleSensorView.setData(x, y, verticle);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Offsets belong to the previous pile, so they are blanked first; the next RTK fix fills them
     * again. With a null pile the name, zone and design height labels are emptied. The map gets
     * the same pile, null included, so its highlight always matches currentPile.
     */
    private void updateCurrentPile(PilePointModel pile) {
        //清空数据
        mTvLeft.setText("");
        mTvFront.setText("");


        currentPile = pile;
        if (currentPile != null) {
            mTvPileName.setText(currentPile.getPileName() == null ? "" : currentPile.getPileName());
            mTvZoneName.setText(currentPile.getPilingZoneName() == null ? "" : currentPile.getPilingZoneName());
            // The pile height label shows the design height formatted to two places, for example
            // 12.5 as 12.50.
            tvPileHeight.setText(DecimalConvert.numberFormat(currentPile.getDesignH(), "0.00"));
        } else {
            mTvPileName.setText("");
            mTvZoneName.setText("");
            tvPileHeight.setText("");
        }
        mapView.getMap().setSelectedPile(pile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pluszoom_guide: {
                mapView.zoomIn(true);
            }
            break;
            case R.id.btn_minuszoom_guide: {
                mapView.zoomOut(true);
            }
            break;
            case R.id.btn_locationzoom_guide: {
                mapView.location();
            }
            break;
            // Refused under auto download. When leaving BeiDou mode the map switches its pile
            // display mode first; entering the mode does not call it. The new flag is saved to
            // config and copied to SysOperator.isBeiDou, which the strategy switch below checks.
            case R.id.btn_beidoumode_guide: {
                boolean isAuto = SysOperator.isAutoDownload;
                if (isAuto) {
                    ToastUtil.showMsg("自动模式无法切换为非北斗模式");
                    return;
                }
                boolean isBeiDou = SysOperator.isBeiDou;
                if (isBeiDou) {
                    mapView.getMap().changePileShowMode();
                }
                ConfigUtil.getInstance().setIsBeiDou(!isBeiDou);
                SysOperator.isBeiDou = !isBeiDou;
            }
            break;
            case R.id.btn_clear_guide: {
                // Zeroes the encoder through the sensor node. Without an "SSM_ENCODER" server it
                // only reports that the encoder is not open.
                EncoderServer server = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
                if (server != null) {
                    server.clearZero();
                    ToastUtil.showMsg("清零完成");
                } else {
                    ToastUtil.showMsg("编码器未打开");
                }
            }
            break;
            case R.id.btn_menu_guide: {
                // 响应菜单按钮
                try {
                    // Menu creation failures are caught and logged, so a bad dialog cannot close
                    // the screen.
                    DialogMenu menuCFG = new DialogMenu();
                    menuCFG.setDialogMenuCallBack(menuCallback);
                    menuCFG.show();
                } catch (Exception ex) {
                    Log.e("Dialog", "菜单弹出异常:" + ex.getMessage());
                }
            }
            break;
            case R.id.btn_pilelist_guide: {   //桩点列表
                // Auto strategy: the list is rebuilt from the server around the last RTK fix, so
                // it needs trackData (set only by a fixed solution) and is refused while work
                // runs. Manual strategy: the current zone's piles are loaded locally with no work
                // check here; the list callbacks check it instead.
                boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
                if (isAuto) {
                    if (BaseApp.getIsWork()) {
                        ToastUtil.showMsg("请先停止当前作业4");
                        return;
                    }
                    KProgressHUD hub = new KProgressHUD(this);
                    hub.setLabel("更新中...");
                    if (trackData != null) {
                        Point2D pt = new Point2D(trackData.getMouldX(), trackData.getMouldY());
                        RefreshRegion update = new RefreshRegion(hub, pt);
                        update.execute();
                    } else {
                        ToastUtil.showMsg("当前无卫星");
                    }
                } else {
                    KProgressHUD hub = new KProgressHUD(this);
                    hub.setLabel("加载中...");
                    LoadPileList task = new LoadPileList(hub);
                    task.execute();
                }
            }
            break;
            case R.id.btn_startpiling_guide: { //打桩
                // START begins work on currentPile. STOP clears the work flag and then finishes.
                // UNSIGN and SIGNED flip the mark on the pile, and only while work is running.
                switch (workmodel) {
                    case START:
                        checkSetting(currentPile);
                        break;
                    case STOP:
                        BaseApp.setIsWork(false);
                        checkFinsih(currentPile);
                        break;
                    case UNSIGN:
                        if (BaseApp.getIsWork()) {
                            checkSign(currentPile);
                        } else {
                            ToastUtil.showMsg("当前未开始工作");
                        }
                        break;
                    case SIGNED:
                        if (BaseApp.getIsWork()) {
                            checkUnSign(currentPile);
                        } else {
                            ToastUtil.showMsg("当前未开始工作");
                        }
                        break;
                }
            }
            break;
            // Both dialog actions only dismiss the dialog; confirming starts no calibration here.
            case R.id.ll_calibration_guide_h: {
                final DialogTip tip = new DialogTip();
                tip.setTitle("模型校准");
                tip.setMessage("是否进行校准");
                tip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        tip.dismissDialog();
                    }

                    @Override
                    public void cancel() {
                        tip.dismissDialog();
                    }
                });
                tip.show();
            }
            break;
            // Switching is allowed from auto to manual, and from manual to auto only in BeiDou
            // mode. If work is running, the switch waits until FinshWorkTask (strategy = true) has
            // closed the pile. Otherwise it happens at once and initMenu resets the button. The
            // toast appears in both cases.
            case R.id.ll_strategy_guide_h: {
                boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
                boolean isBeiDou = SysOperator.isBeiDou;
                if (isAuto || isBeiDou) {
                    final DialogTip dialogTip = new DialogTip();
                    dialogTip.setTitle("模式切换");
                    dialogTip.setMessage("是否切换为" + (isAuto ? "手动" : "自动") + "模式,确认后将进行切换");
                    dialogTip.setIsShowCancel(View.VISIBLE);
                    dialogTip.setIsShowConfirm(View.VISIBLE);
                    dialogTip.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object object) {
                            dialogTip.dismissDialog();
                            if (BaseApp.getIsWork()) {
                                KProgressHUD dialog = new KProgressHUD(GuideActivity_H.this);
                                dialog.setLabel("上传中...");
                                FinshWorkTask task = new FinshWorkTask(dialog, true);
                                task.execute();
                            } else {
                                changeStrategy();
                                initMenu();
                            }
                            ToastUtil.showMsg("正在切换模式,请稍等");
                        }

                        @Override
                        public void cancel() {
                            dialogTip.dismissDialog();
                        }
                    });
                    dialogTip.show();
                } else {
                    ToastUtil.showMsg("非北斗模式中,无法切换为自动模式");
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * A null pile gets a toast and a finished pile is skipped silently. The work flag is set
     * before the task runs, so pile selection is locked during start-up; StartTask.onPostExecute
     * sets the flag to the real outcome. Under auto download the pile's site, area, zone name and
     * interval id are saved to SysOperator first, because StartTask reads the interval id back
     * from there.
     */
    public void checkSetting(PilePointModel model) {
        if (model == null) {
            ToastUtil.showMsg("请选择桩点");
            return;
        } else if (model.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
            return;
        }
        BaseApp.setIsWork(true);

        if (SysOperator.isAutoDownload) {
            SysOperator.setSiteId(model.getSiteId());
            SysOperator.setAreaId(model.getAreaId());
            SysOperator.setSectName(CharUtils.isEmpty(model.getPilingZoneName()) ? "" : model.getPilingZoneName());
            SysOperator.setSiteIntervalId(model.getSiteIntervalId());
            SysOperator.saveConfig();
        }
        KProgressHUD hub = new KProgressHUD(this);
        hub.setLabel("初始化中...");
        StartTask task = new StartTask(hub);
        task.execute(model);
    }

    /**
     * Closes the current work. strategy = false keeps the strategy as it is after finishing.
     */
    public void checkFinsih(PilePointModel model) {
        if (model == null) {
            ToastUtil.showMsg("无工作桩点");
            return;
        }
        KProgressHUD dialog = new KProgressHUD(this);
        dialog.setLabel("上传中...");
        FinshWorkTask task = new FinshWorkTask(dialog, false);
        task.execute();
    }

    /**
     * Sets the pile's open state to SIGN and writes all of the model's columns to the row with the
     * same UUID. The update returns nothing that is used here, so the toast and the move to SIGNED
     * follow right after the call. FinshWorkTask later skips the upload for SIGN piles.
     */
    private void checkSign(final PilePointModel model) {
        if (model == null) {
            ToastUtil.showMsg("无工作桩点");
            return;
        }
        model.setIsFirst(PileOpenStateEnum.SIGN.getMode());

        PilePointDao dao = new PilePointDaoImpl();
        SqlParam param = new SqlParam.Builder("PilePointModel").selection("UUID = ?", new String[]{model.getUUID()}).build();
        dao.update(param, new UpdateCallback() {
            @Override
            public ContentValues updateReal(int position) {
                return model.getContentValues();
            }
        });

        ToastUtil.showMsg("标记成功");
        workmodel = WORKMODEL.SIGNED;
        mBtnStart.setText(workmodel.title);
    }

    /**
     * The reverse of checkSign: the pile is set back to UNFIRST, saved by UUID, and the button
     * returns to UNSIGN.
     */
    private void checkUnSign(final PilePointModel model) {
        if (model == null) {
            ToastUtil.showMsg("无工作桩点");
            return;
        }
        model.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());

        PilePointDao dao = new PilePointDaoImpl();
        SqlParam param = new SqlParam.Builder("PilePointModel").selection("UUID = ?", new String[]{model.getUUID()}).build();
        dao.update(param, new UpdateCallback() {
            @Override
            public ContentValues updateReal(int position) {
                return model.getContentValues();
            }
        });

        ToastUtil.showMsg("取消标记成功");
        workmodel = WORKMODEL.UNSIGN;
        mBtnStart.setText(workmodel.title);
    }

    /**
     * Flips the strategy from the saved flag: it registers the other node, updates the header icon
     * and text, saves the flipped flag, and copies it to SysOperator.isAutoDownload, which
     * checkSetting and the BeiDou button read. workmodel is not touched here, so callers run
     * initMenu afterwards.
     */
    private void changeStrategy() {
        boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
        StrategyNode strategy = CanBus.Instance().getStrategy();
        if (isAuto) {
            strategy.registeManual();
            ivStrategy.setImageResource(R.drawable.ic_strategy_manual);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_manual));
        } else {
            strategy.registerAuto();
            ivStrategy.setImageResource(R.drawable.ic_strategy_auto);
            tvStrategy.setText(getResources().getString(R.string.guide_strategy_auto));
        }

        ConfigUtil.getInstance().setAutoStrategy(!isAuto);
        SysOperator.isAutoDownload = !isAuto;
    }

    /**
     * Last RTK-fixed track, set only by displayNavigation and null until the first fix. The auto
     * pile-list refresh takes its centre from it.
     */
    private MouldTrack trackData = null;

    /**
     * Menu entries open the matching activities. Exit asks for confirmation and then runs
     * ExitTask, which saves and closes the app.
     */
    private DialogMenu.DialogMenuCallBack menuCallback = new DialogMenu.DialogMenuCallBack() {
        @Override
        public void btn_ProjectManagement() {
            Intent intent = new Intent(GuideActivity_H.this, ProjectManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_ImportFile() {
            Intent intent = new Intent(GuideActivity_H.this, PileZoneManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_Calibration() {
            Intent intent = new Intent(GuideActivity_H.this, CalibrationActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_setting() {
            Intent Settingintent = new Intent(GuideActivity_H.this, SettingActivity.class);
            startActivity(Settingintent);
        }

        @Override
        public void btn_UpData() {
            Intent intent = new Intent(GuideActivity_H.this, ResultQueryActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_exit() {
            final DialogTip exitTip = new DialogTip();
            exitTip.setTitle("警告");
            exitTip.setTitleColor(Color.RED);
            exitTip.setMessage("是否确认退出?");
            exitTip.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object object) {
                    exitTip.dismissDialog();
                    KProgressHUD hub = new KProgressHUD(GuideActivity_H.this);
                    hub.setLabel("保存数据中...");
                    ExitTask task = new ExitTask(hub);
                    task.execute();
                }

                @Override
                public void cancel() {
                    exitTip.dismissDialog();
                }
            });
            exitTip.show();
        }
    };

    /**
     * Callbacks from the pile list dialog. Both close the dialog before checking the work flag, so
     * a refused choice still closes the list. pileChecked routes through the SHOWWARN warning,
     * while pileSelected selects at once.
     */
    private DialogPileList.PileListCFGCallBack pilelistCallback = new DialogPileList.PileListCFGCallBack() {
        @Override
        public void pileChecked(int which, PilePointModel model, Dialog current) {
            if (current != null) {
                current.dismiss();
            }
            if (BaseApp.getIsWork()) {
                ToastUtil.showMsg("请先停止当前作业1");
                return;
            }
            //重复打桩
            Message message = new Message();
            message.what = SHOWWARN;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
            message.obj = bundle;

            mHandler.sendMessage(message);

        }

        @Override
        public void pileSelected(int which, PilePointModel model, Dialog current) {
            if (current != null) {
                current.dismiss();
            }
            if (BaseApp.getIsWork()) {
                ToastUtil.showMsg("请先停止当前作业2");
                return;
            }
            Message message = new Message();
            message.what = SELECT_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
            message.obj = bundle;

            mHandler.sendMessage(message);
        }

        // Searches the track data source's zone piles. row -1 returns the whole zone list.
        // Otherwise col -1 returns every pile in that row, and any other col returns at most the
        // first pile with that sequence; for example row 3, col 5 yields the first pile in row 3
        // with sequence 5. A missing data source gives an empty list.
        @Override
        public List<PilePointModel> query(int row, int col) {

            List<PilePointModel> result = new ArrayList<>();

            //从数据源中读取,row为-1时查询全部
            TrackNode track = CanBus.Instance().getTrack();
            TrackComponent component = track.getComponent();
            IDataSource dataSource = component.getDataSource();
            if (dataSource != null) {
                if (row != -1) {
                    List<PilePointModel> pilesInZone = dataSource.getPilesInZone();
                    //全表查詢:性能差
                    for (PilePointModel pile : pilesInZone) {
                        if (pile.getRow() == row) {
                            if (col == -1) {
                                result.add(pile);
                            } else {
                                if (pile.getSequence() == col) {
                                    result.add(pile);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    result = dataSource.getPilesInZone();
                }
            }

            return result;
        }

        // Empty input returns the whole zone list. Otherwise String.contains matches
        // case-sensitively anywhere in the name, so "A1" finds both "A1" and "A12".
        @Override
        public List<PilePointModel> query(String input) {
            List<PilePointModel> result = new ArrayList<>();

            //从数据源中读取,输入为空时查询全部
            TrackNode track = CanBus.Instance().getTrack();
            TrackComponent component = track.getComponent();
            IDataSource dataSource = component.getDataSource();
            if (dataSource != null) {
                if (CharUtils.isEmpty(input)) {
                    result = dataSource.getPilesInZone();
                } else {
                    List<PilePointModel> pilesInZone = dataSource.getPilesInZone();
                    //全表查詢:性能差
                    for (PilePointModel pile : pilesInZone) {
                        // A pile with no name matches no name.
                        if (pile.getPileName() != null && pile.getPileName().contains(input)) {
                            result.add(pile);
                        }
                    }
                }
            }
            return result;
        }
    };

    /**
     * Reads the zone's piles off the main thread and opens the pile list with them, positioned at
     * alreadyPile. Any missing link in the track, component or data source chain yields null and a
     * toast that the zone has no piles, while an empty but non-null list still opens the dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadPileList extends AsyncTask<Void, Void, List<PilePointModel>> {
        private KProgressHUD hud;

        LoadPileList(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected List<PilePointModel> doInBackground(Void... voids) {
            TrackNode track = CanBus.Instance().getTrack();
            List<PilePointModel> result = null;
            if (track != null) {
                TrackComponent component = track.getComponent();
                if (component != null) {
                    IDataSource dataSource = component.getDataSource();
                    if (dataSource != null) {
                        result = dataSource.getPilesInZone();
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<PilePointModel> models) {
            if (models != null) {
                DialogPileList dialogPileList = new DialogPileList();
                dialogPileList.setData(models);
                dialogPileList.setPosition(alreadyPile);
                dialogPileList.setCallBack(pilelistCallback);
                dialogPileList.show();
            } else {
                ToastUtil.showMsg("当前桩区无桩点");
            }
            DialogUtils.dimissDialog(hud);
        }
    }


    /**
     * Downloads the piles for the region around a position, stores them locally, and then reloads
     * the data source around that position. It runs only under the auto strategy, from the pile
     * list button.
     */
    @SuppressLint("StaticFieldLeak")
    private class RefreshRegion extends AsyncTask<Void, Integer, Boolean> {

        private KProgressHUD dialog;
        private Point2D location;
        private Gson gson = new Gson();


        public RefreshRegion(KProgressHUD hub, Point2D pt) {
            dialog = hub;
            location = pt;
        }

        @Override
        protected void onPreExecute() {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

        /**
         * The request answers on another thread, so this waits up to 30 s for its callback; no
         * answer by then counts as failure. Any parsed response counts as success, even one whose
         * result code is not "0", and only onError reports failure.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            final boolean[] result = {false};
            final CountDownLatch answered = new CountDownLatch(1);
            // The region id comes from the position's X and Y; onPostExecute uses the same X and Y
            // to pick the grid cell to reload.
            String rid = CutToRid.combine2Rid(location.X, location.Y);
            // Without an "SSM_DOWNLOAD" server no request is sent, result stays false, and
            // onPostExecute reports failure.
            DownloadServer api = (DownloadServer) CanBus.Instance().getSsm().get("SSM_DOWNLOAD");
            if (api != null) {
                api.DownRidPiles(rid, new HttpCallback() {
                    @Override
                    public void onSuccess(String json) {
                        if (gson == null) {
                            gson = new Gson();
                        }
                        RespPile4RidBean dataList = gson.fromJson(json, RespPile4RidBean.class);
                        if ("0".equals(dataList.getResultcode())) {
                            List<RespPile4RidBean.DataBean> data = dataList.getData();
                            if (data != null && data.size() != 0) {
                                // Each downloaded zone is stored as a network zone with pile type
                                // CEMENTMIXING, written with Strategy.REPLACE. Its piles are
                                // written with Strategy.IGNORE. StartTask reads the network type
                                // and then demands a login before work can start.
                                PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                                SqlParam sql = new SqlParam.Builder("PilingZoneModel").build();
                                for (final RespPile4RidBean.DataBean pilingZone : data) {
                                    pilingZoneDao.insert(sql, Strategy.REPLACE, new InsertCallback() {
                                        @Override
                                        public ContentValues insertReal(int position) {
                                            PilingZoneModel model = new PilingZoneModel();
                                            model.setSiteIntervalId(pilingZone.getSiteIntervalId());
                                            model.setPileType(PilingZonePileTypeEnum.CEMENTMIXING.getIndex());
                                            model.setPilingZoneName(pilingZone.getPilingZoneName());
                                            model.setType(PilingZoneTypeEnum.network.type);
                                            Log.d(TAG, "保存桩区:" + pilingZone.getPilingZoneName() + " 桩区性质:" + model.getType());
                                            return model.getContentValues();
                                        }
                                    });

                                    List<PilePointModel> piles = pilingZone.getList();
                                    PilePointDao dao = new PilePointDaoImpl();
                                    SqlParam param = new SqlParam.Builder("PilePointModel").build();
                                    dao.insertAll(param, Strategy.IGNORE, piles);
                                }
                            }
                        }
                        result[0] = true;
                        answered.countDown();
                    }

                    @Override
                    public void onError(String msg) {
                        result[0] = false;
                        answered.countDown();
                    }
                });
                try {
                    answered.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            return result[0];
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The position is turned into grid indices (north to high, east to low), and the data
            // source loads data around that cell. It needs the track component chain to be
            // non-null.
            if (result) {
                int x = CutToRid.north2High(location.X);
                int y = CutToRid.east2Low(location.Y);
                IDataSource dataSource = CanBus.Instance().getTrack().getComponent().getDataSource();
                if (dataSource != null) {
                    dataSource.loadAllData(true, x, y);    //取附近区域
                }
                ToastUtil.showMsg("更新成功");
            } else {
                ToastUtil.showMsg("更新失败");
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Start sequence: check that a zone id is set and its row exists, read the zone type, make
     * sure a network zone has a login, resume order and depth from the pile's latest process
     * record, read the GNSS model settings, and then bind a new WorkShop. Any early refusal leaves
     * its reason in msg.
     */
    @SuppressLint("StaticFieldLeak")
    class StartTask extends AsyncTask<PilePointModel, Void, Boolean> {
        private PilePointModel pile;
        /**
         * Resume values for a pile that has been drilled before. They stay 0 when the pile has no
         * process records.
         */
        private int order = 0;
        private float depth = 0;
        private KProgressHUD dialog;
        private String msg;
        private boolean isNeedUpload = false;
        /**
         * Stays true unless an exception reaches the catch. Early refusals return false directly
         * and leave the reason in msg for onPostExecute.
         */
        private boolean resultCode = true;

        StartTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showDialog(dialog);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        protected Boolean doInBackground(PilePointModel... parms) {
            try {
                pile = parms[0];
                String siteIntervalId = SysOperator.getSiteIntervalId();

                // The zone id comes from SysOperator, which checkSetting fills from the pile under
                // auto download. Under manual it keeps whatever was stored before.
                if (CharUtils.isEmpty(siteIntervalId)) {
                    msg = "当前无桩区信息";
                    return false;
                }

                PilingZoneDao pzDao = new PilingZoneDaoImpl();
                SqlParam sql = new SqlParam.Builder("PilingZoneModel").selection("SiteIntervalId = ?", new String[]{siteIntervalId}).build();
                long count = pzDao.queryCount(sql);
                if (count == 0) {
                    msg = "无当前桩区记录";
                    return false;
                }

                pzDao.query(sql, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        PilingZoneModel model = new PilingZoneModel();
                        model.fromDdCursor(cursor);
                        isNeedUpload = model.getType() == PilingZoneTypeEnum.network.type;
                    }

                    @Override
                    protected void queryEmptyReal(String hint) {
                    }
                });


                // Only zones whose stored type is network need an upload login. A non-empty token
                // skips the login, and a missing "SSM_UPLOAD" server leaves isLogin false, so the
                // start is refused.
                if (isNeedUpload) {
                    // 判断是否已经登陆
                    boolean[] isLogin = new boolean[]{false};
                    String token = SysOperator.getToken("SSM_UPLOAD");
                    if (TextUtils.isEmpty(token)) {
                        UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
                        if (uploadServer != null) {
                            uploadServer.Login(new HttpCallback() {
                                @Override
                                public void onSuccess(String json) {
                                    isLogin[0] = true;
                                }

                                @Override
                                public void onError(String msg) {
                                }
                            });
                        }

                        // UploadServer.Login waits for its reply, so a failed or unanswered login
                        // refuses the start as not logged in.
                        if (!isLogin[0]) {
                            msg = "用户未登录";
                            return false;
                        }
                    }
                }

                // Records whether the pile is still in its first-open state, and passes that to
                // the WorkShop.
                boolean isFirst = pile.getIsFirst() == PileOpenStateEnum.ISFIRST.getMode();
                // 获取工作初始化的变量
                PilingProcessDao dao = new PilingProcessDaoImpl();
                // Takes the pile's record with the highest OrderNumber. Example: records numbered
                // 1 to 7 give order = 7 and the depth from record 7. No records gives 0 and 0
                // through queryEmptyReal.
                SqlParam param = new SqlParam.Builder("PilingProcessModel").selection("UUID = ?", new String[]{pile.getUUID()}).orderBy("OrderNumber DESC").limit("1").build();
                dao.query(param, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        PilingProcessModel model = new PilingProcessModel();
                        model.fromDdCursor(cursor);
                        depth = model.getDrillingDepth();
                        order = model.getOrderNumber();
                    }

                    @Override
                    protected void queryEmptyReal(String hint) {
                        depth = 0;
                        order = 0;
                    }
                });

                float x = (float) pile.getDesignX();
                float y = (float) pile.getDesignY();
                boolean isFilter = ConfigUtil.getInstance().getFilterAngle();
                GnssModelSet modelSet = ConfigUtil.getInstance().getGnssMoudleSet();
                // A trans setting of 0 counts as 3D, and only then are the L1 and L2 model lengths
                // passed on; otherwise both stay 0.
                boolean is3D = modelSet.getGnssModelTrans() == 0;   //2d,3d
                float dL1 = 0;
                float dL2 = 0;
                if (is3D) {
                    dL1 = modelSet.getGnssModelL1();
                    dL2 = modelSet.getGnssModelL2();
                }

                // startWork catches and logs its own exceptions, so a failure while building the
                // WorkShop does not reach the catch below and resultCode stays true.
                startWork(pile, order, x, y, depth, isFilter, is3D, dL1, dL2, isFirst);
            } catch (Exception ex) {
                Log.e(TAG, "StartTask Exception:" + ex.getMessage());
                resultCode = false;
            }

            return resultCode;
        }

        /**
         * The work flag takes the real outcome, which releases the lock checkSetting set if the
         * start failed. On success auto mode shows SIGNED or UNSIGN from the pile's mark, and
         * manual mode shows STOP. The HUD is closed in finally, even if this throws.
         */
        @Override
        protected void onPostExecute(Boolean started) {
            try {
                BaseApp.setIsWork(started);

                if (started) {
                    ToastUtil.showMsg("开始记录");
                    boolean isAutoPiling = ConfigUtil.getInstance().getAutoStrategy();
                    if (isAutoPiling) {
                        if (pile.getIsFirst() == PileOpenStateEnum.SIGN.getMode()) {
                            workmodel = WORKMODEL.SIGNED;
                        } else {
                            workmodel = WORKMODEL.UNSIGN;
                        }
                    } else {
                        workmodel = WORKMODEL.STOP;
                    }
                    mBtnStart.setText(workmodel.title);
                } else {
                    ToastUtil.showMsg("" + msg);
                }
            } catch (Exception ex) {
                Log.e(TAG, "Start Exception:" + ex.getMessage());
            } finally {
                DialogUtils.dimissDialog(dialog);
            }
        }
    }


    /**
     * Closes the current work. With strategy true it also switches strategy once done; the
     * strategy dialog passes true when work is running, the other callers pass false.
     * doInBackground decides what happens to the pile, and onPostExecute always unbinds the
     * process and resets the screen.
     */
    @SuppressLint("StaticFieldLeak")
    class FinshWorkTask extends AsyncTask<Void, Void, Boolean> {

        private KProgressHUD hud;
        private boolean strategy;

        FinshWorkTask(KProgressHUD hud, boolean strategy) {
            this.hud = hud;
            this.strategy = strategy;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        protected Boolean doInBackground(Void... voids) {
            // Stays false when the process has no WorkShop or when an exception is caught, so the
            // success toast and the zone reload are skipped.
            boolean result = false;
            try {
                WorkShop workShop = CanBus.Instance().getProcess().getWorkShop();
                if (workShop != null) {
                    PilePointModel temp = currentPile.clone();

                    ReportModel report = workShop.getReport();

                    float drillDepth = report.getPileDrillDepth();
                    float min = ConfigUtil.getInstance().getWorkMinDepth();

                    // A drilled depth below the configured minimum means the rig only passed over.
                    // Example: minimum 1.0 and depth 0.4 put the pile back to first-open and
                    // unfinished with its material cleared, saved locally only. The actual X, Y
                    // and H are copied from currentPile, not from the WorkShop.
                    if (drillDepth < min) {
                        //经过
                        Log.d(TAG, "经过桩点未打");

                        PilePointDao disDao = new PilePointDaoImpl();
                        temp.setIsFirst(PileOpenStateEnum.ISFIRST.getMode());
                        temp.setIsFinish(PileFinishStateEnum.UNFINISH.getMode());
                        temp.setInfactX(currentPile.getInfactX());
                        temp.setInfactY(currentPile.getInfactY());
                        temp.setInfactH(currentPile.getInfactH());
                        temp.setMaterial(null);

                        SqlParam disParam = new SqlParam.Builder(PilePointModel.class).selection("UUID = ?", new String[]{temp.getUUID()}).build();
                        disDao.update(disParam, new UpdateCallback() {
                            @Override
                            public ContentValues updateReal(int position) {
                                return temp.getContentValues();
                            }
                        });
                        result = true;
                    } else {
                        // A marked (SIGN) pile that was drilled deep enough is logged and counts
                        // as success, with nothing saved or uploaded.
                        if (currentPile.getIsFirst() == PileOpenStateEnum.SIGN.getMode()) {
                            Log.d(TAG, "异常点");
                            result = true;
                        } else {
                            //修改属性
                            report.setHolePeople(SysOperator.getUserName());
                            report.setPilePeople(SysOperator.getUserName());
                            report.setRemarks("");
                            report.setStatus("0");
                            //报表的校验
                            report.setGeoCondition("");
                            report.setConclusion("");
                            report.setRemarks("");

                            report.setHolePhone(SysOperator.getUserName());
                            report.setPilePhone("");

                            //桩信息与打桩报表共用
                            report.setPileDiameter(temp.getPileDiameter());
                            report.setCooileTop(temp.getCooileTop());
                            report.setTopHeight(temp.getTopHeight());

                            temp.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());  //下次可以打桩
                            temp.setIsFinish(PileFinishStateEnum.FINISH.getMode());
                            temp.setInfactX(workShop.pilePointModel.getInfactX());
                            temp.setInfactY(workShop.pilePointModel.getInfactY());
                            temp.setInfactH(workShop.pilePointModel.getInfactH());
                            CanBus.Instance().getBusiness().getBusinessComponent().uploadResult(report, temp, null);

                            Thread.sleep(1000);
                            result = true;

                        }
                    }
                }
            } catch (Exception ex) {
                LogToFile.e(TAG, "FinishWorkTask:" + ex.getMessage());
            }
            return result;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        protected void onPostExecute(Boolean result) {
            try {
                // The process is unbound whatever the result. Only on success are the current
                // zone's piles reloaded through the strategy data source, using the zone id in
                // SysOperator.
                stopWork();
                if (result) {
                    ToastUtil.showMsg("已加入上传队列");
                    //重新加载当前桩区数据
                    String siteIntervalId = SysOperator.getSiteIntervalId();
                    StrategyNode strategy = CanBus.Instance().getStrategy();
                    IDataSource source = strategy.getDataSource();
                    source.asynLoadData(siteIntervalId);
                }
                // The finished pile is kept as alreadyPile for positioning the pile list, and the
                // selection is cleared so the next pile must be chosen again.
                alreadyPile = currentPile.clone();
                currentPile = null;
                updateCurrentPile(null);
            } catch (Exception ex) {
                Log.e(TAG, "Stop Exception:" + ex.getMessage());
            } finally {
                // Runs even if the steps above throw. changeStrategy must come before initMenu,
                // because initMenu reads the flipped auto flag to choose the button state.
                BaseApp.setIsWork(false);
                if (strategy) {
                    changeStrategy();
                }
                initMenu();
                DialogUtils.dimissDialog(hud);
            }
        }
    }

    /**
     * Builds the WorkShop from the prepared start values and binds it as the process data source.
     * unBindDataSource in stopWork is its counterpart.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void startWork(PilePointModel mPilePointModel, int order, float x, float y, float depth, boolean isFilter, boolean is3D, float l1, float l2, boolean isFirst) {
        try {
            WorkShop work = new WorkShop(mPilePointModel, order, x, y, depth, isFilter, is3D, l1, l2, isFirst);
            CanBus.Instance().getProcess().bindDataSource(work, null);
        } catch (Exception ex) {
            Log.e(TAG, "startWork Exception:" + ex.getMessage());
        }
    }

    private void stopWork() {
        CanBus.Instance().getProcess().unBindDataSource(null);
    }

    /**
     * Closes the raw data file stream and waits 2 s with the HUD showing, then asks
     * ActivityManager to exit the app. Errors are only logged, so the exit runs even if closing
     * fails.
     */
    @SuppressLint("StaticFieldLeak")
    private class ExitTask extends AsyncTask<Void, Void, Boolean> {

        private KProgressHUD hud;

        ExitTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                //关闭文件流
                GetRawData.getIntance().closeFos();

                Thread.sleep(2000);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                DialogUtils.dimissDialog(hud);
                ActivityManager.getInstance().AppExit(BaseApp.mContext);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onDestroy() {
        // The bus subscriptions are removed before the activity is destroyed. System.exit(0) then
        // ends the whole process, so destroying this screen closes the app.
        unBind();
        super.onDestroy();
        System.exit(0);    //杀死进程
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Chosen on every resume, so a change made in the settings or calibration screens shows on
        // return. With the GNSS module on, method 0 picks the union label and any other method the
        // guide label; with it off, the plain calibration label is used.
        boolean isMoudle = ConfigUtil.getInstance().getGnssMoudle();
        if (isMoudle) {
            GnssModelSet set = ConfigUtil.getInstance().getGnssMoudleSet();
            int transMethod = set.getGnssModelMethod();
            if (transMethod == 0) {
                tvCalibration.setText(getResources().getString(R.string.guide_calibaration_union));
            } else {
                tvCalibration.setText(getResources().getString(R.string.guide_calibaration_guide));
            }
        } else {
            tvCalibration.setText(getResources().getString(R.string.guide_calibaration));
        }
    }

    //屏蔽Home键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 下拉状态栏
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // 禁止顶部状态栏下拉
        try {
            Object sbservice = getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = statusBarManager.getMethod("collapsePanels");
            collapse.invoke(sbservice);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
