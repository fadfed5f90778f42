/*
 * Runs a one-per-second decision tick on a single-thread scheduler. Each tick stamps a new process
 * record with the pile id, data type and NTP time, lets every registered line fill it through
 * assembly, and then passes it to the workshop observers flagged true. Records that lines push
 * back through updateData are stamped the same way and passed on flagged false. start subscribes
 * the workshop to each line under its tag and starts the line. stop shuts the scheduler down, then
 * unsubscribes and stops the lines.
 */
package com.tj.cn.baseframework.bus.upload.dataManager;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.upload.workstop.WorkshopObserver;
import com.tj.cn.baseframework.bus.upload.workstop.WorkshopSuject;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.vo.PilingDataTypeEnum;
import com.tj.cn.commonutils.vo.TransModelEnum;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AssemblyWorkshop implements AssemblyLineObserver {

    private static final String TAG = "AssemblyWorkshop";
    /**
     * Lines keyed by name; start, stop and every tick iterate over this map.
     */
    private HashMap<String, IAssemblyLine> lines = new HashMap<>();
    private WorkshopSuject workshopSuject;
    private String uuid;
    private PilingDataTypeEnum upload = PilingDataTypeEnum.SERVICE;
    /**
     * One worker thread, so a tick never overlaps the previous one.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    /**
     * Of the parameters, only id and uploadOrNot are stored; the rest are not read here.
     */
    public AssemblyWorkshop(String id, float infectX, float infectY, float designH, float smod, TransModelEnum transModel, PilingDataTypeEnum uploadOrNot){
        this.upload = uploadOrNot;
        //初始化车间
        uuid = id;
        workshopSuject = new WorkshopSuject();
    }

    public void addObserver(String key, WorkshopObserver observer) {
        if (workshopSuject != null) {
            workshopSuject.addObserver(key, observer);
        }
    }

    public void removeObserver(String key){
        if(workshopSuject != null){
            workshopSuject.removeObserver(key);
        }
    }

    @Override
    public void updateData(String key, PilingProcessModel model) {
        model.setUUID(uuid);
        model.setDataType(upload.getType());
        model.setTimetemp(NTP.currentTimeMillis());
        if(workshopSuject != null){
            workshopSuject.notifyDescisionResult(false, model);
        }
    }

    public void start() {
        // The first tick runs at once, possibly before the lines below are started. Each later
        // tick starts 1000 ms after the previous one ends. A scheduler shut down by stop() takes
        // no work, so a start after it gets a new one.
        if (executor.isShutdown()) {
            executor = new ScheduledThreadPoolExecutor(1);
        }
        executor.scheduleWithFixedDelay(decisionThread, 0, 1000, TimeUnit.MILLISECONDS);
        startLine();
    }

    /**
     * shutdown lets a tick already running finish, but schedules no further ticks.
     */
    public void stop() {
        if (executor != null) {
            executor.shutdown();
        }
        stopLine();
    }

    private void startLine() {
        for(IAssemblyLine line : lines.values()){
            line.addObserver(TAG, this);
            line.start();
        }
    }

    private void stopLine() {
        for (IAssemblyLine line : lines.values()) {
            line.removeObserver(TAG);
            line.stop();
        }
    }

    /**
     * Used only as a Runnable: the scheduler calls run on its own worker and never starts this
     * Thread. Each run makes a fresh single-thread executor and waits at most 1000 ms for Caller.
     * On timeout the exception is logged, and shutdown does not interrupt the task, so a slow
     * assembly can keep running while the next tick begins.
     */
    private Thread decisionThread = new Thread(){
        @Override
        public void run(){
            //用单线程池执行装配任务
            ExecutorService executors = Executors.newSingleThreadExecutor();
            try {
                //调用future方法获取执行线程运行后的返回结果
                Future<Boolean> future = executors.submit(new Caller());
                //设置处理时间限制
                future.get(1000, TimeUnit.MILLISECONDS);
            } catch (Exception eet){
                Log.e(TAG, ""+eet.toString());
            } finally {
                executors.shutdown();
            }
        }
    };

    private class Caller implements Callable<Boolean> {

        @Override
        public Boolean call() throws Exception {
            // Every line fills the same model in HashMap iteration order, which is unspecified;
            // the value returned by assembly is not used.
            PilingProcessModel model = new PilingProcessModel();
            model.setUUID(uuid);
            model.setDataType(upload.getType());
            model.setTimetemp(NTP.currentTimeMillis());
            for(IAssemblyLine line : lines.values()){
                line.assembly(model);
            }
            if(workshopSuject != null){
                workshopSuject.notifyDescisionResult(true, model);
            }
            return true;
        }
    }
}
