/*
 * The contract for user rows, with insert and count only; it offers no query or update.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

/**
 * Access to the UserModel table.
 */
public interface UserDao {
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    int queryCount(SqlParam sqlParam);
}
