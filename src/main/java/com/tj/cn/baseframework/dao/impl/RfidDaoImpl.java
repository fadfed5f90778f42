/*
 * Backs RfidDao with the "DB_CONFIG" component from CanBus, delegating each operation to it.
 * queryAll and queryCount both run query with an anonymous callback: one builds RfidModel objects
 * from the rows, the other only reads the count the callback holds afterwards.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.ConfigDbComponent;
import com.tj.cn.baseframework.dao.RfidDao;
import com.tj.cn.baseframework.po.RfidModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

public class RfidDaoImpl implements RfidDao {

    public static final String TABLE = "RfidModel";

    /**
     * Shared by every instance through the static field and filled by the first constructor call
     * only.
     */
    private static ConfigDbComponent db;

    public RfidDaoImpl(){
        if (db==null){
            db = (ConfigDbComponent) CanBus.Instance().getDb().getDb("DB_CONFIG");
        }
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void insertAll(SqlParam sqlParam, int start, int end, Strategy strategy, InsertAllCallback callback) {
        // The start and end arguments are passed on unchanged as the interface's offset and limit.
        db.insertAll(sqlParam, start, end, strategy, callback);
    }

    @Override
    public void delete(SqlParam sqlParam, DeleteCallback callback) {
        db.delete(sqlParam, 0, 1, callback);
    }

    @Override
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        return db.query(sqlParam, callback);
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        // Both hooks are empty on purpose, because only the tally kept by the QueryCallback base
        // class is needed.
        QueryCallback callback = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {

            }

            @Override
            protected void queryEmptyReal(String query) {

            }
        };
        query(sqlParam, callback);
        // Read after query returns, so the count reflects the query that has just run on this
        // callback.
        return callback.count();
    }

    @Override
    public void update(SqlParam sqlParam, UpdateCallback callback) {
        // Every update uses Strategy.REPLACE; callers cannot pick another strategy through this
        // method.
        db.update(sqlParam, Strategy.REPLACE, 0, 1, callback);
    }

    @Override
    public List<RfidModel> queryAll(SqlParam sqlParam) {
        // Filled one RfidModel per row by queryReal; empty when nothing matches.
        final List<RfidModel> list = new ArrayList<>();
        QueryCallback callback = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                RfidModel model = new RfidModel();
                model.fromDdCursor(cursor);
                list.add(model);
            }

            @Override
            protected void queryEmptyReal(String query) {

            }
        };
        query(sqlParam, callback);
        return list;
    }
}
