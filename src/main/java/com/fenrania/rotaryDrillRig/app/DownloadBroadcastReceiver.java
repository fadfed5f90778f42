/*
 * Handles the system broadcast for a finished download and, when it is the app update recorded
 * earlier, installs it. The id saved under "downloadId" in the "versionUpdate" preferences is
 * compared with the broadcast's id. A matching successful download has its local path saved as
 * "downloadUri" and is opened with the package installer. A matching failed or unfinished download
 * is removed from the download manager.
 */
package com.fenrania.rotaryDrillRig.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.tj.cn.commonutils.utils.ToastUtil;

import java.io.File;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "DownloadBroadcastReceiv";
    @Override
    public void onReceive(Context context, Intent intent) {
        downloadComplete(context, intent);
    }

    private void downloadComplete(Context context, Intent intent) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("versionUpdate", Context.MODE_PRIVATE);
        // The two defaults differ (0 here, -1 below), so a broadcast with no id cannot match an
        // empty preference.
        long enqueceId = sharedPreferences.getLong("downloadId", 0);

// 取出下载服务
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        long downloadId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (enqueceId == downloadId) {
            DownloadManager.Query query = new DownloadManager.Query();
            //通过下载的id查找
            query.setFilterById(enqueceId);
            Cursor c = manager.query(query);
            // moveToFirst is false when the id is no longer known; then nothing is done except
            // closing the cursor.
            if (c != null && c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                //判断是否下载成功
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    ToastUtil.showMsg("下载完成");
                    String uri = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
                    //跳转去安装apk
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("downloadUri", uri);
                    // commit writes synchronously, so the path is stored before the installer
                    // starts.
                    edit.commit();
                    installVersion(uri, context);
                } else if (DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
                    ToastUtil.showMsg("抱歉，下载失败");
                    manager.remove(downloadId);
                } else {
                    // Statuses other than successful or failed, such as pending or paused, also
                    // cancel and remove the download.
                    manager.remove(downloadId);
                }
            }
            if (c != null) {
                c.close();
            }
        }
    }
    private void installVersion(String uri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //因为是接收器 没有指定xml界面 需要新建一个任务栈
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            File downloadFile = new File(uri);
            //兼容android 7.0使用共享文件的形式
            Uri path = FileProvider.getUriForFile(context, "com.fenrania.rotaryDrillRig.fileprovider", downloadFile);
            // Lets the installer read the content URI it receives.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(path, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + uri), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}
