/*
 * Stores the display density in a static field; init copies it from the context's display metrics,
 * and until then it stays 1.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;

/**
 * dp/px conversion with the density read once in init.
 */
public class ScreenConvertUtils {

    private static float density = 1f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }
}
