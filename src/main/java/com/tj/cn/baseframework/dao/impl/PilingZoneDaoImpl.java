/*
 * Stores zone rows through the base database component, looked up once from the bus and kept in a
 * static field for every instance. insert writes one row, while query and queryCount forward
 * unchanged.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class PilingZoneDaoImpl implements PilingZoneDao {

    public static final String TABLE = "PilingZoneModel";

    private static BaseDbComponent db;

    public PilingZoneDaoImpl(){
        if (db==null){
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        // The range 0 to 1 writes one row per call.
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        return db.query(sqlParam, callback);
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        // Returns the database component's count for the rows the SqlParam selects.
        return db.queryCount(sqlParam);
    }
}
