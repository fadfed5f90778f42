/*
 * Turns each strategy event into a StrategyObserve callback: every method wraps the matching call
 * and its argument in an ObserverNotify and passes it to the notifySubject inherited from Subject.
 * StrategySource calls these as it selects piles, opens and closes work, and forwards mould tracks
 * and process records.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

public class StrategySubject extends Subject<StrategyObserve> {

    /**
     * The argument is captured by the anonymous class, so every notify call passes the same
     * reference.
     */
    public void openWork(PilePointModel model){
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve strategyObserve) {
                strategyObserve.openWork(model);
            }
        });
    }

    public void closeWork(PilePointModel model){
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve strategyObserve) {
                strategyObserve.closeWork(model);
            }
        });
    }

    /**
     * Carries the raw track rather than a decision; StrategySource calls it on every mould update
     * while a data source is set.
     */
    public void isHaveWorking(MouldTrack track){
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve strategyObserve) {
                strategyObserve.isHaveWorking(track);
            }
        });
    }

    public void working(PilingProcessModel data) {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve strategyObserve) {
                strategyObserve.working(data);
            }
        });
    }

    public void selected(PilePointModel data) {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve strategyObserve) {
                strategyObserve.selected(data);
            }
        });
    }
}
