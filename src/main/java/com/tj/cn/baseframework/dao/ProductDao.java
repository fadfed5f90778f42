/*
 * Data-access contract for ProductModel rows, with every call described by a SqlParam. Inserts and
 * deletes report through callbacks, while query returns a flag and streams rows to a
 * QueryCallback. queryCount returns a number, and queryAll gathers the matching rows into a list.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.ProductModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.List;

public interface ProductDao {
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    void delete(SqlParam sqlParam, DeleteCallback callback);

    boolean query(SqlParam sqlParam, QueryCallback callback);

    int queryCount(SqlParam sqlParam);

    List<ProductModel> queryAll(SqlParam sqlParam);
}
