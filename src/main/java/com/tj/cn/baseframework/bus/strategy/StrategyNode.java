/*
 * A bus node that owns one StrategySource for its whole life and switches its data source between
 * the automatic and manual kinds. Opening binds the board and hall feeds. Closing unbinds the
 * board, hall and process feeds. Registration notices from other nodes bind or unbind the matching
 * feed as those nodes come and go.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.ComponentType;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.base.NodeType;

/**
 * Holds the StrategySource and its data source. MouldNode never announces its component, so the
 * mould feed is bound when the node opens; hall and process follow their registrations. Each
 * register* installs a fresh data source loaded with the current zone and announces it, so the
 * TRACK node shows the same piles.
 */
@Node(use = true, value = "STRATEGY")
public class StrategyNode extends BusNode {

    private StrategySource strategy = new StrategySource();
    /**
     * Null until registerAuto or registeManual runs.
     */
    private IDataSource dataSource;

    public StrategySource getStrategy() {
        return strategy;
    }

    public IDataSource getDataSource() {
        return dataSource;
    }

    public void registerAuto() {
        register(new AutoDataSource());
    }

    public void registeManual() {
        register(new ManualDataSource());
    }

    /**
     * The load is only queued, so the new source is installed and announced before its piles
     * arrive. Announcing last means listeners that call getDataSource already get the new source.
     */
    private void register(IDataSource source) {
        source.asynLoadData(SysOperator.getSiteIntervalId());
        dataSource = source;
        strategy.setDataSource(source);
        componentRegister(ComponentType.STRATEGY_COMPONENT);
    }

    @Override
    public void open() {
        // Process is not bound here; it is bound when PROCESS registers.
        strategy.bindBoard();
        strategy.bindHall();
    }

    @Override
    public void close() {
        strategy.unBindBoard();
        strategy.unBindHall();
        strategy.unBindProcess();
    }

    @Override
    public void notifyOtherNodeRegister(String nodeName, String componentName) {
        // Hall binding needs both the SSM node and its hall component; MOULD and PROCESS match on
        // the node name alone, whatever the component.
        if (nodeName.equals(NodeType.SSM) && componentName.equals(ComponentType.SSM_HALL)) {
            strategy.bindHall();
        } else if (nodeName.equals(NodeType.MOULD)) {
            strategy.bindBoard();
        } else if (nodeName.equals(NodeType.PROCESS)) {
            strategy.bindProcess();
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String nodeName, String componentName) {
        if (nodeName.equals(NodeType.SSM) && componentName.equals(ComponentType.SSM_HALL)) {
            strategy.unBindHall();
        } else if (nodeName.equals(NodeType.MOULD)) {
            strategy.unBindBoard();
        } else if (nodeName.equals(NodeType.PROCESS)) {
            strategy.unBindProcess();
        }
    }
}
