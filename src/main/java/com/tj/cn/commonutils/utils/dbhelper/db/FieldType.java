/*
 * The column storage types a @Column can declare, with TEXT as the default.
 */
package com.tj.cn.commonutils.utils.dbhelper.db;

/**
 * sqlite 列类型
 */
public enum FieldType {
    TEXT, INTEGER, REAL
}
