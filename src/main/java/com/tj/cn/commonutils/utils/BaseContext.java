/*
 * A static holder whose value is whatever init last stored; getContext returns null before the
 * first init.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;

/**
 * Holds the application base Context from onBaseContextAttached on, for utilities that have no
 * Context of their own.
 */
public class BaseContext {

    private static Context context;

    public static void init(Context base) {
        context = base;
    }

    public static Context getContext() {
        return context;
    }
}
