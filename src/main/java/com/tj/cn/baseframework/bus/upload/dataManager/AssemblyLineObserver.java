/*
 * Callback through which an assembly line hands a keyed process record to its listener.
 */
package com.tj.cn.baseframework.bus.upload.dataManager;

import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * @describe:实时数据管理器观察者
 */

public interface AssemblyLineObserver {
    void updateData(String key, PilingProcessModel model);
}
