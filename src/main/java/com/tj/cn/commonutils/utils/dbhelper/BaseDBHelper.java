/*
 * Maps model objects to and from SQLite rows by reflection over fields annotated with @Column,
 * keyed by the annotation's fieldName. translateContentValues builds ContentValues for a write,
 * and cursorfromModel fills a new model from the row the cursor is on. Only fields declared on the
 * model's own class are seen, not inherited ones.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.db.Column;

import java.lang.reflect.Field;

/**
 * 按模型的 @Column 字段在 ContentValues / Cursor 与模型之间转换
 */
public class BaseDBHelper {

    /**
     * Holds no state, so one eagerly created instance serves every caller.
     */
    private static final BaseDBHelper instance = new BaseDBHelper();

    private BaseDBHelper() {
    }

    public static BaseDBHelper getIntance() {
        return instance;
    }

    /**
     * 每个 @Column 字段以 fieldName 为键写入
     */
    public ContentValues translateContentValues(Object model) {
        ContentValues cvs = new ContentValues();
        try {
            // getDeclaredFields includes private fields but gives no fixed order; that does not
            // matter here, because values are keyed by column name.
            for (Field field : model.getClass().getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                // Needed to read private fields.
                field.setAccessible(true);
                Object value = field.get(model);
                String key = column.fieldName();
                // A null field is written as SQL NULL rather than left out, so an update with
                // these values clears that column.
                if (value == null) {
                    cvs.putNull(key);
                } else if (value instanceof Integer) {
                    cvs.put(key, (Integer) value);
                } else if (value instanceof Long) {
                    cvs.put(key, (Long) value);
                } else if (value instanceof Float) {
                    cvs.put(key, (Float) value);
                } else if (value instanceof Double) {
                    cvs.put(key, (Double) value);
                } else {
                    // Any other type, such as Boolean, Short or String, is stored as its toString
                    // text, so true becomes "true".
                    cvs.put(key, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            // Wrapped in an unchecked exception, so callers need no try block.
            throw new IllegalStateException(e);
        }
        return cvs;
    }

    /**
     * 新建模型并从游标当前行读取每个 @Column 字段，结果集中没有的列保持默认值
     */
    public <T> T cursorfromModel(Cursor cursor, Class<T> clazz) {
        try {
            // clazz needs an accessible no-argument constructor. Without one, newInstance throws,
            // and the exception comes out as IllegalStateException.
            T model = clazz.newInstance();
            for (Field field : clazz.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                int index = cursor.getColumnIndex(column.fieldName());
                if (index == -1) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> type = field.getType();
                if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else {
                    // Every other field type gets getString. A field that is not a String, such as
                    // a boolean, makes field.set throw IllegalArgumentException, which is not
                    // caught here.
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
