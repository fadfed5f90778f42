/*
 * The contract for zone rows: insert one, query through a callback, and count the rows a SqlParam
 * matches.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * Access to the PilingZoneModel table.
 */
public interface PilingZoneDao {
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    boolean query(SqlParam sqlParam, QueryCallback callback);

    int queryCount(SqlParam sqlParam);
}
