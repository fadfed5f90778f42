/*
 * A process-wide singleton that init installs as the default uncaught exception handler. init also
 * stores the context, restart flag and target activity that uncaughtException later reads, and
 * calling it again updates those values without chaining to itself.
 */
package com.tj.cn.commonutils.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

/**
 * Writes an uncaught exception to the log file. With restart on, the app is started again in the
 * given activity a second later and this process ends; otherwise the previous handler runs.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private boolean restart;
    private Class<?> activity;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context, boolean restart, Class<?> activity) {
        this.context = context;
        this.restart = restart;
        this.activity = activity;
        // Skipping when already installed keeps defaultHandler from pointing back at this handler,
        // which would make the fallback call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogToFile.e(TAG, "crash in " + t.getName() + ":\n" + Log.getStackTraceString(e));
        // A restart needs all three values; with a null context or activity, control falls through
        // to the previous handler instead.
        if (restart && context != null && activity != null) {
            Intent intent = new Intent(context, activity);
            // NEW_TASK is needed to start an activity from a context that is not an Activity, and
            // CLEAR_TASK makes it start in an empty task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC alarms wait for the device to wake. The process is then ended at once, so the
            // restart depends entirely on this alarm.
            am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pi);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
