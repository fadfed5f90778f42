/*
 * Data line that AssemblyWorkshop subscribes to, starts, stops and asks each tick to fill the
 * shared record.
 */
package com.tj.cn.baseframework.bus.upload.dataManager;

import com.tj.cn.baseframework.po.PilingProcessModel;

public interface IAssemblyLine {
    void addObserver(String key, AssemblyLineObserver observer);
    void removeObserver(String key);
    PilingProcessModel assembly(PilingProcessModel model);
    void start();
    void stop();
    String getKey();
}
