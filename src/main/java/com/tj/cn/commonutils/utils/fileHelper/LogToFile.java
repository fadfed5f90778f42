/*
 * Sends error and debug messages to logcat and to a file per day. init creates the folder and
 * turns on file output. Each write opens the file, appends one line and closes it, so the change
 * to the next day's file needs no extra step.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.content.Context;
import android.util.Log;

import com.tj.cn.commonutils.utils.TimeConvert;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to logcat and, once init has named the folder, appends the line to a file per day
 * ("yyyy-MM-dd.log") in that folder.
 */
public class LogToFile {

    private static String logDir;

    /**
     * context is not used; the folder is created before logDir is set.
     */
    public static void init(Context context, String dir) {
        new File(dir).mkdirs();
        logDir = dir;
    }

    public static void e(String tag, String msg) {
        // String.valueOf gives logcat the text "null" for a null msg, and the file line gets the
        // same through string concatenation.
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    /**
     * Synchronized so that lines written at the same time do not interleave in the file.
     */
    private static synchronized void write(String level, String tag, String msg) {
        // Before init, only logcat receives messages.
        if (logDir == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Locale.US keeps the file name in ASCII digits whatever the device locale; the day
        // follows the device time zone.
        String name = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now)) + ".log";
        String line = TimeConvert.getTimeToString(now) + " " + level + "/" + tag + ": " + msg + "\n";
        try (FileOutputStream out = new FileOutputStream(new File(logDir, name), true)) {
            out.write(line.getBytes("UTF-8"));
        } catch (Exception ex) {
            Log.e("LogToFile", "write:" + ex.getMessage());
        }
    }
}
