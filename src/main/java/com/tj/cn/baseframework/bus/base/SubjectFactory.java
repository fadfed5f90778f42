/*
 * Each create call yields the subject for one sensor server.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * Creates the subject of a sensor server.
 */
public interface SubjectFactory<S> {
    S create();
}
