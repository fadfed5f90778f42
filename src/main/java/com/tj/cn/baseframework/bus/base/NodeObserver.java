/*
 * A node calls these once per bound observer for each component it announces.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * Told when a node registers or removes a component. type is the node key ("SSM"), key the
 * component ("SSM_BOARD").
 */
public interface NodeObserver {
    void componentRegister(String type, String key);

    void componentUnRegister(String type, String key);
}
