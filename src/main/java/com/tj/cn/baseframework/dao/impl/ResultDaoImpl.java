/*
 * Passes ResultModel inserts, queries and updates to the database component registered under
 * "DB_BASE". The first constructed instance fetches it and keeps it in a static field for every
 * later instance. Each method forwards its SqlParam and callback unchanged, and query returns the
 * component's boolean as is.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

public class ResultDaoImpl implements ResultDao {

    public static final String TABLE = "ResultModel";

    private static BaseDbComponent db;

    public ResultDaoImpl(){
        if (db==null){
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        return db.query(sqlParam, callback);
    }

    @Override
    public void update(SqlParam sqlParam, UpdateCallback callback) {
        // Always uses Strategy.REPLACE; callers cannot choose another strategy here.
        db.update(sqlParam, Strategy.REPLACE, 0, 1, callback);
    }
}
