/*
 * Looks up a process name by reading /proc/<pid>/cmdline and returns its first line.
 */
package com.fenrania.rotaryDrillRig.util;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 应用进程工具
 */
public class ApplicationUtils {

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名, 读取失败时为null
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // Any failure, such as a pid with no /proc entry, reaches the catch and returns null.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            // cmdline ends with NUL characters, trim() drops them.
            return processName == null ? null : processName.trim();
        } catch (Exception e) {
            return null;
        } finally {
            // The reader is closed in finally on both the success and the failure paths, and
            // errors from close are swallowed so they never replace the return value.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
