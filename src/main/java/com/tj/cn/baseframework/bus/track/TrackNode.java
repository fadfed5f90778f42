/*
 * Links the TrackComponent to the bus. Opening subscribes to mould tracks and closing
 * unsubscribes. A STRATEGY registration copies that node's current data source into the component,
 * and its unregistration clears it.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.base.NodeType;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;

/**
 * Registered as the TRACK node. It takes the position from the mould component, which exists from
 * the bus's construction, and the piles from the STRATEGY node whenever that announces a data
 * source.
 */
@Node(use = true, value = "TRACK")
public class TrackNode extends BusNode {

    private TrackComponent component = new TrackComponent();

    public TrackComponent getComponent() {
        return component;
    }

    @Override
    public void open() {
        component.bindMould();
    }

    @Override
    public void close() {
        component.unBindMould();
    }

    @Override
    public void notifyOtherNodeRegister(String nodeName, String componentName) {
        if (nodeName.equals(NodeType.STRATEGY)) {
            StrategyNode strategy = CanBus.Instance().getStrategy();
            // StrategyNode stores its source before announcing, so this read gets the new one.
            component.setDataSource(strategy.getDataSource());
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String nodeName, String componentName) {
        if (nodeName.equals(NodeType.STRATEGY)) {
            // With a null source, Map.draw skips the piles.
            component.setDataSource(null);
        }
    }
}
