/*
 * The contract for site rows: insert one with a strategy, and query rows through a callback.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * Access to the SiteModel table.
 */
public interface SiteDao {
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    boolean query(SqlParam sqlParam, QueryCallback callback);
}
