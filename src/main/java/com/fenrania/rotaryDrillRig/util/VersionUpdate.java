/*
 * Updates the app in two steps. checkVersion, run on a worker thread, probes the URL with a HEAD
 * request and returns it as a Uri only on 200. updateVersion then queues that Uri with
 * DownloadManager and records the download id for the receiver named above.
 */
package com.fenrania.rotaryDrillRig.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new APK through DownloadManager. The download id is kept under versionUpdate /
 * downloadId, where DownloadBroadcastReceiver picks up the finished file and installs it.
 */
public class VersionUpdate {

    private static final String TAG = "VersionUpdate";
    private static VersionUpdate instance;

    /**
     * Created lazily on first use; synchronized so that two threads calling at once still share a
     * single instance.
     */
    public static synchronized VersionUpdate getInstance() {
        if (instance == null) {
            instance = new VersionUpdate();
        }
        return instance;
    }

    /**
     * Runs on a worker thread. Returns the APK's Uri when the server has it, null otherwise.
     */
    public Uri checkVersion(Context context, String apkUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(apkUrl).openConnection();
            // HEAD returns only the status and headers, so the APK is not transferred during the
            // check.
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Only 200 counts. Any other code, an unreachable host, a timeout after 5 s or a
            // malformed URL leads to null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return Uri.parse(apkUrl);
            }
        } catch (Exception e) {
            Log.e(TAG, "checkVersion Exception:" + e.getMessage());
        } finally {
            if (connection != null) {
                // The connection is released in finally on every path, including early return.
                connection.disconnect();
            }
        }
        return null;
    }

    public void updateVersion(Context context, Uri uri) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file lands in the public Downloads folder under the URL's last path segment; for
        // example, a URL ending in /app.apk saves Download/app.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        long id = manager.enqueue(request);
        // commit writes synchronously, so the id is stored before this method returns; each call
        // overwrites the previous id, so only the latest download is tracked.
        context.getSharedPreferences("versionUpdate", Context.MODE_PRIVATE).edit().putLong("downloadId", id).commit();
    }
}
