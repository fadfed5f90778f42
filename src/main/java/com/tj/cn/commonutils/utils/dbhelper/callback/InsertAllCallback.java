/*
 * Binds each row's values into one precompiled statement, which is reused for every index and
 * returned.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.sqlite.SQLiteStatement;

/**
 * 批量插入回调：按 SqlParam 的列顺序为每个序号绑定预编译语句的参数（从 1 开始）
 */
public abstract class InsertAllCallback {

    public abstract SQLiteStatement insertAllReal(SQLiteStatement stmt, int index);
}
