/*
 * Subclasses write both conversions by hand, as the alternative to BaseDBHelper's reflection over
 * @Column fields.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 数据库模型：按列名生成 ContentValues，从当前游标行读回
 */
public abstract class DatabaseModel {

    public abstract ContentValues getContentValues();

    public abstract void fromDdCursor(Cursor cursor);
}
