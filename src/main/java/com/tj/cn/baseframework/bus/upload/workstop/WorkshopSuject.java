/*
 * Fans one decision out to a set of registered observers, each keyed by a string flag. Callers
 * register with addObserver and drop with removeObserver, and notifyDescisionResult passes the
 * same boolean and record to every observer registered at that moment.
 */
package com.tj.cn.baseframework.bus.upload.workstop;

import com.tj.cn.baseframework.po.PilingProcessModel;

import java.util.HashMap;

public class WorkshopSuject {
    /**
     * Keyed by flag, so one flag holds at most one observer; HashMap iteration order means
     * observers are not called in registration order.
     */
    private HashMap<String,WorkshopObserver> observers = new HashMap<>();

    public void addObserver(String flag,WorkshopObserver observer){
        // Re-using a flag replaces the earlier observer for it rather than adding a second one.
        observers.put(flag,observer);
    }

    public void removeObserver(String flag){
        observers.remove(flag);
    }

    public void notifyDescisionResult(boolean desc, PilingProcessModel dat){
        // The loop runs over the live map values, so adding or removing observers from inside a
        // callback on the same thread would disturb the iteration.
        for (WorkshopObserver observer:observers.values()){
            observer.notifyDescisionResult(desc,dat);
        }
    }
}
