/*
 * Shows short toasts from any thread. init stores a context, context() falls back to BaseContext
 * until init has run, and both showMsg overloads end in one post to the main looper.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示。Callers may run on any thread, so the toast is posted to the main looper. Before init the
 * base context from BaseContext is used. A null message (a task that ended without one) shows
 * nothing.
 */
public class ToastUtil {

    private static Context context;

    public static void init(Context ctx) {
        // Stores the application context where there is one, so the static field does not hold on
        // to an activity.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    private static Context context() {
        return context != null ? context : BaseContext.getContext();
    }

    public static void showMsg(final String msg) {
        final Context ctx = context();
        // With neither init nor BaseContext giving a context, nothing is shown.
        if (ctx == null || msg == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showMsg(int resId) {
        Context ctx = context();
        if (ctx != null) {
            // Resolves the string on the caller's thread and then uses the String overload, so the
            // checks and the posting stay in one place.
            showMsg(ctx.getString(resId));
        }
    }
}
