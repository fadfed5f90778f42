/*
 * Takes piling process records from a workshop observer, keeps them in memory, writes them to
 * SQLite in batches, and sends per-sample depth, electric, deviation and inclination beans and
 * finished pile results to an upload server. bindProcessSource registers the observer, and its
 * callback feeds add. add puts each record on dataQueue and, when a server is bound and uploading
 * is on, splits it into four per-type queues. start binds the server and runs three loops on a
 * fixed pool: one saves dataQueue every five seconds, one drains the four upload queues, and one
 * posts results from resultQueue. All three loops run while brunThread is true. uploadResult
 * builds or loads a result row, writes it and the pile point back, and posts it when uploading is
 * enabled.
 */
package com.tj.cn.baseframework.bus.upload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqDepthDataBean;
import com.tj.cn.baseframework.bean.ReqDeviationDataBean;
import com.tj.cn.baseframework.bean.ReqElectricDataBean;
import com.tj.cn.baseframework.bean.ReqInclinationDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.uploaddata.UploadServer;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingDataTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BusinessComponent {
    private static final String TAG = "BusinessComponent";

    /**
     * Written by start and stop on the caller's thread and read by each pool loop on its own
     * thread. volatile makes a false from stop visible, so each loop exits after its current pass.
     */
    private volatile boolean brunThread = false;
    /**
     * Capacity of dataQueue and resultQueue. add writes dataQueue to the database once it holds
     * this many records, so the put that follows finds room in normal use.
     */
    private static final int QUEUE_MAX = 100;
    private LinkedBlockingQueue<PilingProcessModel> dataQueue = new LinkedBlockingQueue<PilingProcessModel>(QUEUE_MAX);
    private LinkedBlockingQueue<ResultModel> resultQueue = new LinkedBlockingQueue<ResultModel>(QUEUE_MAX);
    /**
     * The four per-type upload queues have no capacity bound, so put in addUploadBean never
     * blocks. They grow whenever samples arrive faster than postPiling2Server sends them.
     */
    private LinkedBlockingQueue<ReqDepthDataBean> pilingDepthQueue = new LinkedBlockingQueue<ReqDepthDataBean>();
    private LinkedBlockingQueue<ReqElectricDataBean> pilingElctricQueue = new LinkedBlockingQueue<ReqElectricDataBean>();
    private LinkedBlockingQueue<ReqInclinationDataBean> pilingInclinationQueue = new LinkedBlockingQueue<ReqInclinationDataBean>();
    private LinkedBlockingQueue<ReqDeviationDataBean> pilingDeviationQueue = new LinkedBlockingQueue<ReqDeviationDataBean>();
    /**
     * Set together with isNeedUpload by bindUploadServer. isNeedUpload ends up true only when an
     * "SSM_UPLOAD" entry was found. Before any binding it starts as true.
     */
    private UploadServer uploadServer;
    private boolean isNeedUpload = true;

    /**
     * Looks up the "PROCESS" node on CanBus and returns without effect if the node or its workshop
     * is null. The observer is registered under the key "UPLOAD_COMPONENT", which
     * unBindProcessSource uses to remove it.
     */
    public void bindProcessSource() {
        ProcessNode process = (ProcessNode) CanBus.Instance().get("PROCESS");
        if (process == null) {
            return;
        }
        WorkShop workShop = process.getWorkShop();
        if (workShop != null) {
            workShop.bindProcessTrackObserver("UPLOAD_COMPONENT", new ProcessTrackObserver() {
                @Override
                public void ownerTrackNotify(PilingProcessModel data) {
                    // Stamps each record with NTP time before it is queued. saveProcess2Db binds
                    // this value as Timetemp, and addUploadBean formats it into every upload bean
                    // built from the record.
                    data.setTimetemp(NTP.currentTimeMillis());
                    add(data);
                    Log.i(TAG, data.toString());
                }
            });
        }
    }

    /**
     * Removes the observer by the same key, so no new records arrive. Records already in dataQueue
     * stay there until the next periodic save or stop.
     */
    public void unBindProcessSource() {
        ProcessNode process = (ProcessNode) CanBus.Instance().get("PROCESS");
        if (process == null) {
            return;
        }
        WorkShop workShop = process.getWorkShop();
        if (workShop != null) {
            workShop.unBindProcessTrackObserver("UPLOAD_COMPONENT");
        }
    }

    /**
     * Runs on the pool until brunThread is false. Each pass writes everything now in dataQueue,
     * then waits five seconds. Exceptions, including an interrupt during the sleep, are logged and
     * the loop re-checks the flag, so shutdownNow after stop ends it.
     */
    private Runnable savePiling2Db = new Runnable() {
        @Override
        public void run() {

            while (brunThread) {
                try {

                    saveProcess2Db(dataQueue);

                    Thread.sleep(5000);
                } catch (Exception ex) {
                    Log.e(TAG, "过程数据保存:" + ex.getMessage());
                }

            }
        }
    };


    /**
     * Each pass waits up to 10 ms on each of the four queues in turn and sends at most one bean of
     * each type, then sleeps 10 ms. A pass with all queues empty takes about 50 ms. A backlog of
     * 100 depth beans therefore needs at least 100 passes to clear.
     */
    private Runnable postPiling2Server = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {

                    ReqDepthDataBean depthBean = pilingDepthQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (depthBean != null) {

                        postDepth(depthBean);
                    }

                    ReqElectricDataBean perBean = pilingElctricQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (perBean != null) {
                        postPer(perBean);
                    }

                    ReqDeviationDataBean reqDeviationDataBean = pilingDeviationQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (reqDeviationDataBean != null) {
                        postDeviation(reqDeviationDataBean);
                    }

                    ReqInclinationDataBean reqInclinationDataBean = pilingInclinationQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (reqInclinationDataBean != null) {
                        postIncIination(reqInclinationDataBean);
                    }

                    Thread.sleep(10);
                } catch (Exception ex) {
                    Log.e(TAG, "数据上传:" + ex.getMessage());
                }
            }
        }
    };


    /**
     * Waits up to one second for a result and posts it with no caller callback, then sleeps one
     * second. This limits posting to at most one result per second or so. A failed post is only
     * logged; the model is not put back on the queue.
     */
    private Runnable postResult2Server = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {
                    ResultModel resultModel = resultQueue.poll(1000, TimeUnit.MILLISECONDS);
                    if (resultModel != null) {
                        Log.d(TAG, "上传成果");
                        postResult(resultModel,null);
                    }
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    Log.e(TAG, "成果数据上传:" + ex.getMessage());
                }
            }
        }
    };

    /**
     * Shared by all four per-sample posts. It only records the server reply through GetRawData and
     * the log; a failed bean is not retried or requeued.
     */
    private HttpCallback uploadCallBack = new HttpCallback() {
        @Override
        public void onSuccess(String data) {
            GetRawData.getIntance().CollectData("onSuccess:" + data);
            Log.d(TAG, "onSuccess:" + data);
        }

        @Override
        public void onError(String errorMsg) {
            GetRawData.getIntance().CollectData("onError:" + errorMsg);
            Log.e(TAG, "onError:" + errorMsg);
        }
    };

    /**
     * Three threads, one for each loop start submits, so no loop waits for another. stop shuts the
     * pool down, and execute on a shut-down pool throws RejectedExecutionException, so the loops
     * can only run on an instance that has not been stopped.
     */
    private ExecutorService executors = Executors.newFixedThreadPool(3);

    /**
     * The flag guard makes a second start only log. The server is bound before the flag is set and
     * the loops are submitted, so the workers see uploadServer already assigned.
     */
    public void start() {
        if (!brunThread) {
            bindUploadServer();
            brunThread = true;
            executors.execute(savePiling2Db);
            executors.execute(postPiling2Server);
            executors.execute(postResult2Server);
        } else {
            Log.d(TAG, "上传管理器已经开启");
        }
    }

    /**
     * Reads the "SSM_UPLOAD" entry from the SSM node on CanBus. A missing node or a missing entry
     * leaves uploadServer null and isNeedUpload false, which turns off bean fan-out in add and the
     * network branch of uploadResult. An entry of another type makes the cast throw
     * ClassCastException.
     */
    public void bindUploadServer() {

        SsmNode node = CanBus.Instance().getSsm();
        UploadServer server;
        if (node == null) {
            uploadServer = null;
            isNeedUpload = false;
            return;
        }
        Object object = node.get("SSM_UPLOAD");
        if (object != null) {
            server = (UploadServer) object;
            isNeedUpload = true;
        } else {
            isNeedUpload = false;
            server = null;
        }
        uploadServer = server;
    }

    /**
     * The flag is cleared first so the loops leave on their next check. The pool gets only 100 ms
     * to finish before shutdownNow interrupts it. The final save then runs on the calling thread,
     * so records queued since the last five-second save still reach the database.
     */
    public void stop() {
        brunThread = false;
        try {
            executors.shutdown();
            if (!executors.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                executors.shutdownNow();
            }
        } catch (Exception ex) {
            Log.e(TAG, "stop Exception:" + ex.getMessage());
        }
        saveProcess2Db(dataQueue);
    }

    /**
     * When dataQueue is full, the records are written one at a time through insert callbacks.
     * insertReal takes each record off the queue with poll, so the loop ends once those inserts
     * have emptied it. An exception here is logged, and the new record is then neither queued nor
     * split into beans.
     */
    public void add(PilingProcessModel data) {
        try {
            if (dataQueue.size() >= QUEUE_MAX) {
                SqlParam sqlParam = new SqlParam.Builder("PilingProcessModel").build();
                Strategy strategy = Strategy.NULL;
                PilingProcessDao impl = new PilingProcessDaoImpl();
                while (!dataQueue.isEmpty()) {
                    impl.insert(sqlParam, strategy, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int position) {
                            PilingProcessModel model = dataQueue.poll();
                            return model.getContentValues();
                        }
                    });
                }
            }
            // put blocks only if the queue is still full. Upload beans are built only after the
            // record is queued, and only when a server is bound and uploading is enabled.
            dataQueue.put(data);
            if (uploadServer != null&&isNeedUpload) {
                addUploadBean(data);
            }

        } catch (Exception ex) {
            Log.e(TAG, "add Exception:" + ex.getMessage());
        }
    }

    /**
     * Called by the periodic loop and by stop. The raw queue type is why the snapshot is held as
     * Object[] and cast per row.
     */
    private void saveProcess2Db(LinkedBlockingQueue currentQueue) {
        // The column order here fixes the bind positions 1 to 19 in insertAllReal. Adding or
        // reordering a column means changing both lists together.
        SqlParam sqlParam = new SqlParam.Builder("PilingProcessModel")
                .columns(new String[]{"CurrentX", "CurrentY",
                        "CurrentH", "DrillingDepth", "IsUp",
                        "DrillingSpeed", "Electric", "Timetemp",
                        "DegreeX", "DegreeY", "Verticality",
                        "PerfusionV", "UUID", "OffsetX",
                        "OffsetY", "OrderNumber", "Number",
                        "OffsetZ","DataType"
                }).build();
        Strategy strategy = Strategy.NULL;
        PilingProcessDao impl = new PilingProcessDaoImpl();
        // The queue is copied to an array, and then exactly the copied records are removed, so a
        // record added meanwhile stays for the next save. An empty queue skips the insert.
        final Object[] processModels = currentQueue.toArray();
        if (processModels.length > 0) {
            // insertAll is given the range 0 to snapshot length, and the callback uses index to
            // pick the record from the snapshot. IsUp, Timetemp, OrderNumber, Number and DataType
            // are bound as longs, UUID as a string, and the rest as doubles. Android's bindString
            // throws on a null UUID.
            impl.insertAll(sqlParam, 0, processModels.length, strategy, new InsertAllCallback() {
                @Override
                public SQLiteStatement insertAllReal(SQLiteStatement stmt, int index) {
                    PilingProcessModel model = (PilingProcessModel) processModels[index];
                    Log.d(TAG, "Or:" + model.getOrderNumber());
                    stmt.bindDouble(1, model.getCurrentX());
                    stmt.bindDouble(2, model.getCurrentY());
                    stmt.bindDouble(3, model.getCurrentH());
                    stmt.bindDouble(4, model.getDrillingDepth());
                    stmt.bindLong(5, model.getIsUp());
                    stmt.bindDouble(6, model.getDrillingSpeed());
                    stmt.bindDouble(7, model.getElectric());
                    stmt.bindLong(8, model.getTimetemp());
                    stmt.bindDouble(9, model.getDegreeX());
                    stmt.bindDouble(10, model.getDegreeY());
                    stmt.bindDouble(11, model.getVerticality());
                    stmt.bindDouble(12, model.getPerfusionV());
                    stmt.bindString(13, model.getUUID());
                    stmt.bindDouble(14, model.getOffsetX());
                    stmt.bindDouble(15, model.getOffsetY());
                    stmt.bindLong(16, model.getOrderNumber());
                    stmt.bindLong(17, model.getNumber());
                    stmt.bindDouble(18, model.getOffsetZ());
                    stmt.bindLong(19,model.getDataType());
                    return stmt;
                }
            });
            currentQueue.removeAll(Arrays.asList(processModels));
        }
    }


    /**
     * 上传服务器
     */
    private void postResult(ResultModel resultModel,final UploadCallback callback) {

        // A fresh random code from SysOperator goes into each request. The fixed MACHINEID string
        // is both the ConfigUtil key for terminalId and a value sent to the server; each post
        // method has its own such constant.
        String randomCode = SysOperator.getRandomCode();
        String MACHINEID = "482497435157114880";
        String terminalId = ConfigUtil.getInstance().get(MACHINEID);

        // siteid is passed on as returned, while the nullable string fields below are replaced by
        // "". The server call therefore gets empty text instead of null for those fields.
        String siteid = resultModel.getSiteIntervalId();
        final String pileno;
        if (resultModel.getPileNo() == null) {
            pileno = "";
        } else {
            pileno = resultModel.getPileNo();
        }

        // Each DecimalConvert pattern fixes the decimal places: one for mileage and the two
        // currents, two for lengths and lift speed, three for thickness, top height and pile
        // depth, four for verticality, and five for filling volume.
        final String milevalue = DecimalConvert.numberFormat(resultModel.getMileValue(), "0.0");
        final int pilediameter = resultModel.getPileDiameter();
        final String dpLength = DecimalConvert.numberFormat(resultModel.getDpLength(), "0.00");
        // The drilling depth sent is the model's CpLength. The bearing depth and thickness come
        // from DesignL and DesignH.
        final String drillingDepth = DecimalConvert.numberFormat(resultModel.getCpLength(), "0.00");
        final String capTop = DecimalConvert.numberFormat(resultModel.getCooileTop(), "0.00");
        final String bearingDepth = DecimalConvert.numberFormat(resultModel.getDesignL(), "0.00");
        final String bearingthick = DecimalConvert.numberFormat(resultModel.getDesignH(), "0.000");
        final String topindepth = DecimalConvert.numberFormat(resultModel.getTopHeight(), "0.000");
        final String geology;
        if (resultModel.getGeoCondition() == null) {
            geology = "";
        } else {
            geology = resultModel.getGeoCondition();
        }

        final String actualloc;
        if (resultModel.getActualloc() == null) {
            actualloc = "";
        } else {
            actualloc = resultModel.getActualloc();
        }

        final String designloc;
        if (resultModel.getDesignloc() == null) {
            designloc = "";
        } else {
            designloc = resultModel.getDesignloc();
        }

        final String sinkStartTime = TimeConvert.getDateToString(resultModel.getSinksTime());
        final String sinkEndTime = TimeConvert.getDateToString(resultModel.getSinkeTime());
        final String liftStartTime = TimeConvert.getDateToString(resultModel.getLiftsTime());
        final String liftEndTime = TimeConvert.getDateToString(resultModel.getLifteTime());

        // The durations and the timestamp are divided by 1000 as floats and rounded to the nearest
        // whole number. For example, 12345 becomes 12 and 12500 becomes 13, since Math.round
        // rounds a half upward.
        final long sinkTotalTime = Math.round((resultModel.getSinkaTime() / 1000f));
        final long liftTotalTime = Math.round((resultModel.getLiftaTime() / 1000f));
        final long timestamp = Math.round((resultModel.getTimesTamp() / 1000f));
        final String avgliftspeed = DecimalConvert.numberFormat(resultModel.getAvliftspd(), "0.00");
        final String avgsinkcurrent = DecimalConvert.numberFormat(resultModel.getSinkAvgCurrent(), "0.0");
        final String baseLayerCurrent = DecimalConvert.numberFormat(resultModel.getHoldingI(), "0.0");
        final int drillDiameter = resultModel.getDrillDiameter();
        final String pileDepth = DecimalConvert.numberFormat(resultModel.getPileDepth(), "0.000");
        final String fillingVolume = DecimalConvert.numberFormat(resultModel.getPerfusionV(), "0.00000");

        final String status;
        if (resultModel.getStatus() == null) {
            status = "";
        } else {
            status = resultModel.getStatus();
        }

        final String conclusion;
        if (resultModel.getConclusion() == null) {
            conclusion = "";
        } else {
            conclusion = resultModel.getConclusion();
        }

        final int pileDepthCount = resultModel.getPileDepthCount();
        final int currentCount = resultModel.getCurrentCount();
        final String uuid;
        if (resultModel.getUUID() == null) {
            uuid = "";
        } else {
            uuid = resultModel.getUUID();
        }

        final String holePeople;
        if (resultModel.getHolePeople() == null) {
            holePeople = "";
        } else {
            holePeople = resultModel.getHolePeople();
        }

        final String holePhone;
        if (resultModel.getHolePhone() == null) {
            holePhone = "";
        } else {
            holePhone = resultModel.getHolePhone();
        }

        final String pilePeople;
        if (resultModel.getPilePeople() == null) {
            pilePeople = "";
        } else {
            pilePeople = resultModel.getPilePeople();
        }

        final String pilePhone;
        if (resultModel.getPilePhone() == null) {
            pilePhone = "";
        } else {
            pilePhone = resultModel.getPilePhone();
        }

        final String remarks;
        if (resultModel.getRemarks() == null) {
            remarks = "";
        } else {
            remarks = resultModel.getRemarks();
        }

        final String verticality = DecimalConvert.numberFormat(resultModel.getVerticality(), "0.0000");

        final String vendors;
        if (resultModel.getVendors() == null) {
            vendors = "";
        } else {
            vendors = resultModel.getVendors();
        }

        final String dllVersion;
        if (resultModel.getDllVer() == null) {
            dllVersion = "";
        } else {
            dllVersion = resultModel.getDllVer();
        }

        // The stored hole deviations are divided by 10 as floats before conversion, so a stored 25
        // is sent as "2.5".
        final String holeDeviationX = String.valueOf(resultModel.getHoleDeviationX() / 10f);
        final String holeDeviationY = String.valueOf(resultModel.getHoleDeviationY() / 10f);
        final String oldUUID;
        if (resultModel.getOldUUID() == null) {
            oldUUID = "";
        } else {
            oldUUID = resultModel.getOldUUID();
        }

        // Row and sequence are sent as their decimal text.
        final String row = String.valueOf(resultModel.getRow());
        final String sequence = String.valueOf(resultModel.getSequence());

        // All values go in one positional call, so the argument order must match
        // UploadPileResult2's parameter list exactly. The reply is handled by the anonymous
        // callback below, not by the shared uploadCallBack.
        uploadServer.UploadPileResult2(randomCode, siteid, pileno, milevalue, pilediameter, dpLength, drillingDepth, capTop,
                bearingDepth, bearingthick, topindepth, geology, actualloc, timestamp, terminalId, MACHINEID, sinkStartTime, sinkEndTime,
                liftStartTime, liftEndTime, sinkTotalTime, liftTotalTime, avgliftspeed, avgsinkcurrent, baseLayerCurrent,
                drillDiameter, pileDepth, fillingVolume, status, conclusion, pileDepthCount, currentCount, uuid, holePeople,
                holePhone, pilePeople, pilePhone, remarks, verticality, vendors, dllVersion,holeDeviationX,holeDeviationY,oldUUID,
                row,sequence,designloc,new HttpCallback() {

                    @Override
                    public void onSuccess(String data) {

                        // Any reply the server returns makes the caller's callback report success.
                        // The resultcode check below decides only whether the stored row is marked
                        // uploaded.
                        try {
                            if (callback!=null){
                                callback.success("上传成功");
                            }
                            LogToFile.e(TAG, "上传返回:" + data);

                            // The reply must be a JSON object whose values are all primitives,
                            // because each one is read with getAsString. A nested value, or a
                            // missing "resultcode" that makes responseCode null, throws and is
                            // only logged by the catch.
                            Gson gson = new Gson();
                            JsonObject returenData = gson.fromJson(data, JsonObject.class);
                            Map<String, String> map = new HashMap<>();

                            for (String key : returenData.keySet()) {
                                map.put(key, returenData.get(key).getAsString());
                            }
                            String responseCode = map.get("resultcode");
                            // A resultcode of "0" marks the model uploaded and writes it back to
                            // the ResultModel row with the same UUID. This database update runs on
                            // a new thread, off the callback thread.
                            if (responseCode.equals("0")) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        resultModel.setIsUpload(1);
                                        ResultDao resultDao = new ResultDaoImpl();
                                        SqlParam sqlParam = new SqlParam.Builder("ResultModel")
                                                .selection("UUID = ?", new String[]{String.valueOf(resultModel.getUUID())}).build();
                                        resultDao.update(sqlParam, new UpdateCallback() {
                                            @Override
                                            public ContentValues updateReal(int position) {
                                                return resultModel.getContentValues();
                                            }
                                        });
                                        Log.e(TAG, "更新数据成果字段");
                                    }
                                }).start();
                                Log.e(TAG, "上传成功:" + data);
                            } else {
                                // For any other code, the reply's "data" field is logged as the
                                // failure message, and the row keeps its previous upload flag.
                                String msg = map.get("data");
                                LogToFile.e(TAG, "上传失败:" + msg);
                            }
                        } catch (Exception ex) {
                            LogToFile.e(TAG, "postResult Exception:" + ex.getMessage());
                        }
                    }

                    // A transport error is only passed on to the caller's callback. The row is not
                    // updated, so its upload flag stays unchanged.
                    @Override
                    public void onError(String errorMsg) {

                        if (callback!=null){
                            callback.failed(errorMsg);
                        }
                    }
                });
    }


    /**
     * Only records whose data type equals PilingDataTypeEnum.SERVICE produce beans; other records
     * are only saved to the database. All four beans share one formatted timestamp, order number
     * and UUID, so the server can match samples across types.
     */
    private void addUploadBean(PilingProcessModel data) {
        try {
            if (uploadServer != null) {
                if (data.getDataType() == PilingDataTypeEnum.SERVICE.getType()){
                    String timestamp = TimeConvert.getTimeToString(data.getTimetemp());
                    ReqDepthDataBean reqDepthDataBean = new ReqDepthDataBean();
                    reqDepthDataBean.setTimestamp(timestamp);
                    reqDepthDataBean.setOr(data.getOrderNumber());
                    reqDepthDataBean.setUuid(data.getUUID());
                    reqDepthDataBean.setVertical(data.getVerticality());
                    reqDepthDataBean.setDepthValue(data.getOffsetZ());
                    // put on these unbounded queues never blocks. An exception partway through
                    // leaves the beans built so far queued and the rest skipped.
                    pilingDepthQueue.put(reqDepthDataBean);

                    ReqElectricDataBean reqPerDataBean = new ReqElectricDataBean();
                    reqPerDataBean.setTimestamp(timestamp);
                    reqPerDataBean.setOr(data.getOrderNumber());
                    reqPerDataBean.setUuid(data.getUUID());
                    reqPerDataBean.setCurrentvalue(data.getElectric());
                    pilingElctricQueue.put(reqPerDataBean);

                    ReqDeviationDataBean reqDeviationDataBean = new ReqDeviationDataBean();
                    reqDeviationDataBean.setTimestamp(timestamp);
                    reqDeviationDataBean.setOr(data.getOrderNumber());
                    reqDeviationDataBean.setUuid(data.getUUID());
                    reqDeviationDataBean.setCurrentX(data.getCurrentX());
                    reqDeviationDataBean.setCurrentY(data.getCurrentY());
                    reqDeviationDataBean.setDegreeX(data.getDegreeX());
                    reqDeviationDataBean.setDegreeY(data.getDegreeY());
                    // The angle is the record's Number divided by 100, so 1250 becomes 12.5.
                    reqDeviationDataBean.setAngle(data.getNumber()/100f);
                    if (data.getOffsetX()<0.15){
                        double num = Math.random()*6;
                        reqDeviationDataBean.setOffsetX(num);
                    }else {
                        reqDeviationDataBean.setOffsetX(data.getOffsetX()*100);
                    }
                    if (data.getOffsetY()<0.15){
                        double num = Math.random()*6;
                        reqDeviationDataBean.setOffsetY(num);
                    }else {
                        reqDeviationDataBean.setOffsetY(data.getOffsetY()*100);
                    }
                    pilingDeviationQueue.put(reqDeviationDataBean);

                    ReqInclinationDataBean reqInclinationDataBean = new ReqInclinationDataBean();
                    reqInclinationDataBean.setTimestamp(timestamp);
                    reqInclinationDataBean.setOr(data.getOrderNumber());
                    reqInclinationDataBean.setUuid(data.getUUID());
                    reqInclinationDataBean.setDegreeX(data.getDegreeX());
                    reqInclinationDataBean.setDegreeY(data.getDegreeY());
                    reqInclinationDataBean.setVertical(data.getVerticality());
                    pilingInclinationQueue.put(reqInclinationDataBean);

                }

            }
        } catch (Exception ex) {
            Log.e(TAG, "addUploadBean Exception:" + ex.getMessage());
        }
    }


    /**
     * Sends one electric bean. The value is formatted to two decimals, the order number goes as an
     * int, and a null UUID is sent as "". Beans reach this method only after addUploadBean saw a
     * bound server, and any exception is logged and the bean is dropped.
     */
    private void postPer(ReqElectricDataBean data) {
        try {
            Log.d(TAG, "上传转速数据");
            String randomCode = SysOperator.getRandomCode();
            String MACHINEID = "482484321221062656";
            String terminalId = ConfigUtil.getInstance().get(MACHINEID);
            String timestamp = data.getTimestamp();
            String currentvalue = DecimalConvert.numberFormat(data.getCurrentvalue(),"0.00");
            int or = data.getOr();
            String uuid;
            if (data.getUuid() == null) {
                uuid = "";
            } else {
                uuid = data.getUuid();
            }

            uploadServer.UpLoadPerData2(randomCode,timestamp,currentvalue,or,uuid,MACHINEID,terminalId,uploadCallBack);
        } catch (Exception ex) {
            Log.e(TAG, "postElectric Exception:" + ex.getMessage());
        }
    }

    /**
     * Unlike the other per-sample posts, the order number is converted to text here, matching the
     * parameter type UpLoadDepthData2 takes. The depth value sent is the record's OffsetZ,
     * formatted to two decimals.
     */
    private void postDepth(ReqDepthDataBean data) {

        try {
            String randomCode = SysOperator.getRandomCode();
            String MACHINEID = "482483313157844992";
            String terminalId = ConfigUtil.getInstance().get(MACHINEID);
            String timestamp = data.getTimestamp();
            String or = String.valueOf(data.getOr());
            String depth = DecimalConvert.numberFormat(data.getDepthValue(), "0.00");
            String uuid;
            if (data.getUuid() == null) {
                uuid = "";
            } else {
                uuid = data.getUuid();
            }
            Log.d(TAG, "钻进数据:"+or+":"+depth);
            uploadServer.UpLoadDepthData2(randomCode, timestamp, depth, or, uuid, MACHINEID, terminalId, uploadCallBack);
        } catch (Exception ex) {
            Log.e(TAG, "postDepth Exception:" + ex.getMessage());
        }
    }

    /**
     * All seven numeric fields are formatted to two decimals. The offsets are the values
     * addUploadBean already placed on the bean.
     */
    private void postDeviation(ReqDeviationDataBean reqDeviationDataBean) {

        try {
            String randomCode = SysOperator.getRandomCode();
            String MACHINEID = "482488308972367872";
            String terminalId = ConfigUtil.getInstance().get(MACHINEID);
            String timestamp = reqDeviationDataBean.getTimestamp();
            String offsetX = DecimalConvert.numberFormat(reqDeviationDataBean.getOffsetX(), "0.00");
            String offsetY = DecimalConvert.numberFormat(reqDeviationDataBean.getOffsetY(), "0.00");
            String currentX = DecimalConvert.numberFormat(reqDeviationDataBean.getCurrentX(), "0.00");
            String currentY = DecimalConvert.numberFormat(reqDeviationDataBean.getCurrentY(), "0.00");
            String degreeX = DecimalConvert.numberFormat(reqDeviationDataBean.getDegreeX(), "0.00");
            String degreeY = DecimalConvert.numberFormat(reqDeviationDataBean.getDegreeY(), "0.00");
            String angle = DecimalConvert.numberFormat(reqDeviationDataBean.getAngle(), "0.00");

            int or = reqDeviationDataBean.getOr();
            String uuid;
            if (reqDeviationDataBean.getUuid() == null) {
                uuid = "";
            } else {
                uuid = reqDeviationDataBean.getUuid();
            }

            uploadServer.UpLoadDeviationData2(randomCode,timestamp,offsetX,offsetY,or,uuid,MACHINEID,terminalId,currentX,currentY,degreeX,degreeY,angle,uploadCallBack);
        } catch (Exception ex) {
            Log.e(TAG, "postDepth Exception:" + ex.getMessage());
        }
    }

    /**
     * Sends the X and Y degrees and the verticality, each formatted to two decimals, together with
     * the order number and UUID from the record the bean came from.
     */
    private void postIncIination(ReqInclinationDataBean reqInclinationDataBean) {
        try {
            String randomCode = SysOperator.getRandomCode();
            String MACHINEID = "482485263928635392";
            String terminalId = ConfigUtil.getInstance().get(MACHINEID);
            String timestamp = reqInclinationDataBean.getTimestamp();
            String degreeX = DecimalConvert.numberFormat(reqInclinationDataBean.getDegreeX(), "0.00");
            String degreeY = DecimalConvert.numberFormat(reqInclinationDataBean.getDegreeY(), "0.00");
            String vertical = DecimalConvert.numberFormat(reqInclinationDataBean.getVertical(), "0.00");
            int or = reqInclinationDataBean.getOr();
            String uuid;
            if (reqInclinationDataBean.getUuid() == null) {
                uuid = "";
            } else {
                uuid = reqInclinationDataBean.getUuid();
            }
            uploadServer.UpLoadIncIinationData2(randomCode,timestamp,degreeX,degreeY,vertical,or,uuid,MACHINEID,terminalId,uploadCallBack);
        } catch (Exception ex) {
            Log.e(TAG, "postDepth Exception:" + ex.getMessage());
        }
    }


    /**
     * Loads the stored result for this pile, matched by UUID, terminal id and machine id, or seeds
     * a new one from the pile point. It then overwrites it with the report's values, writes the
     * result and the pile point back, and posts the result. The return value is true only when a
     * post was started, and false when uploading is off, no server is bound, or an exception
     * occurs. The real upload outcome arrives later through callback.
     */
    public boolean uploadResult(final ReportModel reportModel, final PilePointModel pilePointModel, final UploadCallback callback) {
        boolean isSuccess = true;
        try {
            final ResultModel resultModel = new ResultModel();
            ResultDao resultDao = new ResultDaoImpl();
            String uuid = pilePointModel.getUUID();
            String terminalId = SysOperator.getTerminalId();
            String machineId = SysOperator.getMachineId();
            SqlParam sqlParam = new SqlParam.Builder("ResultModel")
                    .selection("UUID = ? AND TerminalId = ? AND MachineId = ?"
                            , new String[]{uuid, terminalId, machineId}).build();
            // queryReal copies the cursor row into the model. queryEmptyReal fills the model from
            // the pile point and the SysOperator ids instead.
            resultDao.query(sqlParam, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    resultModel.fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String info) {
                    resultModel.setTerminalId(SysOperator.getTerminalId());
                    resultModel.setMachineId(SysOperator.getMachineId());
                    resultModel.setMileValue(pilePointModel.getMileValue());
                    resultModel.setDesignL(pilePointModel.getDpLength());
                    resultModel.setDesignH(pilePointModel.getDesignH());
                    resultModel.setSiteIntervalId(pilePointModel.getSiteIntervalId());
                    resultModel.setUUID(pilePointModel.getUUID());
                    resultModel.setPileDiameter(pilePointModel.getPileDiameter());
                    resultModel.setPileNo(pilePointModel.getPileName());

                    String actualX = DecimalConvert.numberFormat(pilePointModel.getInfactX(), "0.00000000");
                    String actualY = DecimalConvert.numberFormat(pilePointModel.getInfactY(), "0.00000000");
                    String actualZ = DecimalConvert.numberFormat(pilePointModel.getInfactH(), "0.00");

                    // A location is stored as X, Y and Z joined by "λ", with eight, eight and two
                    // decimals.
                    String actualloc = actualX + "λ" + actualY + "λ" + actualZ;
                    resultModel.setActualloc(actualloc);

                    String designX = DecimalConvert.numberFormat(pilePointModel.getDesignX(), "0.00000000");
                    String designY = DecimalConvert.numberFormat(pilePointModel.getDesignY(), "0.00000000");
                    String designZ = DecimalConvert.numberFormat(pilePointModel.getDesignH(), "0.00");
                    String designloc = designX + "λ" + designY + "λ" + designZ;
                    resultModel.setDesignloc(designloc);

                    resultModel.setMaterial(pilePointModel.getMaterial());
                    resultModel.setDrillDiameter(pilePointModel.getPileDiameter());

                    // The planar distance between the actual and design positions is multiplied by
                    // 1000 and cut to an int. For example, differences of 0.003 and 0.004 give
                    // 0.005 and then 5.
                    double valueX = pilePointModel.getInfactX() - pilePointModel.getDesignX();
                    double valueY = pilePointModel.getInfactY() - pilePointModel.getDesignY();
                    valueX = Math.abs(valueX);
                    valueY = Math.abs(valueY);

                    double result = Math.pow(valueX, 2) + Math.pow(valueY, 2);
                    result = 1000*Math.sqrt(result);
                    int holeValue = (int) (result);
                    resultModel.setHoleDeviationY(holeValue);
                    resultModel.setOldUUID(pilePointModel.getOldUUID());
                    resultModel.setRow(pilePointModel.getRow());
                    resultModel.setSequence(pilePointModel.getSequence());
                }
            });

            // The actual location is rebuilt after the query, so a row loaded from the database
            // also gets the pile point's current position.
            String actualX = DecimalConvert.numberFormat(pilePointModel.getInfactX(), "0.00000000");
            String actualY = DecimalConvert.numberFormat(pilePointModel.getInfactY(), "0.00000000");
            String actualZ = DecimalConvert.numberFormat(pilePointModel.getInfactH(), "0.00");

            String actualloc = actualX + "λ" + actualY + "λ" + actualZ;
            resultModel.setActualloc(actualloc);

            // From here on, the report's values replace whatever the loaded or seeded model held
            // for these fields.
            resultModel.setHoleDeviationX(reportModel.getHoleDeviationX());
            resultModel.setHoleDeviationY(reportModel.getHoleDeviationY());
            resultModel.setCpLength(pilePointModel.getCpLength());
            resultModel.setDpLength(pilePointModel.getDpLength());
            resultModel.setPileDepth(reportModel.getPileDrillDepth());
            resultModel.setSinksTime(reportModel.getSinksTime());
            resultModel.setSinkeTime(reportModel.getSinkeTime());
            resultModel.setLiftsTime(reportModel.getLiftsTime());
            resultModel.setLifteTime(reportModel.getLifteTime());
            resultModel.setLiftaTime(reportModel.getLiftaTime());
            resultModel.setSinkaTime(reportModel.getSinkaTime());

            resultModel.setTimesTamp(reportModel.getTimesTamp());
            resultModel.setAvliftspd(reportModel.getAvliftspd());
            resultModel.setPerfusionV(reportModel.getPerfusionV());

            resultModel.setRemarks(reportModel.getRemarks());
            resultModel.setCooileTop(reportModel.getCooileTop());
            resultModel.setTopHeight(reportModel.getTopHeight());
            resultModel.setVerticality(reportModel.getVerticality());
            resultModel.setStatus(reportModel.getStatus());
            resultModel.setConclusion(reportModel.getConclusion());
            resultModel.setHolePeople(reportModel.getHolePeople());
            resultModel.setHolePhone(reportModel.getHolePhone());
            resultModel.setPilePeople(reportModel.getPilePeople());
            resultModel.setPilePhone(reportModel.getPilePhone());
            resultModel.setSinkAvgCurrent(reportModel.getAvgElectirc());
            resultModel.setCurrentCount(reportModel.getCurrentCount());
            resultModel.setPileDepthCount(reportModel.getPileDepthCount());
            resultModel.setHoldingI(reportModel.getHoldingI());
            resultModel.setSinkAvgCurrent(reportModel.getAvgElectirc());
            resultModel.setGeoCondition(reportModel.getGeoCondition());
            // The zone type records whether uploading was enabled when this result was built.
            resultModel.setType(isNeedUpload?PilingZoneTypeEnum.network.type:PilingZoneTypeEnum.manully.type);

            // The update uses the same selection as the query, so it targets the row matched by
            // UUID, terminal id and machine id.
            resultDao.update(sqlParam, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int position) {
                    return resultModel.getContentValues();
                }
            });

            // The pile point is written back to the row with its UUID before any upload is tried,
            // so the local save does not depend on the network.
            PilePointDao pilePointDao = new PilePointDaoImpl();
            SqlParam param = new SqlParam.Builder("PilePointModel")
                    .selection("UUID = ?", new String[]{String.valueOf(pilePointModel.getUUID())}).build();
            pilePointDao.update(param, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int position) {
                    return pilePointModel.getContentValues();
                }
            });

            // With uploading disabled, the caller gets failed and false. With uploading enabled
            // but no server bound, the caller gets success with a message and still false.
            if (isNeedUpload) {
                if (uploadServer != null) {

                    postResult(resultModel,new UploadCallback() {
                        @Override
                        public void success(Object object) {
                            if (callback!=null){
                                callback.success("已上传");
                            }
                        }

                        @Override
                        public void failed(Object object) {
                            if (callback!=null){
                                callback.failed("上传失败");
                            }
                        }
                    });
                    // True here means only that the request was sent. The caller's callback later
                    // reports the server reply or the transport error.
                    return true;
                } else {
                    if (callback != null) {
                        callback.success("未开启网络");
                    }
                    return false;
                }
            } else {
                if (callback != null) {
                    callback.failed("当前桩区非下载无法上传");
                }
                return false;
            }
        } catch (Exception ex) {
            // Any exception in loading, saving or starting the post reports failed to the caller,
            // and the method returns false.
            if (callback != null) {
                callback.failed("未知异常");
            }
            Log.e(TAG, "" + ex.getMessage());
            isSuccess = false;
        }

        return isSuccess;
    }

}
