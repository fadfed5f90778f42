/*
 * Implements PilePointDao over the base database component. The component is fetched from the bus
 * by name the first time any instance is built, and every later instance shares it through a
 * static field. Each method forwards to it.
 */
package com.tj.cn.baseframework.dao.impl;

import android.content.ContentValues;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

public class PilePointDaoImpl implements PilePointDao {

    public static final String TABLE = "PilePointModel";

    private static BaseDbComponent db;

    public PilePointDaoImpl(){
        // Only the first construction looks the component up; later instances reuse it.
        if (db==null){
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    /**
     * One insert per pile with the given strategy. A null list writes nothing.
     */
    @Override
    public void insertAll(SqlParam sqlParam, Strategy strategy, final List<PilePointModel> models) {
        if (models == null) {
            return;
        }
        // Rows in the range 0 to size are inserted, each built on demand from the model at that
        // index; an empty list passes the range 0 to 0.
        db.insert(sqlParam, 0, models.size(), strategy, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return models.get(index).getContentValues();
            }
        });
    }

    @Override
    public boolean query(SqlParam sqlParam, QueryCallback callback) {
        return db.query(sqlParam, callback);
    }

    @Override
    public void update(SqlParam sqlParam, UpdateCallback callback) {
        // Always REPLACE over the range 0 to 1, the same single-row range the one-row inserts use.
        db.update(sqlParam, Strategy.REPLACE, 0, 1, callback);
    }
}
