/*
 * Decides, from each mould position update, which designed pile point the rig is working on and
 * when work on it starts and ends, and reports those decisions through a StrategySubject to tagged
 * observers. bindBoard feeds mould tracks into judgeNextStep, bindHall records the power head's
 * rotation direction, and bindProcess marks work as running and records whether the depth offset
 * exceeds the configured minimum. judgeNextStep combines that shared state with three counters of
 * track updates and compares them against thresholds read from ConfigUtil at construction. Pile
 * selection and start/stop judgement only happen when the data source is an AutoDataSource.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallObserver;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class StrategySource {
    private static final String TAG = "StrategySource";
    private IDataSource dataSource;
    private PilePointModel currentPile;
    /**
     * The only constructor runs initVar, which overwrites these literal values with ConfigUtil
     * settings, so the literals never take effect.
     */
    private float minDis = 0.50F;
    private float minDepth = 3.0f;
    private int startTime = 5;
    private int stopTime = 300;
    private int waitTime = 60;
    private int maxTime = 5;
    private int unSelectTime = 5;
    /**
     * closeCount counts far-off updates while working, openCount counts near updates while idle,
     * and unSelectedCount counts far updates while idle; every threshold is compared against
     * numbers of track updates, not clock time.
     */
    private AtomicInteger closeCount;
    private AtomicInteger openCount;
    private AtomicInteger unSelectedCount;
    private AtomicBoolean isWork;
    private MouldTrack lastMould;
    /**
     * Set from each process record in bindProcess; when true, the far-off rule uses the short
     * maxTime limit instead of the wait/stop windows.
     */
    private boolean isUnderGroup = false;
    private StrategySubject subject = new StrategySubject();
    /**
     * Written by the hall callback and read by judgeNextStep; any nonzero value is treated as the
     * head turning.
     */
    private int hallDirection;

    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void bindObserver(String tag, StrategyObserve observer) {
        if (subject != null) {
            subject.addObserver(tag, observer);
        }
    }

    public void unBindObserver(String bindTag) {
        if (subject != null) {
            subject.removeObserver(bindTag);
        }
    }

    public StrategySource() {
        initVar();
    }

    /**
     * The settings are copied into fields once here, so ConfigUtil changes made later do not reach
     * an existing instance.
     */
    private void initVar() {
        currentPile = null;
        this.minDis = ConfigUtil.getInstance().getWorkMinDis();
        this.minDepth = ConfigUtil.getInstance().getWorkMinDepth();
        this.stopTime = ConfigUtil.getInstance().getWorkStopTime();
        this.startTime = ConfigUtil.getInstance().getWorkStartTime();
        this.unSelectTime = ConfigUtil.getInstance().getWorkSelectTime();
        this.waitTime = ConfigUtil.getInstance().getWorkWaitTime();
        this.maxTime = ConfigUtil.getInstance().getWorkMaxTime();
        closeCount = new AtomicInteger(0);
        openCount = new AtomicInteger(0);
        unSelectedCount = new AtomicInteger(0);
        isWork = new AtomicBoolean(false);
    }

    /**
     * Runs once per mould track. Distance is planar Euclidean between the mould X/Y and the pile's
     * design X/Y; offsets of 0.3 and 0.4 give 0.5, which still counts as near when minDis is 0.5
     * because the near test uses <=.
     */
    private void judgeNextStep(MouldTrack track) {
        if (lastMould == null) {
            lastMould = track;
        }
        double mouldX = track.getMouldX();
        double mouldY = track.getMouldY();
        if (currentPile == null) {
            //第一次作业 直接赋值
            if (dataSource != null) {
                // With no data source, or a null result, currentPile stays null and the next track
                // tries the search again.
                currentPile = dataSource.searchNearest(mouldX, mouldY);
                if (subject != null) {
                    subject.selected(currentPile);
                }
            }
        } else {
            //已有一个当前的位置 都需要判定是否为靠近点位
            double dx = Math.abs(mouldX - currentPile.getDesignX());
            double dy = Math.abs(mouldY - currentPile.getDesignY());
            double length = Math.sqrt(dx * dx + dy * dy);
            // isWork changes only in bindProcess and unBindProcess; sending openWork or closeWork
            // here does not flip it.
            if (isWork.get()) {
                //当前已经开始作业 需要考虑 是否进入上传点位的判定 var 结束时长 var 允许等待时长
                if (length > minDis) {
                    //需第一时间确定 高于多长时间上传点位
                    int count = closeCount.incrementAndGet();
                    // Deep in the ground the far-off limit is maxTime: with maxTime 5, the sixth
                    // consecutive far update sends closeWork and restarts the count.
                    if (isUnderGroup) {
                        if (count > maxTime) {
                            if (subject != null) {
                                subject.closeWork(currentPile);
                            }
                            Log.d("Test", "当前位置偏差过大 且深度大于最小深度 认定点位锁定错误");
                            closeCount.set(0);
                        }
                    } else {
                        // Shallow case: while the count is below waitTime, a turning power head
                        // restarts it, so drilling keeps the pile open; from waitTime on, rotation
                        // no longer resets it, and closeWork is sent once the count passes
                        // stopTime, e.g. on the 301st far update with stopTime 300.
                        if (count < waitTime) {
                            //等待时间小于允许时长
                            Log.d("Test", "当前次数小于等待时长 判断动力头:" + hallDirection);
                            if (hallDirection != 0) {
                                //表示有动力头转动 需要掌控计数
                                Log.d("Test", " 等待时间清零");
                                closeCount.set(0);
                            }
                        } else {
                            if (count > stopTime) {
                                //上传点位
                                if (subject != null) {
                                    subject.closeWork(currentPile);
                                }
                                Log.d("Test", "当前次数大于结束时长 上传点位");
                                closeCount.set(0);
                                Log.d("StrategySource", "closeWork");
                            } else {
                                Log.d("Test", "前次数超过等待时长但未达到结束时长 持续等待");
                            }
                        }
                    }
                } else {
                    // Back near the pile: only an unbroken run of far-off updates counts.
                    closeCount.set(0);
                }
            } else {
                //当前未开始作业 需要判定是否关闭并且选择点位是不是近点
                if (length <= minDis) {
                    // openCount is not reset by far-off updates, so the near updates need not be
                    // consecutive; with startTime 5 the sixth near update sends openWork.
                    int count = openCount.incrementAndGet();
                    if (count > startTime) {
                        //允许上传 需要 发送开始点位数据 可关联点位设计信息
                        if (subject != null) {
                            Log.d("Test", "靠近点位 开始记录");
                            subject.openWork(currentPile);
                        }
                        openCount.set(0);
                    }
                } else {
                    //说明当前偏差太大 且已处于关闭状态
                    //需要重新选择近桩
                    int un_count = unSelectedCount.incrementAndGet();
                    // After more than unSelectTime far updates while idle, the nearest pile is
                    // searched again and reported through selected.
                    if (un_count > unSelectTime) {
                        if (dataSource != null) {
                            currentPile = dataSource.searchNearest(mouldX, mouldY);
                            if (subject != null) {
                                Log.d("Test", "向点位移动 寻找距离当前最近的点");
                                subject.selected(currentPile);
                            }
                            // The reset sits inside the data source check, so without a source
                            // this counter keeps growing.
                            unSelectedCount.set(0);
                        }
                    }

                }
            }
        }
        lastMould = track;
    }

    public void bindBoard() {
        MouldNode node = CanBus.Instance().getMould();
        if (node != null) {
            MouldComponent component = node.getMould();
            if (component != null) {
                // Registered under the fixed tag that unBindBoard removes.
                component.bindSubject("StrategySource", new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack track) {
                        if (dataSource != null) {
                            //数据源存在 表示 可正常作业 但根据各类型数据源 另有分支
                            if (subject != null) {
                                // isHaveWorking goes to observers for every track whenever any
                                // data source is set, whatever its type.
                                subject.isHaveWorking(track);
                            }
                            if (dataSource instanceof AutoDataSource) {
                                //采用自动选择作业方式
                                judgeNextStep(track);
                            }
                        }
                    }
                });
            }
        }
    }

    public void bindHall() {
        SsmNode node = CanBus.Instance().getSsm();
        if(node!=null){
            // The entry is cast to HallServer, so a different type stored under this key would
            // throw ClassCastException.
            HallServer server = (HallServer) node.get("SSM_HALL");
            if(server!=null){
                server.bindSubject("StrategySource",new HallObserver(){
                    @Override
                    public void hallValue(int speed, int direction) {
                        // Only the direction is kept; speed is ignored.
                        hallDirection = direction;
                    }
                });
            }
        }
    }

    public void unBindHall() {
        SsmNode node = CanBus.Instance().getSsm();
        if(node!=null){
            HallServer server = (HallServer) node.get("SSM_HALL");
            if(server!=null){
                server.unBindSubject("StrategySource");
            }
        }
    }

    public void unBindBoard() {
        MouldNode node = CanBus.Instance().getMould();
        if (node != null && node.getMould() != null) {
            node.getMould().unBindSubject("StrategySource");
        }
    }


    public void bindProcess() {
        ProcessNode node = CanBus.Instance().getProcess();
        if (node != null) {
            WorkShop shop = node.getWorkShop();
            if (shop != null) {
                // isWork is set before the observer registers and only when a workshop exists, so
                // a missing process node leaves judgeNextStep in idle mode.
                isWork.set(true);
                shop.bindProcessTrackObserver("StrategySource", new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackDisplay(PilingProcessModel data) {
                        float offsetZ = data.getOffsetZ();
                        // The comparison is strict: an offset equal to minDepth counts as shallow.
                        isUnderGroup = (offsetZ > minDepth);
                        if (subject != null) {
                            subject.working(data);
                        }
                    }
                });
            }
        }
    }

    public void unBindProcess() {
        ProcessNode node = CanBus.Instance().getProcess();
        if (node != null) {
            WorkShop shop = node.getWorkShop();
            if (shop != null) {
                shop.unBindProcessTrackObserver("StrategySource");
            }
        }
        // Cleared even when the node or workshop is missing, returning judgeNextStep to idle mode;
        // the counters keep their values.
        isWork.set(false);
    }
}
