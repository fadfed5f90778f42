/*
 * Callback contract for parties that want a boolean decision together with the PilingProcessModel
 * record it was made for.
 */
package com.tj.cn.baseframework.bus.upload.workstop;

import com.tj.cn.baseframework.po.PilingProcessModel;

public interface WorkshopObserver {
    void notifyDescisionResult(boolean desc,PilingProcessModel dat);
}
