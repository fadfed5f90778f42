/*
 * Copies files by streaming the bytes through an 8 KB buffer.
 */
package com.tj.cn.commonutils.utils.fileHelper;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileManager {

    /**
     * Copies src over dst byte for byte. Returns false, after logging, when either file cannot be
     * used.
     */
    public static boolean CopyFile(String src, String dst) {
        // Both streams close on every path. dst is created or truncated, and if src cannot be
        // opened, dst is never touched.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            // Stops when read returns -1 at the end of the file, so an empty src gives an empty
            // dst and still returns true.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            Log.e("FileManager", "CopyFile:" + e.getMessage());
            return false;
        }
    }
}
