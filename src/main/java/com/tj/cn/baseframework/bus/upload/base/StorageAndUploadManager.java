/*
 * Keeps DatabaseModel records in a bounded in-memory queue and, while running, passes that queue
 * to saveProcess2Db every 5 seconds from a fixed pool of three threads. add() puts records on the
 * queue; start() sets the shared volatile brunThread flag and submits the polling loop, making a
 * new pool if an earlier stop() shut the old one. stop() clears the flag, shuts the pool down and
 * then passes the queue to saveProcess2Db once more. The isNeedUpload flag is only stored and
 * returned here.
 */
package com.tj.cn.baseframework.bus.upload.base;

import android.util.Log;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 上传管理器
 */

public class StorageAndUploadManager {

    /**
     * Capacity of dataQueue; once it holds 100 records, add() waits for space.
     */
    private static final int QUEUE_MAX = 100;// 上传内存队列的最大值
    private static final String TAG   = "StorageAndUploadManager";
    private ExecutorService executors;          // 线程池执行对象
    /**
     * Volatile so that the loop on a pool thread sees the value that stop() writes.
     */
    private volatile boolean brunThread = false; // 是否运行线程
    // 待上传数据队列
    private LinkedBlockingQueue<DatabaseModel> dataQueue = new LinkedBlockingQueue<>(QUEUE_MAX);

    private boolean isNeedUpload = false;

    public boolean isNeedUpload() {
        return isNeedUpload;
    }

    public void setNeedUpload(boolean needUpload) {
        isNeedUpload = needUpload;
    }

    public StorageAndUploadManager(boolean needUpload) {
        this.isNeedUpload = needUpload;
        try {
            // 初始化线程管理池，大小为3
            this.executors = Executors.newFixedThreadPool(3);
        } catch (Exception ex) {
            Log.e(TAG, "上传管理器初始化失败:" + ex.getMessage());
        }
    }


    /**
     * 上传信息
     */
    private void addUploadBean(DatabaseModel dbMode) {
    }

    /**
     * 保存过程数据到数据库
     */
    private void saveProcess2Db(LinkedBlockingQueue<DatabaseModel> queues) {

    }

    /**
     * 开启运行带上传的过程数据
     */
    public void start() {
        // A second call while running submits nothing more.
        if (!brunThread) {
            brunThread = true;
            // A pool shut down by stop() takes no work, so a start after it gets a new one.
            if (executors.isShutdown()) {
                executors = Executors.newFixedThreadPool(3);
            }
            // 每5s钟执行一次
            executors.execute(savePiling2Db);
        } else {
            Log.d(TAG, "上传管理器已经开启");
        }
    }

    /**
     * 停止运行带上传的过程数据
     */
    public void stop() {
        // Cleared first so the loop ends at its next check. shutdown alone would let the loop
        // finish its 5 s sleep, so after 100 ms shutdownNow interrupts the sleep; the loop's catch
        // logs that, and the loop then exits.
        brunThread = false;
        try {
            this.executors.shutdown();
            if (!executors.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                this.executors.shutdownNow();
            }
        } catch (Exception e) {
            Log.e(TAG, "stop Exception:" + e.getMessage());
        }
        // 保存待上传数据
        saveProcess2Db(this.dataQueue);
    }

    /**
     * 保存待上传数据到内存队列里
     */
    public void add(DatabaseModel data) {
        try {
            // 保存数据到内存队列里
            if (dataQueue.size() >= QUEUE_MAX) {

            }
            // Blocks the caller while the queue is full; an interrupt during that wait is logged
            // and the record is dropped.
            dataQueue.put(data);

        } catch (Exception e) {
            Log.e(TAG, "add Exception:" + e.getMessage());
        }
    }


    /**
     * 5秒钟存储一次过程数据至数据库
     */
    private Runnable savePiling2Db = new Runnable() {
        @Override
        public void run() {
            // 是否轮询完成
            while (brunThread) {
                try {
                    // 保存过程数据
                    saveProcess2Db(dataQueue);
                    // The sleep comes after the save, so the first pass runs as soon as start()
                    // submits the loop.
                    Thread.sleep(5000);
                } catch (Exception e) {
                    Log.e(TAG, "过程数据保存:" + e.getMessage());
                }

            }
        }
    };

    /**
     * 服务器请求上传过程数据
     */
    private Runnable postPiling2Server = new Runnable() {
        @Override
        public void run() {
            // 是否轮询完成
            while (brunThread) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    Log.e(TAG, "数据上传:" + e.getMessage());
                }

            }
        }
    };

}
