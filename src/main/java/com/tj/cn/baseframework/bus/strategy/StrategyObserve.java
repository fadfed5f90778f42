package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * Strategy events: a pile selected, work on it opened or closed, each mould track, and each
 * process record while working.
 */
public interface StrategyObserve extends Observer {

    boolean openWork(PilePointModel model);

    boolean closeWork(PilePointModel model);

    void isHaveWorking(MouldTrack track);

    void working(PilingProcessModel data);

    void selected(PilePointModel model);
}
