/*
 * Tracks open activities in one static stack so code can find the newest one or finish some or all
 * of them. init() must run once before getInstance(), which otherwise throws; pushStack adds
 * entries, endActivity finishes and removes one, and finishAll and popClsActivity work by calling
 * endActivity repeatedly. Every push and every endActivity call logs the stack from bottom to top.
 */
package com.fenrania.rotaryDrillRig.app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Stack;

public class ActivityManager {

    private static final String TAG = "ActivityManager";
    /**
     * Shared by all callers and created only by the private constructor, so it is null until
     * init() runs.
     */
    private static Stack<Activity> stack = null;
    private static ActivityManager instance = null;

    /**
     * 获取当前应用程序的ActivityManager
     */
    public static ActivityManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ActivityManager need init");
        }
        return instance;
    }

    /**
     * 初始化定义
     */
    public synchronized static void init() {
        // The synchronized check lets concurrent init() calls create just one instance; later
        // calls do nothing.
        if (instance == null) {
            instance = new ActivityManager();
        }
    }

    /**
     * 构造实例
     */
    private ActivityManager() {
        stack = new Stack<>();
    }

    /**
     * 把一个activity压入栈中
     */
    public void pushStack(Activity activity) {
        // Duplicates are kept, so an activity pushed twice needs two removals.
        stack.add(activity);
        show();
    }

    /**
     * 查看堆栈
     */
    private void show() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n当前栈内:\n");
        sb.append("-------------------\n");
        for (Activity activity : stack) {
            sb.append(activity.getLocalClassName());
            sb.append("\n");
        }
        sb.append("-------------------\n");
        Log.i(TAG, sb.toString());
    }

    /**
     * 移除一个指定的activity
     */
    public void endActivity(Activity activity) {
        try {
            // A null activity or an empty stack finishes nothing, but the finally block still logs
            // the stack.
            if (activity == null || stack.isEmpty()) {
                return;
            }
            activity.finish();
            // Removes the first entry equal to activity; an activity that is not in the stack is
            // still finished.
            stack.remove(activity);
        } catch (Exception ex) {
            Log.e(TAG, "endActivity:" + ex.getMessage());
        } finally {
            show();
        }
    }


    /**
     * 结束除该类型之外的所有activity
     */
    public void endClass(Class<?> cls) {
        for (Activity activity : stack) {
            // Compares exact runtime classes, so a subclass of cls is finished; the entries stay
            // in the stack.
            if (!cls.equals(activity.getClass())) {
                activity.finish();
            }
        }

    }


    /**
     * 当前Activity(堆栈中最后一个压入的)
     */
    public Activity currentActivity() {
        Activity activity;
        if (!stack.isEmpty()) {
            activity = stack.lastElement();
        } else {
            activity = null;
        }
        return activity;
    }


    /**
     * 结束所有Activity
     */
    public void finishAll() {
        // Each pass ends the top entry, so activities finish from newest to oldest until the stack
        // is empty.
        while (!stack.isEmpty()) {
            Activity activity = currentActivity();
            endActivity(activity);
        }
    }

    /**
     * 关闭除某个activity之外所有的activity
     */
    public void popClsActivity(Class<?> cls) {
        // endActivity removes from the stack, so iterate over a copy
        for (Activity activity : new ArrayList<>(stack)) {
            if (!activity.getClass().equals(cls)) {
                endActivity(activity);
            }
        }
    }

    /**
     * 退出应用程序
     */
    public void AppExit(Context context) {
        try {
            finishAll();
            System.exit(0);
        } catch (Exception e) {
            Log.e(TAG, "AppExit:" + e.getMessage());
        }
    }
}
