/*
 * Bus node for the pile being worked, holding a single WorkShop slot. bindDataSource fills the
 * slot and unBindDataSource empties it, and each announces PROCESS_COMPONENT through BusNode's
 * observers. While a WorkShop is bound, an SSM re-registration of an encoder, hall, depth or
 * inclination component makes it rebind its track sources. close ends any work in progress.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.ComponentType;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.base.NodeType;

/**
 * Holds the WorkShop of the pile being worked, or null when idle. Binding it announces
 * PROCESS_COMPONENT, so STRATEGY and BUSINESS attach their observers to it; unbinding announces the
 * removal while the WorkShop is still readable, because they look it up to detach.
 */
@Node(use = true, value = "PROCESS")
public class ProcessNode extends BusNode {

    private static final String TAG = "ProcessNode";
    private WorkShop workShop;

    public WorkShop getWorkShop() {
        return workShop;
    }

    /**
     * The observer, when given, receives the WorkShop's records under TAG.
     */
    public void bindDataSource(WorkShop work, ProcessTrackObserver observer) {
        // Drops any earlier WorkShop first, so announcements stay paired, with one unregister for
        // each register.
        unBindDataSource(null);
        workShop = work;
        if (observer != null) {
            work.bindProcessTrackObserver(TAG, observer);
        }
        // The WorkShop registers itself before the node announces it to the observers.
        work.register();
        componentRegister(ComponentType.PROCESS_COMPONENT);
    }

    /**
     * The observer argument is not needed: the WorkShop and every observer on it are dropped.
     */
    public void unBindDataSource(ProcessTrackObserver observer) {
        // Read once into a local so the null check and the calls below use the same WorkShop.
        WorkShop work = workShop;
        if (work != null) {
            componentUnRegister(ComponentType.PROCESS_COMPONENT);
            work.unRegister();
            workShop = null;
        }
    }

    @Override
    public void close() {
        unBindDataSource(null);
    }

    /**
     * A sensor server re-created while a pile is worked gets the WorkShop's observers again.
     */
    @Override
    public void notifyOtherNodeRegister(String nodeName, String componentName) {
        WorkShop work = workShop;
        // Only the four SSM sensor components matter; other nodes and other SSM components are
        // ignored, as is everything while idle.
        if (work != null && nodeName.equals(NodeType.SSM)
                && (componentName.equals(ComponentType.SSM_ENCODER) || componentName.equals(ComponentType.SSM_HALL)
                || componentName.equals(ComponentType.SSM_DEPTH) || componentName.equals(ComponentType.SSM_INCLINATION))) {
            work.bindTrackDataSource(true);
        }
    }
}
