/*
 * Walks a query result row by row and records how many rows it saw.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.Cursor;

/**
 * 查询回调：每一行调用一次 queryReal（游标已移到该行），无结果时调用 queryEmptyReal，count 为行数
 */
public abstract class QueryCallback {
    private int count;

    protected abstract void queryReal(Cursor cursor);

    protected abstract void queryEmptyReal(String query);

    /**
     * 数据库组件查询后调用，逐行分发
     */
    public void result(Cursor cursor, String query) {
        // Reset on every call, so count reflects only the latest result.
        count = 0;
        // A fresh cursor starts before its first row; a cursor that has already been moved
        // delivers only the rows after its position.
        while (cursor.moveToNext()) {
            count++;
            queryReal(cursor);
        }
        if (count == 0) {
            queryEmptyReal(query);
        }
    }

    public int count() {
        return count;
    }
}
