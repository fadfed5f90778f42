/*
 * The contract for pile storage: write a list, read rows through a callback that also returns a
 * boolean, and update rows selected by a SqlParam.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

/**
 * Access to the PilePointModel table. insertAll writes a whole downloaded pile list.
 */
public interface PilePointDao {
    void insertAll(SqlParam sqlParam, Strategy strategy, List<PilePointModel> models);

    boolean query(SqlParam sqlParam, QueryCallback callback);

    void update(SqlParam sqlParam, UpdateCallback callback);
}
