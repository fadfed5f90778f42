/*
 * Applies to classes and is kept at runtime so reflection can read it; a model without it breaks
 * SqlParam.Builder(Class).
 */
package com.tj.cn.commonutils.utils.dbhelper.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表名，SqlParam.Builder(Class) 运行时读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
