/*
 * Keeps DataManagerObserver listeners by key and passes each record to all of them.
 */
package com.tj.cn.baseframework.bus.upload.dataManager;

import com.tj.cn.baseframework.po.PilingProcessModel;

import java.util.concurrent.ConcurrentHashMap;

public class DataManagerSubject {
    // Observers are added and removed from other threads while the tick thread notifies them.
    private ConcurrentHashMap<String, DataManagerObserver> observers = new ConcurrentHashMap<>();

    /**
     * The first observer stored under a key stays; a later add with the same key does nothing
     * until that key is removed.
     */
    public void addObserver(String key, DataManagerObserver observer){
        if(observers.get(key) == null){
            observers.put(key, observer);
        }
    }

    public void removeObserver(String key){
        observers.remove(key);
    }

    public void notifyObserver(PilingProcessModel model){
        for(DataManagerObserver observer : observers.values()){
            observer.updateData(model);
        }
    }

    public void removeAll() {
        observers.clear();
    }
}
