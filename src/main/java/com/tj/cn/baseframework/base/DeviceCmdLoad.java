/*
 * Reads the command list for a device from the asset file named after it plus ".csv", skipping the
 * first line as a header and turning each later line into a Cmd. A line such as "AT+X,0,1, reset "
 * becomes text "AT+X", hex 0, crlf 1 and description "reset".
 */
package com.tj.cn.baseframework.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取设备命令
 */
public class DeviceCmdLoad {
    private final static String TAG = "DeviceCmdLoad";

    public static List<Cmd> loadCmd(Context ctx, String deviceName) {
        List<Cmd> cmdList = new ArrayList<Cmd>();
        try {
            AssetManager am = ctx.getAssets();
            InputStream is = am.open(deviceName + ".csv");
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            // Closing the reader closes the asset stream too, on every path.
            try (BufferedReader br = new BufferedReader(isr)) {
                String temp;
                //跳过表头行
                br.readLine();
                while ((temp = br.readLine()) != null) {
                    String[] szArray = temp.split(",");
                    Cmd tempCmd = new Cmd();
                    tempCmd.setCmd(szArray[0]);
                    tempCmd.setHex(Integer.parseInt(szArray[1]));
                    tempCmd.setCrlf(Integer.parseInt(szArray[2]));
                    tempCmd.setDesc(szArray[3].trim());
                    cmdList.add(tempCmd);
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a missing asset, a non-numeric flag or a line with fewer than
            // four fields, is only logged, and the commands read up to then are returned.
            Log.e(TAG, "loadCmd:" + ex.getMessage());
        }
        return cmdList;
    }
}
