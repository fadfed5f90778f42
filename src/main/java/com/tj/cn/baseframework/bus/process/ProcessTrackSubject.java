/*
 * Holds process-record observers by tag and passes each record to all of them through either the
 * process or the display callback, cloning it once per observer.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;

import java.util.HashMap;

public class ProcessTrackSubject {

    /**
     * Keyed by tag: adding under an existing tag replaces the earlier observer, and removing an
     * unknown tag does nothing.
     */
    private HashMap<String,ProcessTrackObserver> observers;

    public ProcessTrackSubject(){
        observers=new HashMap<>();
    }

    public void addObserver(String tag, ProcessTrackObserver observer) {
        observers.put(tag,observer);
    }

    public void removeObserver(String tag) {
        observers.remove(tag);
    }

    public void processTrack(PilingProcessModel model) {
        // 向界面推送深拷贝后的数据
        for (ProcessTrackObserver observer: observers.values()) {
            // The clone is made inside the loop, so no two observers receive the same object.
            PilingProcessModel deepModel=(PilingProcessModel) DeepClone.deepClone(model);
            observer.ownerTrackNotify(deepModel);
        }
    }

    public void displayTrack(PilingProcessModel model) {
        // 向界面推送深拷贝后的数据
        for (ProcessTrackObserver observer: observers.values()) {
            PilingProcessModel deepModel=(PilingProcessModel) DeepClone.deepClone(model);
            observer.ownerTrackDisplay(deepModel);
        }
    }
}
