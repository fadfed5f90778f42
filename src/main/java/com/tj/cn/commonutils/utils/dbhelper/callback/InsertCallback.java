/*
 * Supplies rows by index and counts the successful inserts from the row ids reported back.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;

/**
 * 插入回调：insertReal 给出每个序号要写入的一行，count 为写入成功的行数
 */
public abstract class InsertCallback {
    /**
     * Never reset, so a reused callback keeps adding to its earlier total.
     */
    private int count;

    public abstract ContentValues insertReal(int index);

    /**
     * 数据库组件在每次插入后调用，rowId 为 -1 表示未写入（如 IGNORE 遇到冲突）
     */
    public void inserted(long rowId) {
        if (rowId != -1) {
            count++;
        }
    }

    public int count() {
        return count;
    }
}
