/*
 * Wraps one SQLite file. Every operation reaches the connection through getDatabase, which opens
 * the file on first use, and a subclass supplies createBaseTable to run after each open. Range
 * operations loop i from start to end-1 and ask a callback for the values of index i. insert and
 * insertAll run the whole range in one transaction. delete and update commit each row on its own.
 * open, close and getDatabase synchronize on the component, so concurrent first uses open the file
 * once.
 */
package com.tj.cn.baseframework.bus.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.io.File;

/**
 * 一个 sqlite 文件。srcPath 为所在文件夹，filePath 为数据库文件；首次使用时打开（不存在则创建）并建表。
 * 带范围的操作对 [start, end) 中每个序号调用一次回调，值都以参数绑定。
 */
public abstract class DbComponent {

    private static final String TAG = "DbComponent";

    private final String name;
    private final String srcPath;
    private final String filePath;
    /**
     * Null before first use and again after close; because getDatabase reopens it, a closed
     * component comes back on its next call.
     */
    private SQLiteDatabase db;

    public DbComponent(String name, String srcPath, String filePath) {
        this.name = name;
        this.srcPath = srcPath;
        this.filePath = filePath;
    }

    public String getName() {
        return name;
    }

    public abstract void createBaseTable();

    public synchronized void open() {
        if (db == null || !db.isOpen()) {
            // Creates the folder and its parents first, since openOrCreateDatabase cannot create a
            // file in a missing folder.
            new File(srcPath).mkdirs();
            db = SQLiteDatabase.openOrCreateDatabase(filePath, null);
            // Runs on every open, not only when the file is new, so a subclass's statements must
            // be repeatable or rely on execSQL logging their failure.
            createBaseTable();
        }
    }

    public synchronized void close() {
        if (db != null) {
            db.close();
            // Clearing the field lets the next getDatabase call open the file again.
            db = null;
        }
    }

    private synchronized SQLiteDatabase getDatabase() {
        // Every operation comes through here, so any of them opens the file first.
        open();
        return db;
    }

    /**
     * 建表语句在每次打开时执行，已有数据造成的失败（如默认桩区已存在）只记日志
     */
    public void execSQL(String sql) {
        try {
            getDatabase().execSQL(sql);
        } catch (SQLException ex) {
            Log.w(TAG, name + " execSQL:" + ex.getMessage());
        }
    }

    public void insert(SqlParam sqlParam, int start, int end, Strategy strategy, InsertCallback callback) {
        SQLiteDatabase database = getDatabase();
        // One transaction covers the range: if the callback or an insert throws,
        // setTransactionSuccessful is skipped and none of the range's rows are kept.
        database.beginTransaction();
        try {
            for (int i = start; i < end; i++) {
                // insertWithOnConflict returns -1 when no row was inserted, for example under an
                // ignoring conflict strategy, and inserted receives that value.
                long rowId = database.insertWithOnConflict(sqlParam.getTable(), null, callback.insertReal(i), strategy.getConflict());
                callback.inserted(rowId);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 以 SqlParam 的列预编译一条插入语句，每个序号由回调绑定参数后执行
     */
    public void insertAll(SqlParam sqlParam, int start, int end, Strategy strategy, InsertAllCallback callback) {
        String[] columns = sqlParam.getColumns();
        // Example: table t with columns {a, b} builds strategy.getInsert() + "[t] ([a],[b]) VALUES
        // (?,?)"; the brackets quote the names so reserved words can be used as columns.
        StringBuilder sql = new StringBuilder(strategy.getInsert()).append('[').append(sqlParam.getTable()).append("] (");
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            sql.append(i == 0 ? "" : ",").append('[').append(columns[i]).append(']');
            values.append(i == 0 ? "?" : ",?");
        }
        sql.append(") VALUES (").append(values).append(')');
        SQLiteDatabase database = getDatabase();
        // Compiled once and re-executed for each index, rather than parsed again per row.
        SQLiteStatement stmt = database.compileStatement(sql.toString());
        database.beginTransaction();
        try {
            for (int i = start; i < end; i++) {
                // Clearing first keeps a value bound for an earlier index out of any column the
                // callback leaves unbound this time.
                stmt.clearBindings();
                // The callback binds index i and returns the statement, which is then executed.
                callback.insertAllReal(stmt, i).executeInsert();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Closed after the transaction ends, including when a row threw.
            stmt.close();
        }
    }

    /**
     * 无回调时按 SqlParam 的条件删除；有回调时每个序号用回调给出的条件参数
     */
    public void delete(SqlParam sqlParam, int start, int end, DeleteCallback callback) {
        SQLiteDatabase database = getDatabase();
        // Without a callback the same selection runs end-start times, so start=0, end=1 deletes
        // once; there is no transaction, so each delete commits alone.
        for (int i = start; i < end; i++) {
            String[] args = callback == null ? sqlParam.getSelectionArgs() : callback.deleteReal(i);
            database.delete(sqlParam.getTable(), sqlParam.getSelection(), args);
        }
    }

    /**
     * 查询出错时返回 false，无结果也返回 true
     */
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().query(sqlParam.getTable(), sqlParam.getColumns(), sqlParam.getSelection(),
                    sqlParam.getSelectionArgs(), null, null, sqlParam.getOrderBy(), sqlParam.getLimit());
            // The cursor is closed in finally once the callback returns, so the callback must read
            // everything it needs and must not keep the cursor.
            callback.result(cursor, sqlParam.getTable() + ":" + sqlParam.getSelection());
            return true;
        } catch (Exception ex) {
            Log.e(TAG, name + " query:" + ex.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int queryCount(SqlParam sqlParam) {
        // The long count from queryNumEntries is narrowed to int.
        return (int) DatabaseUtils.queryNumEntries(getDatabase(), sqlParam.getTable(), sqlParam.getSelection(), sqlParam.getSelectionArgs());
    }

    public void update(SqlParam sqlParam, Strategy strategy, int start, int end, UpdateCallback callback) {
        SQLiteDatabase database = getDatabase();
        for (int i = start; i < end; i++) {
            // Values change with i, but the selection and its arguments come from sqlParam on
            // every pass.
            database.updateWithOnConflict(sqlParam.getTable(), callback.updateReal(i), sqlParam.getSelection(),
                    sqlParam.getSelectionArgs(), strategy.getConflict());
        }
    }
}
