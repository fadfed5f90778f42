/*
 * Data-access contract for RfidModel rows. It offers the same query, count and list operations as
 * the product DAO and adds batch insert and update. Writes report through the dbhelper callback
 * types, and each SqlParam describes the statement to run.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.RfidModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

public interface RfidDao {
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    /**
     * Batch insert over a range chosen by offset and limit; the implementation passes both values
     * straight to the database component.
     */
    void insertAll(SqlParam sqlParam, int offset, int limit, Strategy strategy, InsertAllCallback callback);

    void delete(SqlParam sqlParam, DeleteCallback callback);

    boolean query(SqlParam sqlParam, QueryCallback callback);

    int queryCount(SqlParam sqlParam);

    void update(SqlParam sqlParam, UpdateCallback callback);

    List<RfidModel> queryAll(SqlParam sqlParam);
}
