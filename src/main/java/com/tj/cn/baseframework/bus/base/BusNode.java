/*
 * Base class of the bus nodes, holding lifecycle hooks, hooks for hearing about other nodes'
 * components, and a keyed set of observers. A node announces its own components through
 * componentRegister and componentUnRegister. Each of these passes the node's name and the
 * component key to every bound observer.
 */
package com.tj.cn.baseframework.bus.base;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 总线节点. Nodes are created by CanBus through the no-argument constructor; every hook has an
 * empty default, so a node overrides only what it needs.
 */
public abstract class BusNode {

    /**
     * Keyed by string, so binding the same key again replaces the earlier observer; the concurrent
     * map lets binding and announcing happen on different threads.
     */
    private ConcurrentHashMap<String, NodeObserver> observers = new ConcurrentHashMap<>();

    public void open() {
    }

    public void close() {
    }

    /**
     * Called by CanBus when a node this one subscribes to registers a component.
     */
    public void notifyOtherNodeRegister(String nodeName, String componentName) {
    }

    public void notifyOtherNodeUnRegister(String nodeName, String componentName) {
    }

    public void bindComponentObserver(String key, NodeObserver observer) {
        observers.put(key, observer);
    }

    /**
     * The node key, the value of its Node annotation.
     */
    public String getNodeName() {
        Node node = getClass().getAnnotation(Node.class);
        // A subclass without the annotation falls back to its simple class name.
        return node == null ? getClass().getSimpleName() : node.value();
    }

    protected void componentRegister(String componentKey) {
        for (NodeObserver observer : observers.values()) {
            observer.componentRegister(getNodeName(), componentKey);
        }
    }

    protected void componentUnRegister(String componentKey) {
        for (NodeObserver observer : observers.values()) {
            observer.componentUnRegister(getNodeName(), componentKey);
        }
    }
}
