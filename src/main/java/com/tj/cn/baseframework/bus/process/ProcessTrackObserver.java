/*
 * Base callback type for process records; both methods are empty, so subclasses override only the
 * ones they need.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.po.PilingProcessModel;

public class ProcessTrackObserver {

    public void ownerTrackNotify(PilingProcessModel model) {}
    public void ownerTrackDisplay(PilingProcessModel model) {}
}
