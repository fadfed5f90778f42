/*
 * Listener that receives each once-per-second assembled record from DataManager.
 */
package com.tj.cn.baseframework.bus.upload.dataManager;

import com.tj.cn.baseframework.po.PilingProcessModel;

public interface DataManagerObserver {
    void updateData(PilingProcessModel model);
}
