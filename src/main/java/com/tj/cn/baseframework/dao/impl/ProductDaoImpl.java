/*
 * Backs ProductDao with the "DB_BASE" component taken from CanBus, delegating each call to it.
 * queryAll is built on query: an anonymous callback turns every cursor row into a ProductModel and
 * adds it to a list that is returned once query finishes.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.ProductDao;
import com.tj.cn.baseframework.po.ProductModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

public class ProductDaoImpl implements ProductDao {

    public static final String TABLE = "ProductModel";

    /**
     * Static, so all instances share one component; only the first constructor call looks it up,
     * and later instances reuse it.
     */
    private static BaseDbComponent db;

    public ProductDaoImpl(){
        if (db==null){
            // The cast assumes CanBus registers a BaseDbComponent under "DB_BASE"; any other type
            // there fails here with ClassCastException.
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        db.insert(sqlParam, 0, 1, strategy, callback);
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
        return db.queryCount(sqlParam);
    }

    @Override
    public List<ProductModel> queryAll(SqlParam sqlParam) {
        // Final so the anonymous callback can add to it; if no rows match, the list is returned
        // empty, not null.
        final List<ProductModel> list = new ArrayList<>();
        QueryCallback callback = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                ProductModel model = new ProductModel();
                model.fromDdCursor(cursor);
                list.add(model);
            }

            @Override
            protected void queryEmptyReal(String query) {

            }
        };
        // The boolean from query is ignored; the result is whatever rows reached queryReal before
        // query returned.
        query(sqlParam, callback);
        return list;
    }
}
