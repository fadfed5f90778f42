/*
 * Pairs each mode with the SQLiteDatabase conflict constant used for conflict-aware inserts and
 * with the matching INSERT prefix for hand-built statements. Each prefix ends with a space, so the
 * table name can be appended directly.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.database.sqlite.SQLiteDatabase;

/**
 * 主键冲突时的处理方式
 */
public enum Strategy {
    //替换原有记录
    REPLACE(SQLiteDatabase.CONFLICT_REPLACE, "INSERT OR REPLACE INTO "),
    //保留原有记录
    IGNORE(SQLiteDatabase.CONFLICT_IGNORE, "INSERT OR IGNORE INTO "),
    //不处理，冲突时抛出异常
    NULL(SQLiteDatabase.CONFLICT_NONE, "INSERT INTO ");

    private final int conflict;
    private final String insert;

    Strategy(int conflict, String insert) {
        this.conflict = conflict;
        this.insert = insert;
    }

    public int getConflict() {
        return conflict;
    }

    public String getInsert() {
        return insert;
    }
}
