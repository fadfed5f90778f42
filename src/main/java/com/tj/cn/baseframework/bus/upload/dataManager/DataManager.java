/*
 * Owns one pile's data session. refreshPile writes a fresh result row for the pile, seeds the
 * order counter, and builds and starts an AssemblyWorkshop that reports back here. Workshop
 * notifications flagged true go to the DataManagerObserver listeners. Those flagged false get the
 * next order number and are handed to the business component for storage. getReport reads the
 * stored down-state process rows for the current pile, ordered by that number, and condenses them
 * into a report, and stop unsubscribes from the workshop, stops it and drops all listeners.
 */
package com.tj.cn.baseframework.bus.upload.dataManager;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.upload.BusinessComponent;
import com.tj.cn.baseframework.bus.upload.workstop.WorkshopObserver;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;
import com.tj.cn.commonutils.vo.PilingDataTypeEnum;
import com.tj.cn.commonutils.vo.TransModelEnum;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DataManager implements WorkshopObserver {

    private static final String TAG = "DataManager";
    private BusinessComponent businessComponent;
    private PilePointModel currentPile;
    private DataManagerSubject subject;
    private AssemblyWorkshop assemblyWorkshop;
    /**
     * Set by refreshPile and incremented before each stored record, so after refreshPile with or =
     * 5 the first stored record gets 6.
     */
    private AtomicInteger order = new AtomicInteger(0);


    public void addObserver(String key, DataManagerObserver observer) {
        if(subject != null){
            subject.addObserver(key, observer);
        }
    }

    public void removeObserver(String key){
        if(subject != null){
            subject.removeObserver(key);
        }
    }

    @SuppressLint("DefaultLocale")
    public DataManager(BusinessComponent manager) {
        businessComponent = manager;
        subject = new DataManagerSubject();
    }

    /**
     * Must run before getReport, which reads currentPile. The coordinate, model and upload
     * arguments are passed only to the new workshop, and starting that workshop begins the
     * once-per-second ticks.
     */
    public void refreshPile(PilePointModel definition, int or, float infectX, float infectY, float designH, float smod, TransModelEnum transModel, PilingDataTypeEnum uploadOrNot) {
        order.set(or);
        currentPile = definition.clone();
        //1.重置result
        replaceResult(definition);
        // 2.重置装配工厂
        String uuid = definition.getUUID();
        assemblyWorkshop = new AssemblyWorkshop(uuid, infectX, infectY, designH, smod, transModel, uploadOrNot);
        assemblyWorkshop.addObserver(TAG, this);
        assemblyWorkshop.start();
    }

    /**
     * Both locations are formatted as x, y and h with two decimals joined by λ; for example 1.5, 2
     * and 3.25 become "1.50λ2.00λ3.25". The start and end times are both now, the elapsed time is
     * 0, and the row is written with the REPLACE strategy.
     */
    private void replaceResult(PilePointModel definition) {
        final ResultModel resultModel = new ResultModel();
        resultModel.setTerminalId(SysOperator.getTerminalId());
        resultModel.setMachineId(SysOperator.getMachineId());
        resultModel.setUUID(definition.getUUID());
        resultModel.setMileValue(definition.getMileValue());
        resultModel.setDesignL(definition.getDpLength());
        resultModel.setDesignH(definition.getDesignH());
        resultModel.setSiteIntervalId(definition.getSiteIntervalId());
        resultModel.setPileDiameter(definition.getPileDiameter());
        resultModel.setPileNo(definition.getPileName());
        //actual
        String x = DecimalConvert.numberFormat(definition.getInfactX(), "0.00");
        String y = DecimalConvert.numberFormat(definition.getInfactY(), "0.00");
        String h = DecimalConvert.numberFormat(definition.getInfactH(), "0.00");
        String acctualloc = x + "λ" + y + "λ" + h;
        resultModel.setActualloc(acctualloc);
        x = DecimalConvert.numberFormat(definition.getDesignX(), "0.00");
        y = DecimalConvert.numberFormat(definition.getDesignY(), "0.00");
        h = DecimalConvert.numberFormat(definition.getDesignH(), "0.00");
        String designloc = x + "λ" + y + "λ" + h;
        resultModel.setDesignloc(designloc);
        resultModel.setMaterial(definition.getMaterial());
        resultModel.setOldUUID(definition.getOldUUID());
        resultModel.setRow(definition.getRow());
        resultModel.setSequence(definition.getSequence());
        //时间
        resultModel.setSinksTime(NTP.currentTimeMillis());
        resultModel.setSinkeTime(NTP.currentTimeMillis());
        resultModel.setSinkaTime(0);
        ResultDao resultDao = new ResultDaoImpl();
        SqlParam resultSql = new SqlParam.Builder("ResultModel").build();
        resultDao.insert(resultSql, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                // The same values are returned for any index.
                return resultModel.getContentValues();
            }
        });
    }

    /**
     * Starts only the business component; the workshop is started by refreshPile.
     */
    public void start() {
        if(businessComponent != null){
            businessComponent.start();
        }
    }

    //1.停止订阅
    //2.停止数据管理器
    public void stop() {
        if(assemblyWorkshop != null){
            assemblyWorkshop.removeObserver(TAG);
            assemblyWorkshop.stop();
        }
        if(subject != null){
            subject.removeAll();
        }
    }

    /**
     * currentPile is null until refreshPile has run, so calling this earlier fails. Deviations are
     * the absolute actual-minus-design difference times 1000, truncated to int; for example
     * 10.0123 against 10.0 gives 12.
     */
    public ReportModel getReport() {
        ReportModel reportModel = new ReportModel();
        reportModel.setRow(currentPile.getRow());
        reportModel.setSequence(currentPile.getSequence());
        reportModel.setCooileTop(currentPile.getCooileTop());
        reportModel.setTopHeight(currentPile.getTopHeight());
        PilingProcessDao pilingProcessDao = new PilingProcessDaoImpl();
        SqlParam sinkaSql = new SqlParam.Builder("PilingProcessModel")
                .selection("UUID = ? AND IsUp = ?", new String[]{String.valueOf(currentPile.getUUID()), String.valueOf(PileWorkStateEnum.DOWN.getState())})
                .orderBy("OrderNumber")
                .build();
        List<PilingProcessModel> sinkaProcess = pilingProcessDao.queryAll(sinkaSql);
        buildSinkaProcess(reportModel, sinkaProcess);
        reportModel.setPileDepthCount(sinkaProcess.size());
        // 偏差
        double x = Math.abs(currentPile.getInfactX() - currentPile.getDesignX());
        double y = Math.abs(currentPile.getInfactY() - currentPile.getDesignY());
        reportModel.setHoleDeviationX((int)(x * 1000));
        reportModel.setHoleDeviationY((int)(y * 1000));
        return reportModel;
    }

    /**
     * With no rows, the start and end times are now and the duration, depth and average current
     * are 0, while verticality is left unset. Otherwise the first and last rows by order number
     * give the start and end. A negative span is clamped to 0; for example an end of 5000 and a
     * start of 2000 give 3000. The depth is the largest drilling depth, starting from 0, and the
     * verticality comes from the last row.
     */
    private void buildSinkaProcess(ReportModel reportModel, List<PilingProcessModel> sinka) {
        if (sinka.size() == 0) {
            // 0值
            reportModel.setSinkaTime(0);
            reportModel.setSinksTime(NTP.currentTimeMillis());
            reportModel.setSinkeTime(NTP.currentTimeMillis());
            reportModel.setPileDrillDepth(0);
            reportModel.setAvgElectirc(0);
        } else {
            PilingProcessModel start = sinka.get(0);
            PilingProcessModel end = sinka.get(sinka.size() - 1);
            //sink s
            long sinks = start.getTimetemp();
            reportModel.setSinksTime(sinks);
            long sinke = end.getTimetemp();
            reportModel.setSinkeTime(sinke);
            long sinka_ = sinke - sinks;
            if(sinka_ < 0){
                reportModel.setSinkaTime(0);
            } else {
                reportModel.setSinkaTime(sinka_);
            }
            //最大钻孔深度
            float pileDrillDepth = 0;
            for (PilingProcessModel item : sinka) {
                if (pileDrillDepth < item.getDrillingDepth()) {
                    pileDrillDepth = item.getDrillingDepth();
                }
            }
            reportModel.setPileDrillDepth(pileDrillDepth);
            //垂直度
            float value = end.getVerticality();
            reportModel.setVerticality(value);
        }
    }

    //上传结果
    public boolean uploadResult(ReportModel reportModel, PilePointModel definition, final UploadCallback callback) {
        // Uses the business component reached through the CanBus singleton, not this instance's
        // field. If that component is null, the callback gets the failure message and false is
        // returned, so callback must be non-null on that path.
        BusinessComponent manager = CanBus.Instance().getBusiness().businessComponent;
        if(manager != null){
            return manager.uploadResult(reportModel, definition, callback);
        } else {
            String message = "上传管理器初始化失败";
            callback.failed(message);
            return false;
        }
    }

    //数据管理工厂发出通知 如果是true 则通知订阅者，如果是false则通知存储
    @Override
    public void notifyDescisionResult(boolean isSub, PilingProcessModel models) {
        // true marks the finished tick record from Caller, which goes to the listeners. false
        // marks a record pushed by a line, which is numbered and queued for storage.
        if(isSub){
            if(subject != null){
                subject.notifyObserver(models);
            }
        } else {
            if(businessComponent != null){
                int or = order.incrementAndGet();
                Log.d(TAG, "Or:" + or);
                models.setOrderNumber(or);
                businessComponent.add(models);
            }
        }
    }
}
