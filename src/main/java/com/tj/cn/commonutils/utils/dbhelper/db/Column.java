/*
 * A field annotation kept at runtime that names the column. type defaults to TEXT and primaryKey
 * to false, and BaseDBHelper reads only fieldName.
 */
package com.tj.cn.commonutils.utils.dbhelper.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的列，BaseDBHelper 运行时按 fieldName 读写
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String fieldName();

    FieldType type() default FieldType.TEXT;

    boolean primaryKey() default false;
}
