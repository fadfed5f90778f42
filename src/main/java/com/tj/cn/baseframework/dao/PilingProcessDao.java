/*
 * The contract for process records: single and ranged inserts, callback queries and a list query.
 * insertAll takes start and end indexes, so a caller can write part of a prepared batch.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.List;

/**
 * Access to the PilingProcessModel table.
 */
public interface PilingProcessDao {
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    void insertAll(SqlParam sqlParam, int start, int end, Strategy strategy, InsertAllCallback callback);

    boolean query(SqlParam sqlParam, QueryCallback callback);

    /**
     * Returns the matching rows already turned into models.
     */
    List<PilingProcessModel> queryAll(SqlParam sqlParam);
}
