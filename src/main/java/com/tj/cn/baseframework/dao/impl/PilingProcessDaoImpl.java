/*
 * Stores process records through the base database component, looked up once from the bus and
 * shared by all instances through a static field. insert forwards a one-row range, insertAll
 * passes the caller's range unchanged, and query forwards as is. queryAll builds on query and
 * collects every row into a model list.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

public class PilingProcessDaoImpl implements PilingProcessDao {

    public static final String TABLE = "PilingProcessModel";

    private static BaseDbComponent db;

    public PilingProcessDaoImpl(){
        if (db==null){
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        // The range 0 to 1 asks for exactly one row per call.
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void insertAll(SqlParam sqlParam, int start, int end, Strategy strategy, InsertAllCallback callback) {
        db.insertAll(sqlParam, start, end, strategy, callback);
    }

    @Override
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        return db.query(sqlParam, callback);
    }

    @Override
    public List<PilingProcessModel> queryAll(SqlParam sqlParam) {
        // Filled by the callback while the query runs, and returned as built.
        final List<PilingProcessModel> list = new ArrayList<>();
        QueryCallback callback = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                PilingProcessModel model = new PilingProcessModel();
                model.fromDdCursor(cursor);
                list.add(model);
            }

            @Override
            protected void queryEmptyReal(String query) {

            }
        };
        // The boolean result is not used; callers see only the list.
        query(sqlParam, callback);
        return list;
    }
}
