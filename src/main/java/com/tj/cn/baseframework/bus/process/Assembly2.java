/*
 * Turns live sensor readings for one pile into a numbered stream of process records, and drives
 * the start report for this pile and the result upload for an earlier unfinished pile. Observers
 * bound on the CAN bus write shared fields. The mould frame sets position and offsets, and on the
 * first qualifying frame it sets the actual pile position. The hall, inclination and depth sensors
 * set current, tilt and a reference height. The length-meter callback reads all of these, filters
 * the depth, tracks the deepest point and fill amount, and hands each record to the
 * ProcessTrackSubject observers. Report tasks run with a delay on a scheduled pool that cancelPoll
 * shuts down.
 */
package com.tj.cn.baseframework.bus.process;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.depth.DepthObserver;
import com.tj.cn.baseframework.bus.sensor.expand.depth.DepthServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.uploaddata.UploadServer;
import com.tj.cn.baseframework.bus.upload.BusinessComponent;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Assembly2 {
    private ProcessTrackSubject subject;
    /**
     * The pile being worked. The mould callback writes its actual position into it, and the start
     * and result reports read from it.
     */
    private PilePointModel models;
    private boolean isFirst;
    /**
     * Latest mould position, copied into every process record. cz is also the base for the height
     * difference in 3D mode.
     */
    private double cx;
    private double cy;
    private double cz;
    /**
     * GPS altitude from the mould frame, used only by the 3D depth formula.
     */
    private double elevation;
    /**
     * Drilling must reach this depth before the mould callback records the start position or
     * checks for an unfinished pile.
     */
    private float minDepth;
    /**
     * Reference coordinates passed in at construction. Each mould frame subtracts them from its
     * position to get dltaX and dltaY.
     */
    private float infectX;
    private float infextY;
    /**
     * Reference height for the 3D depth formula. It starts from config and is replaced by each
     * RTK-fixed height from the depth sensor.
     */
    private float h3;
    private float l1;
    private float l2;
    private float group;
    private boolean is3d=false;
    /**
     * Last filtered depth, written only by the length-meter callback.
     */
    private float depth;
    /**
     * Deepest depth reached so far. It starts at the constructor value and only grows, when a
     * reading meets or passes it.
     */
    private float drillDepth;
    private float degreeX;
    private float degreeY;
    private float vertical;
    private float dltaX;
    private float dltaY;
    /**
     * Depth of the last accepted reading, the base for the 0.1 m and 2 m filters and for the
     * up/down decision.
     */
    private float lastDepth;
    private float angle;
    /**
     * Hall speed is stored as the record's electric value, and the average currents in the result
     * report are built from that value.
     */
    private int hallSpeed;
    private int hallDriection;

    private static final long INTERVAL = 10000;
    private ScheduledExecutorService pollingExecutor;
    private ScheduledFuture<?> future;
    private static final String TAG= "Assembly2";
    /**
     * Depth changes smaller than this (0.1 m) are dropped as noise.
     */
    private static final float MINDIS=0.1f;
    private long lastCheckUnFinishTime=System.currentTimeMillis();
    /**
     * Sequence number for process records, incremented before each record is sent, so the first
     * record gets the constructor value plus one.
     */
    private AtomicInteger order;
    /**
     * Set by the first mould frame. In 3D mode, length readings are ignored until then, because
     * the formula needs elevation and cz.
     */
    private boolean isMouldInit;
    /**
     * Guards against scheduling a second unfinished-result check while one is pending. Both upload
     * callbacks clear it, and so does the catch in uploadUnfinish.
     */
    private boolean isRecord;

    /**
     * Counts consecutive readings that did not go deeper. It is reset by any deeper reading.
     */
    private AtomicInteger upCount=new AtomicInteger(0);
    private static final int MAX_UP_COUNT=10;
    /**
     * Running fill amount: the sum of each new-depth gain since the last reset. It is zeroed at
     * the surface or after more than MAX_UP_COUNT lifts in a row.
     */
    private float canister=0f;
    /**
     * A jump of more than 2 m between readings is not recorded. It only moves the base, so the
     * next reading is measured from the new depth.
     */
    private static final float MAXDIS=2;
    private PileWorkStateEnum isUp= PileWorkStateEnum.DOWN;
    /**
     * When true, the mould callback writes random tilt values in place of inclinometer data.
     */
    private boolean isFilter=false;
    /**
     * UUID of a pile whose result may still need uploading. Once it equals this pile's UUID, the
     * mould callback schedules no check.
     */
    private String unFinishUuid="";
    private boolean isClear =true;
    /**
     * Reads h3, the minimum depth, the work group height and the stored unfinished pile from
     * ConfigUtil. No sensor is bound here; the bind methods must be called afterwards.
     */
    public Assembly2(PilePointModel model,float infectX,float infectY,float drillDepth,int order,boolean isFilter,boolean is3d,float l1,float l2,boolean isFirst){
        this.models =model;
        this.infectX=infectX;
        this.infextY=infectY;
        this.drillDepth=drillDepth;
        this.order=new AtomicInteger(order);
        this.isFilter=isFilter;
        this.is3d=is3d;
        this.l1 = l1;
        this.l2 = l2;
        this.isFirst=isFirst;
        h3=ConfigUtil.getInstance().getH3();
        minDepth=ConfigUtil.getInstance().getWorkMinDepth();
        group=ConfigUtil.getInstance().getWorkGroup();
        unFinishUuid=ConfigUtil.getInstance().getUnFinishPile();
        // With no stored unfinished pile, using this pile's UUID makes the two UUIDs equal, so
        // CheckResult is never scheduled.
        if(TextUtils.isEmpty(unFinishUuid)){
            unFinishUuid=models.getUUID();
        }
        subject=new ProcessTrackSubject();
        // A pool of three threads. polling runs one-shot delayed tasks on it, and nothing here
        // schedules a repeating task.
        pollingExecutor=Executors.newScheduledThreadPool(3);
    }

    /**
     * Observers are keyed by tag and receive both processTrack and displayTrack for every accepted
     * length reading.
     */
    public void bindProcessTrackObserver(String tag,ProcessTrackObserver observer){
        if(subject!=null) {
            subject.addObserver(tag, observer);
        }
    }

    public void unBindProcessTrackObserver(String tag){
        if(subject!=null) {
            subject.removeObserver(tag);

        }
    }

    /**
     * 实例化施工过程数据
     * @param currentX 当前横坐标
     * @param currentY 当前纵坐标
     * @param currentH 当前高程
     * @param isUp 是否提升
     * @param dx x偏移值
     * @param dy y偏移值
     * @param depth 下钻深度
     * @param drillDepth 最大钻深
     * @param x 倾斜仪x
     * @param y 倾斜仪y
     * @param v 垂直度
     * @param per 电流量
     * @param dir 方向
     * @param angle 角度
     * @return
     */
    private PilingProcessModel getPilingProcess(double currentX,
                                                double currentY,
                                                double currentH,
                                                int isUp ,
                                                float dx,
                                                float dy,
                                                float depth,
                                                float drillDepth,
                                                float x,
                                                float y,
                                                float v,
                                                int per,
                                                int dir,float angle){
        // Each record carries the pile UUID and an NTP timestamp, so the records can be grouped
        // and ordered per pile in storage.
        PilingProcessModel process=new PilingProcessModel();
        process.setUUID(models.getUUID());
        process.setCurrentX(currentX);
        process.setCurrentY(currentY);
        // The height difference arrives as a double and is narrowed to float.
        process.setCurrentH((float)currentH);
        process.setIsUp(isUp);//是否下钻
        process.setOffsetX(dx);
        process.setOffsetY(dy);
        process.setOffsetZ(depth);
        process.setDrillingDepth(drillDepth);
        process.setDegreeX(x);
        process.setDegreeY(y);
        process.setVerticality(v);
        process.setElectric(per);
        // The angle is stored as a whole number in hundredths, truncated. For example, 12.345
        // becomes 1234.
        process.setNumber((int)(angle*100));
        process.setTimetemp(NTP.currentTimeMillis());
        return process;
    }
    /**
     *绑定工艺组件
     */
    public void bindMouldComponent(final boolean isBind){
        // The bind methods quietly do nothing if the bus node or component is missing. Unbinding
        // removes the observer registered under TAG.
        MouldNode node = CanBus.Instance().getMould();
        if(node!=null) {
            MouldComponent component=node.getMould();
            if(component!=null){
                if(isBind){
                    component.bindSubject(TAG, new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack data) {
                            try {
                                isMouldInit=true;
                                // Start actions wait until drilling has reached minDepth, so a
                                // frame at the surface neither sets the position nor starts a
                                // check.
                                if(drillDepth>=minDepth){
                                    // isFirst is cleared at once so later frames skip this block.
                                    // If the start report fails, HeartDamon sets it true again,
                                    // and the next qualifying frame records a fresh position and
                                    // schedules another report.
                                    if(isFirst){
                                        isFirst=false;
                                        Point3D pCurrent=new Point3D();
                                        pCurrent.x=data.getMouldX();
                                        pCurrent.y=data.getMouldY();
                                        // The height stored is the configured work group value,
                                        // not the mould height.
                                        pCurrent.z=group;
                                        models.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());
                                        models.setInfactX(pCurrent.x);
                                        models.setInfactY(pCurrent.y);
                                        models.setInfactH((float)pCurrent.z);
                                        // The report is sent 2 s later on the pool, after models
                                        // has been updated with the actual position, because
                                        // postResult reads InfactX, InfactY and InfactH from it.
                                        polling(new HeartDamon(),2000);//开钻正式提交服务器
                                    }
                                    if (!TextUtils.isEmpty(unFinishUuid)) {
                                        String uuid=models.getUUID();
                                        // isRecord is set before scheduling, so that frames
                                        // arriving during the 2 s delay and the upload do not
                                        // queue more checks.
                                        if(!uuid.equals(unFinishUuid)&&!isRecord) {
                                            isRecord=true;
                                            Log.d("Test", "监测当前是否有未上传成果");
                                            polling(new CheckResult(),2000);
                                        }
                                    }
                                }
                                cx = data.getMouldX();
                                cy = data.getMouldY();
                                cz = data.getMouldH();
                                elevation = data.getAltGps();
                                angle = (float)data.getAngle();
                                if(isFilter){//模拟倾角仪数据
                                    degreeX = (float) (Math.random() * 0.4f);
                                    degreeY = (float)(Math.random()*0.4f);
                                    // Tilt values are random in [0, 0.4) degrees. Verticality is
                                    // 100 * sqrt(tan²x + tan²y); for x = y = 0.3°, tan is about
                                    // 0.005236, giving about 0.74.
                                    vertical= (float)(100 * Math.sqrt(Math.pow(Math.tan(Math.toRadians(degreeX)), 2) + Math.pow(Math.tan(Math.toRadians(degreeY)), 2)));
                                }
                                // Offsets are the current position minus the reference passed in
                                // at construction, in the mould's units.
                                dltaX = (float)(data.getMouldX()-infectX);
                                dltaY = (float)(data.getMouldY()-infextY);

                                // The length callback also sets this state. Since that callback
                                // leaves lastDepth equal to depth after each accepted reading, a
                                // mould frame between readings yields UP.
                                isUp= depth > lastDepth ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else{
                    component.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * 绑定长度计
     */
    public void bindEncoder(final boolean isBind){
        SsmNode ssm = CanBus.Instance().getSsm();
        if(ssm!=null) {
            EncoderServer encoder = (EncoderServer) ssm.get("SSM_ENCODER");
            if(encoder!=null){
                if(isBind){
                    encoder.bindSubject(TAG, new EncoderObserver() {
                        @Override
                        public void notifyLength(float value) {
                            // Outside 3D mode, the record's height field is simply the mould
                            // height cz.
                            double  dltaH=cz;
                            if(is3d) {//使用3d防斜功能
                                if(!isMouldInit){
                                    return ;
                                }
                                // Worked example: l2 = 1.5, elevation = 10.2 and h3 = 9.0 give
                                // depth1 = 0.3; a raw length of 4.0 gives depth 4.3. With cz = 12
                                // and l1 = 2, depth2 = 12 - 3.2 = 8.8, so dltaH = 8.8 - 4.3 = 4.5.
                                double depth1 = l2 - (elevation - h3);
                                depth = (float) (value + depth1);
                                double depth2=cz-(l1+l2-depth1);
                                dltaH=depth2-depth;
                            }else{//普通长度计
                                depth=value;
                            }
                            // With lastDepth at 3.00, a reading of 3.05 is dropped. A reading of
                            // 5.5 is a 2.5 m jump, so it only moves lastDepth to 5.5 and produces
                            // no record.
                            double dlat = Math.abs(depth - lastDepth);
                            if (dlat < MINDIS) {
                                return;
                            }
                            if (dlat > MAXDIS) {
                                lastDepth = depth;
                                return;
                            }
                            isUp= depth > lastDepth ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;

                            Log.d(TAG, "当前深:" + depth + "-最深:" + drillDepth + "-桶深:" + canister);
                            boolean isDrill=false;
                            // A new deepest point adds its gain to the fill amount. For example,
                            // drillDepth 4.0 and depth 4.3 add 0.3 and raise drillDepth to 4.3. A
                            // reading equal to drillDepth adds 0 but still counts as drilling.
                            if (depth >= drillDepth) {//正在下钻
                                canister = canister + (depth - drillDepth);
                                drillDepth = depth;
                                isDrill=true;
                                isClear =false;
                            }
                            //开始生产数据
                            PilingProcessModel process = getPilingProcess(
                                    cx,
                                    cy,
                                    dltaH,
                                    isUp.getState(),
                                    dltaX,
                                    dltaY,
                                    depth ,
                                    drillDepth,
                                    degreeX ,
                                    degreeY,
                                    vertical,
                                    hallSpeed,
                                    hallDriection,
                                    angle);
                            // lastDepth still holds the previous value here; it is updated only
                            // after this branch.
                            if(depth>0){
                                if((depth-lastDepth)>0){
                                    process.setPerfusionV(canister);
                                    if(isDrill){
                                        Log.d(TAG,"钻进上传过程数据:"+order.get()+":"+process.getDrillingDepth());
                                    }else{
                                        Log.d(TAG,"下放钻头");
                                    }
                                    upCount.set(0);
                                }else{
                                    // More than ten non-deeper readings in a row (the eleventh)
                                    // count as the bit being fully raised, so the fill amount
                                    // starts again from zero.
                                    if(upCount.incrementAndGet()>MAX_UP_COUNT){
                                        canister=0f;
                                        upCount.set(0);
                                        Log.d(TAG,"连续上提钻头 认为是完全提起来");
                                    }
                                    process.setPerfusionV(canister);
                                    Log.d(TAG,"上提钻头");
                                }
                            }else{//判定是否出土
                                // A depth of zero or less means the bit is out of the ground. The
                                // fill is zeroed, but the record is still numbered and sent below.
                                canister=0f;
                                process.setPerfusionV(canister);
                                Log.d(TAG,"出土");
                            }
                            // Updated before sending, so the 0.1 m and 2 m filters compare the
                            // next reading with this one.
                            lastDepth = depth;
                            if (subject != null) {
                                process.setOrderNumber(order.incrementAndGet());
                                Log.d("Test",models.getPileName()+"-生产数据:"+order.get());
                                subject.processTrack(process);//生产上传数据
                                subject.displayTrack(process);//正常绘制数据
                            }
                        }
                    });
                }else {
                    encoder.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * 打桩枪深度观察
     */
    public void bindDepth(final boolean isBind){
        SsmNode node = CanBus.Instance().getSsm();
        if(node!=null) {
            DepthServer depth = (DepthServer)node.get("SSM_DEPTH");
            if(depth!=null){
                if(isBind){
                    depth.bindSubject(TAG, new DepthObserver() {
                        @Override
                        public void notifyDepth(double B, double L, double H, int qos) {
                            if(qos== GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                                // Only RTK-fixed heights replace h3, so lower-quality fixes leave
                                // the last good value in place.
                                h3 = (float) H;
                            }
                        }
                    });
                }else{
                    depth.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * 绑定hall
     */
    public void bindHall(final boolean isBind){
        SsmNode node = CanBus.Instance().getSsm();
        if(node!=null) {
            HallServer hall=(HallServer)node.get("SSM_HALL");
            if(hall!=null){
                if(isBind){
                    hall.bindSubject(TAG, new HallObserver() {
                        @Override
                        public void hallValue(int speed, int direction) {
                            // Stored for the next length reading. getPilingProcess saves speed as
                            // the electric value.
                            hallDriection=direction;
                            hallSpeed=speed;
                        }
                    });
                }else {
                    hall.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * Tilt values from the inclinometer replace the stored ones. When isFilter is set, mould
     * frames overwrite them with random values.
     */
    public void bindInclination(final boolean isBind){
        SsmNode node = CanBus.Instance().getSsm();
        if(node!=null) {
            InclinationServer inclination =(InclinationServer)node.get("SSM_INCLINATION");
            if(inclination!=null){
                if(isBind){
                    inclination.bindSubject(TAG, new InclinationObserver() {
                        @Override
                        public void notifyAngle(float x, float y, float z, float v) {
                            degreeX=x;
                            degreeY=y;
                            vertical=v;
                        }
                    });
                }else {
                    inclination.unBindSubject(TAG);
                }
            }
        }
    }

    /**
     * 定时轮询操作
     */
    private ScheduledFuture<?> getFuture() {
        return future;
    }


    /**
     * Only the most recently scheduled task is kept, so cancelPoll can cancel at most that one. An
     * earlier pending task keeps running until the pool shuts down.
     */
    private void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    /**
     * 延时执行任务
     */
    private void polling(Runnable runnable,int timeout) {
        try {
            // Schedules a single run after the given delay in milliseconds. After cancelPoll has
            // shut the pool down, scheduling fails and the exception is only logged.
            ScheduledFuture<?> future = pollingExecutor.schedule(runnable, timeout, TimeUnit.MILLISECONDS);
            setFuture(future);
        } catch (Exception ex) {
            LogToFile.e("Test",  "polling Exception:" + ex.getMessage());
        }
    }

    /**
     * Always returns false, whether or not a task was cancelled. The pool is shut down too, since
     * the assembly is dropped once its work is unregistered.
     */
    public boolean cancelPoll() {
        ScheduledFuture<?> future = getFuture();
        if (future != null) {
            future.cancel( true);
        }
        // shutdown lets an already started task finish and rejects new ones. Pending delayed tasks
        // other than the cancelled one follow the executor's default shutdown policy.
        pollingExecutor.shutdown();
        return false;
    }

    /**
     * 上报第一孔数据
     * @param callback
     */
    private void postResult(PilePointModel pile, final HttpCallback callback){
        // A null pile name is sent as an empty string.
        String pileName = pile.getPileName()==null?"":pile.getPileName();
        String checkCode = SysOperator.getRandomCode();
        String  machineId = "482499112211820544";
        // The terminal id is read from config using the machine id string as the key.
        String terminalId = ConfigUtil.getInstance().get(machineId);
        String siteIntervalId = SysOperator.getSiteIntervalId();
        String actualOffsetX= DecimalConvert.numberFormat(pile.getInfactX(),"0.00");
        String actualOffsetY= DecimalConvert.numberFormat(pile.getInfactY(),"0.00");
        String actualOffsetZ= DecimalConvert.numberFormat(pile.getInfactH(),"0.00");
        String uuid=pile.getUUID();
        // The deviation is the absolute design-minus-actual distance converted to centimetres. For
        // example, 100.000 against 99.987 is 0.013 m, or 1.3 cm, which is then formatted with no
        // decimals.
        double deltaXcm=Math.abs(pile.getDesignX()-pile.getInfactX())*100;
        double deltaYcm=Math.abs(pile.getDesignY()-pile.getInfactY())*100;
        String deviationOffsetX=DecimalConvert.numberFormat(deltaXcm,"0");//偏位偏距横坐标
        String deviationOffsetY=DecimalConvert.numberFormat(deltaYcm,"0");//偏位偏距纵坐标
        UploadServer uploadServer=(UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        // The outer callback is optional. On error, it receives the message with a prefix added.
        uploadServer.UploadFirstPile2(pileName, checkCode, terminalId, machineId, uuid, siteIntervalId, actualOffsetX, actualOffsetY, actualOffsetZ, deviationOffsetX, deviationOffsetY, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                Log.d(TAG,"UploadFirstPile2上报成功:"+data);
                if(callback!=null)
                    callback.onSuccess(data);

            }

            @Override
            public void onError(String error) {
                Log.d(TAG,"UploadFirstPile2上报失败:"+error);
                if(callback!=null)
                    callback.onError("请求失败:"+error);
            }
        });

    }


    /**
     * 上传未上传的成果
     */
    private void uploadUnfinish(String uuid){
        try {
            // A one-element array lets the anonymous callback assign the loaded pile. The reads
            // below need queryReal to have run by the time query returns. If it has not, pile[0]
            // is null, and the exception lands in the catch at the end.
            final PilePointModel[] pile = new PilePointModel[1];
            pile[0]=null;
            PilePointDaoImpl impl=new PilePointDaoImpl();
            SqlParam sqlparam = new SqlParam.Builder(PilePointModel.class)
                    .selection("UUID = ?", new String[]{uuid})
                    .build();
            impl.query(sqlparam,new QueryCallback(){
                @Override
                protected void queryReal(Cursor cursor) {
                  pile[0]=new PilePointModel();
                  pile[0].fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String str) {

                }
            });
            final ReportModel model = new ReportModel();
            model.setRow(pile[0].getRow());
            model.setSequence(pile[0].getSequence());
            model.setCooileTop(pile[0].getCooileTop());
            model.setTopHeight(pile[0].getTopHeight());
            model.setDrillDiameter(pile[0].getPileDiameter());
            //#region 封装打桩起始时间，结束时间
            PilingProcessDao processDao=new PilingProcessDaoImpl();
            // Only downward records of that pile are used, ordered by sequence number, so the
            // first and last entries give the start and end of sinking.
            SqlParam processSql=new SqlParam.Builder("PilingProcessModel")
                    .selection("UUID = ? AND IsUp = ?",
                            new String[]{String.valueOf(pile[0].getUUID()),String.valueOf(PileWorkStateEnum.DOWN.getState())})
                    .orderBy("OrderNumber").build();
            List<PilingProcessModel> processList=processDao.queryAll(processSql);
            // With no records, all sinking times are set to now, the duration to zero, and depth
            // and current to zero.
            if (processList.size() == 0) {
                model.setSinkaTime(0L);
                model.setSinksTime(NTP.currentTimeMillis());
                model.setSinkeTime(NTP.currentTimeMillis());
                model.setPileDrillDepth(0.0f);
                model.setAvgElectirc(0);
            } else {
                PilingProcessModel front = processList.get(0);
                PilingProcessModel rear = processList.get(processList.size() - 1);
                long sinks = front.getTimetemp();
                model.setSinksTime(sinks);
                long sinke = rear.getTimetemp();
                model.setSinkeTime(sinke);
                long sinkaTime = sinke - sinks;
                // A negative duration, from out-of-order timestamps, is clamped to zero.
                if (sinkaTime < 0) {
                    model.setSinkaTime(0L);
                } else {
                    model.setSinkaTime(sinkaTime);
                }

                float drillingdeep = 0.0f;
                for (PilingProcessModel process : processList) {
                    if (drillingdeep < process.getDrillingDepth()) {
                        drillingdeep = process.getDrillingDepth();
                    }
                }
                model.setPileDrillDepth(drillingdeep);

                //#region 倾斜电压电流平均值
                float verticality=rear.getVerticality();
                model.setVerticality(verticality);
                // Holding current averages only records within 0.5 m of the last record's drill
                // depth. With rear depth 12.0, the threshold is 11.5, so records at 11.6 and 11.8
                // with electric 30 and 40 give 35.
                float minDepth = rear.getDrillingDepth() - 0.50f;
                int effiCount = 0, validCount = 0;
                float sumElectirc = 0.0f, sumHoldingI = 0.0f;
                for (PilingProcessModel process : processList) {
                    // Zero electric values are left out of both averages.
                    if (process.getElectric() != 0f) {
                        sumElectirc += process.getElectric();
                        if (process.getOffsetZ() >= minDepth) {
                            sumHoldingI += process.getElectric();
                            effiCount += 1;
                        }
                        validCount += 1;
                    }
                }
                // A count of zero is raised to one, so with no valid samples the average becomes 0
                // rather than a division by zero.
                if (validCount == 0) {
                    validCount = 1;
                }
                model.setAvgElectirc(sumElectirc / validCount);
                if (effiCount == 0) {
                    effiCount = 1;
                }
                model.setHoldingI(sumHoldingI / effiCount);
                //#endregion
            }
            // No lift phase is recorded, so the lift start and end are both now and the lift
            // duration is zero.
            model.setLiftsTime(NTP.currentTimeMillis());
            model.setLifteTime(NTP.currentTimeMillis());
            model.setLiftaTime(0L);
            //#endregion

            model.setPileDepthCount(processList.size());
            double deltaXcm=Math.abs((pile[0].getInfactX() - pile[0].getDesignX()))*100.0;
            double deltaYcm=Math.abs((pile[0].getInfactY() - pile[0].getDesignY()))*100.0;
            // Deviations are in centimetres truncated to int. For example, 0.0137 m becomes 1.37
            // cm, stored as 1.
            model.setHoleDeviationX((int)deltaXcm);
            model.setHoleDeviationY((int)deltaYcm);

            // The total time equals the sinking duration, because the lift duration is always zero
            // here.
            long timesTamp = model.getSinkaTime() + model.getLiftaTime();
            model.setTimesTamp(timesTamp);

            model.setHolePeople(SysOperator.getUserName());
            model.setPilePeople(SysOperator.getUserName());
            model.setRemarks("");
            model.setStatus("0");
            model.setGeoCondition("");
            model.setConclusion("");
            model.setRemarks("");
            model.setHolePhone(SysOperator.getUserName());
            model.setPilePhone("");
            model.setPileDiameter(pile[0].getPileDiameter());
            model.setCooileTop(pile[0].getCooileTop());
            model.setTopHeight(pile[0].getTopHeight());
            // The pile is marked UNFIRST on the copy passed to the upload, not on models.
            pile[0].setIsFirst(PileOpenStateEnum.UNFIRST.getMode());//结束打桩
            BusinessComponent component=CanBus.Instance().getBusiness().getBusinessComponent();
            component.uploadResult(model, pile[0], new UploadCallback() {
                @Override
                public void success(Object object) {
                    // On success, unFinishUuid becomes this pile's UUID, so later mould frames no
                    // longer schedule a check. On failure, only isRecord is cleared, so the next
                    // qualifying frame tries again.
                    isRecord=false;
                    unFinishUuid = models.getUUID();
                    LogToFile.e("Test", "上传成果成功:"+object.toString());
                }

                @Override
                public void failed(Object object) {
                    isRecord=false;
                    LogToFile.e("Test","上传成果失败:"+object.toString());
                }
            });
        }catch (Exception ex){
            LogToFile.e(TAG,"UploadUnFinishTask:"+ex.getMessage());
            // As after a failed upload, a later mould frame may check again.
            isRecord=false;
        }
    }

    class CheckResult implements Runnable {
        @Override
        public void run() {
            ExecutorService exs = Executors.newSingleThreadExecutor();
            try {
                Future<Boolean> future = exs.submit(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // The unfinished pile read at construction, not the stored one, which a
                        // start report of this pile may have moved to this pile meanwhile.
                        uploadUnfinish(unFinishUuid);
                        return true;
                    }
                });
                // The executor ends with its one task. get waits up to 30 s for it; past that, the
                // catch calls shutdownNow, which interrupts the running task.
                exs.shutdown();
                future.get(30, TimeUnit.SECONDS).booleanValue();
            } catch (Exception e) {
                exs.shutdownNow();
            }
        }
    }

    /**
     * 上报第一孔动作
     */
    class HeartDamon implements Runnable {
        @Override
        public void run() {
            ExecutorService exs = Executors.newSingleThreadExecutor();
            try {
                Future<Boolean> future = exs.submit(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        try {
                            postResult(models, new HttpCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    // On success, the pile row is updated with the values from
                                    // models, including the actual position and UNFIRST mark set
                                    // by the mould callback. Then this pile is stored as the
                                    // unfinished one for the next assembly to check.
                                    PilePointDao pileDao=new PilePointDaoImpl();
                                    SqlParam pileSql=new SqlParam.Builder("PilePointModel")
                                            .selection("UUID = ?", new String[]{models.getUUID()})
                                            .build();
                                    pileDao.update(pileSql, new UpdateCallback() {
                                        @Override
                                        public ContentValues updateReal(int i) {
                                            return models.getContentValues();
                                        }
                                    });
                                    ConfigUtil.getInstance().setUnFinishPile(models.getUUID());
                                    LogToFile.e("Test",  "开钻请求成功:"+data);
                                }

                                @Override
                                public void onError(String error) {
                                    LogToFile.e("Test", "开钻请求失败:" + error);
                                    // Setting isFirst again makes the next mould frame at or below
                                    // minDepth record the position and schedule another start
                                    // report.
                                    isFirst=true;
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                // As in CheckResult, the executor ends with its task, and a task still running
                // after 30 s is interrupted.
                exs.shutdown();
                future.get(30, TimeUnit.SECONDS).booleanValue();
            } catch (Exception e) {
                exs.shutdownNow();
            }
        }
    }
}
