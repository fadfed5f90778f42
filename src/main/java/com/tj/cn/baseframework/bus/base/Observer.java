package com.tj.cn.baseframework.bus.base;

/**
 * Marker for the observers a Subject notifies.
 */
public interface Observer {
}
