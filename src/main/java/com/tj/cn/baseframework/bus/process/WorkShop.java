/*
 * Sets up the work for one pile point and builds its drilling report. The constructor clones the
 * pile point, writes a fresh result row for it and creates the Assembly2 tracker. register,
 * unRegister and bindTrackDataSource switch that tracker's data sources, and the observer methods
 * pass through to it. getReport reads back the stored downward process records for the current
 * pile and condenses them into timing, depth, current, verticality and hole-deviation figures.
 */
package com.tj.cn.baseframework.bus.process;

import android.content.ContentValues;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.List;

public class WorkShop {
    private static final String TAG = "WorkShop";

    public Assembly2 trackAssembly;
    public PilePointModel pilePointModel;

    /**
     * Depth band above the final drilling depth; samples inside it form the holding current and
     * the verticality figure.
     */
    private final float HOLD_DEPTH = 0.5f;

    @RequiresApi(api = Build.VERSION_CODES.N)
    public WorkShop(PilePointModel pilePointModel, int order, float infectX, float infextY, float drillDepth,boolean isFilter,boolean is3d,float l1,float l2,boolean isFirst) {
        this.pilePointModel = new PilePointModel();
        // The field holds a clone of the argument; the tracker receives this clone, while
        // replaceResult below reads the argument itself.
        this.pilePointModel = pilePointModel.clone();
        replaceResult(pilePointModel);
        trackAssembly = new Assembly2(this.pilePointModel,infectX,infextY,drillDepth,order,isFilter,is3d,l1,l2,isFirst); // 轨迹
    }

    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer) {
        if (trackAssembly != null) {
            trackAssembly.bindProcessTrackObserver(tag,observer);
        }
    }

    public void unBindProcessTrackObserver(String tag) {
        if (trackAssembly != null) {
            trackAssembly.unBindProcessTrackObserver(tag);
        }
    }

    /**
     * Binds the mould, depth, encoder, hall and inclination sources together. unRegister also
     * cancels polling before unbinding them.
     */
    public void register(){
        trackAssembly.bindMouldComponent(true);//绑定模具节点
        trackAssembly.bindDepth(true);//绑定深度
        trackAssembly.bindEncoder(true);//绑定编码器
        trackAssembly.bindHall(true);//绑定霍尔
        trackAssembly.bindInclination(true);//绑定倾角
    }

    public void unRegister(){
        trackAssembly.cancelPoll();
        trackAssembly.bindMouldComponent(false);//解绑模具节点
        trackAssembly.bindDepth(false);//解绑深度
        trackAssembly.bindEncoder(false);//解绑编码器
        trackAssembly.bindHall(false);//解绑霍尔
        trackAssembly.bindInclination(false);//解绑倾角
    }

    /**
     * Toggles the same five sources as register but does not touch polling.
     */
    public void bindTrackDataSource(boolean bind) {
        trackAssembly.bindMouldComponent(bind);//绑定模具节点
        trackAssembly.bindDepth(bind);//绑定深度
        trackAssembly.bindEncoder(bind);//绑定编码器
        trackAssembly.bindHall(bind);//绑定霍尔
        trackAssembly.bindInclination(bind);//绑定倾角
    }

    /**
     * 设置钻孔报告
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public ReportModel getReport(){

        ReportModel model = new ReportModel();


        // The pile point comes from the workshop of the PROCESS node on the bus, not from this
        // instance's field; the cast expects that node to be a ProcessNode.
        ProcessNode processNode = (ProcessNode) CanBus.Instance().get("PROCESS");
        PilePointModel pilePointModel = processNode.getWorkShop().pilePointModel;

        model.setRow(pilePointModel.getRow());//所在排
        model.setSequence(pilePointModel.getSequence());//所在排序



        model.setCooileTop(pilePointModel.getCooileTop());//桩顶标高
        model.setTopHeight(pilePointModel.getTopHeight());//等效桩顶标高
        model.setDrillDiameter(pilePointModel.getPileDiameter());

        PilingProcessDao pilingProcessDao = new PilingProcessDaoImpl();
        // Only records flagged DOWN for this pile's UUID are read, sorted by OrderNumber, so the
        // first and last records mark the start and end of the descent.
        SqlParam param = new SqlParam.Builder("PilingProcessModel")
                .selection("UUID = ? AND IsUp = ?"
                        , new String[]{String.valueOf(pilePointModel.getUUID()),String.valueOf(PileWorkStateEnum.DOWN.getState())})
                .orderBy("OrderNumber")
                .build();

        List<PilingProcessModel> models = pilingProcessDao.queryAll(param);
        buildSinkaProcess(model,models);
        buildLiftaProcess(model);
        // The depth count is the number of DOWN records fetched, including zero-current ones.
        model.setPileDepthCount(models.size());




        double diffX=0,diffY=0;
        // Absolute actual-minus-design offsets, multiplied by 1000 and truncated to int. For
        // example, 0.0234 gives 23.
        diffX = Math.abs(processNode.getWorkShop().pilePointModel.getInfactX() - processNode.getWorkShop().pilePointModel.getDesignX());
        diffY = Math.abs(processNode.getWorkShop().pilePointModel.getInfactY() - processNode.getWorkShop().pilePointModel.getDesignY());
        model.setHoleDeviationX((int)(diffX * 1000));//孔位偏差 x
        model.setHoleDeviationY((int)(diffY * 1000));//孔位偏差 y


        // buildLiftaProcess always sets the lift time to 0, so this sum equals the sink duration.
        long timesTamp = model.getSinkaTime() + model.getLiftaTime();
        model.setTimesTamp(timesTamp);//时间戳


        return model;
    }


    /**
     * 设置下沉过程的钻孔报告
     */
    private void buildSinkaProcess(ReportModel model, List<PilingProcessModel> models) {

        // With no records, start and end both read the NTP clock, in two separate calls, and every
        // figure is 0.
        if (models.size() == 0) {
            model.setSinkaTime(0);//下沉耗时
            model.setSinksTime(NTP.currentTimeMillis());//下沉开始时间
            model.setSinkeTime(NTP.currentTimeMillis());//下沉结束时间
            model.setPileDrillDepth(0);//施工孔深
            model.setAvgElectirc(0);//平均电流
        }else {
            PilingProcessModel frist = models.get(0);
            PilingProcessModel last = models.get(models.size() - 1);

            // The timestamps of the first and last records bound the descent; a negative
            // difference is stored as 0.
            long nSinksTime = (frist.getTimetemp());
            model.setSinksTime(nSinksTime);//下沉开始时间
            long nSinkeTime = (last.getTimetemp());
            model.setSinkeTime(nSinkeTime);//下沉结束时间

            long nSinkaTime = nSinkeTime-nSinksTime;
            if (nSinkaTime < 0) {
                model.setSinkaTime(0);//下沉耗时
            }else {
                model.setSinkaTime(nSinkaTime);//下沉耗时
            }

            //设置钻到的最大深度
            float nMaxDrillDepth = 0;
            // Takes the maximum over all records rather than the last record's drilling depth.
            for (PilingProcessModel pilingProcessModel:models) {
                if(nMaxDrillDepth < pilingProcessModel.getDrillingDepth()){
                    nMaxDrillDepth = pilingProcessModel.getDrillingDepth();
                }
            }
            model.setPileDrillDepth(nMaxDrillDepth);//钻到的最大深度

            float avgElectirc = 0;
            float holdingI= 0;
            int count=0,all=0;
            // The hold band starts HOLD_DEPTH above the last record's drilling depth. For example,
            // 12.0 gives 11.5, so only samples with offsetZ of at least 11.5 count.
            float minHoldDepth = last.getDrillingDepth() - HOLD_DEPTH;
            float verticality=0;
            // Each hold-band verticality goes through autoFilter, and only the value returned for
            // the last such sample is kept.
            RecycleQueue queue = new RecycleQueue(5, 3);
            for (PilingProcessModel pilingProcessModel:models) {
                // Zero-current samples are left out of both averages, both counts and the
                // verticality filter.
                if(pilingProcessModel.getElectric()==0) {
                    continue;
                }
                avgElectirc += pilingProcessModel.getElectric();
                if(pilingProcessModel.getOffsetZ() >= minHoldDepth){
                    holdingI += pilingProcessModel.getElectric();
                    ++count;
                    verticality = (float) queue.autoFilter(pilingProcessModel.getVerticality());
                }
                ++all;
            }
            model.setVerticality(verticality);
            // A zero count is raised to 1, so an average comes out as 0 rather than NaN. For
            // example, hold samples of 40 and 50 give a holding current of 45.
            if(all==0) all=1;
            model.setAvgElectirc(avgElectirc / all );//平均电流

            //设置巩固电流

            if(count==0) count=1;
            model.setHoldingI(holdingI  / count);
        }

    }


    /**
     * 设置上提过程的钻孔报告
     */
    private void buildLiftaProcess(ReportModel model) {

        // No lift data is gathered: both lift times read the NTP clock, and the duration is 0.
        model.setLiftsTime(NTP.currentTimeMillis());//上提开始时间
        model.setLifteTime(NTP.currentTimeMillis());//上提结束时间
        model.setLiftaTime(0);//上提耗时
    }


    /**
     * Builds a result row for the pile from its design and actual data, with all sink and lift
     * times set to 0, and inserts it using Strategy.REPLACE.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void replaceResult(PilePointModel model){
        ResultModel resultModel = new ResultModel();


        resultModel.setTerminalId(SysOperator.getTerminalId());//钻机id
        resultModel.setMachineId(SysOperator.getMachineId());//机台id
        resultModel.setUUID(model.getUUID());//桩孔点Id
        resultModel.setMileValue(model.getMileValue());//里程值

        //设计参数
        resultModel.setDesignL(model.getDpLength());//设计长度
        resultModel.setDesignH(model.getDesignH());//设计标高
        resultModel.setSiteIntervalId(model.getSiteIntervalId());
        resultModel.setPileDiameter(model.getPileDiameter());//桩径
        resultModel.setPileNo(model.getPileName());//桩号

        String x,y,h;

        // Each position is stored as one string: x, y and h formatted with the pattern 0.00 and
        // joined by λ.
        x = DecimalConvert.numberFormat(model.getInfactX(),"0.00");
        y = DecimalConvert.numberFormat(model.getInfactY(),"0.00");
        h = DecimalConvert.numberFormat(model.getInfactH(),"0.00");
        String result = x + "λ" + y + "λ" + h;
        resultModel.setActualloc(result);//实际平面高程

        x = DecimalConvert.numberFormat(model.getDesignX(),"0.00");
        y = DecimalConvert.numberFormat(model.getDesignY(),"0.00");
        h = DecimalConvert.numberFormat(model.getDesignH(),"0.00");
        result = x + "λ" + y + "λ" + h;
        resultModel.setDesignloc(result);//设计平面高程

        resultModel.setMaterial(model.getMaterial());//材料
        resultModel.setOldUUID(model.getOldUUID());
        resultModel.setRow(model.getRow());//所在排
        resultModel.setSequence(model.getSequence());//所在序列


        resultModel.setSinksTime(0);//下沉开始时间
        resultModel.setSinkeTime(0);//下沉结束时间
        resultModel.setSinkaTime(0);//下沉耗时

        resultModel.setLiftsTime(0);//上提开始时间
        resultModel.setLifteTime(0);//上提结束时间
        resultModel.setLiftaTime(0);//上提耗时
        ResultDao resultDao = new ResultDaoImpl();

        SqlParam param = new SqlParam.Builder("ResultModel")
                .build();

        // The callback returns the same ContentValues for any index it is asked for.
        resultDao.insert(param, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return resultModel.getContentValues();
            }
        });
    }
}
