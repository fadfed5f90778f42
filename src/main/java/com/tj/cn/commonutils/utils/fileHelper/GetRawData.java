/*
 * Appends timestamped lines to RawData.txt in the log folder and keeps one append stream open
 * between calls. CollectData opens the stream on first use, and closeFos releases it; the next
 * CollectData reopens it. Both methods are synchronized on the single instance, so lines from
 * different threads do not interleave.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.util.Log;

import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.TimeConvert;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Appends raw text (server responses) to RawData.txt in the log folder through one stream that
 * stays open until closeFos.
 */
public class GetRawData {

    private static final String TAG = "GetRawData";
    private static final GetRawData instance = new GetRawData();
    /**
     * Shared by both methods; null means no stream is open.
     */
    private FileOutputStream fos;

    public static GetRawData getIntance() {
        return instance;
    }

    public synchronized void CollectData(String data) {
        try {
            if (fos == null) {
                File dir = new File(AppEnvironment.getLogDir());
                // The result of mkdirs is ignored. A missing folder shows up as the
                // FileOutputStream exception, which is logged.
                dir.mkdirs();
                // Append mode keeps the earlier contents of the file.
                fos = new FileOutputStream(new File(dir, "RawData.txt"), true);
            }
            fos.write((TimeConvert.getTimeToString(System.currentTimeMillis()) + " " + data + "\n").getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "CollectData:" + e.getMessage());
        }
    }

    public synchronized void closeFos() {
        try {
            if (fos != null) {
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "closeFos:" + e.getMessage());
        }
        // Cleared even when close fails, so the next write opens a fresh stream.
        fos = null;
    }
}
