/*
 * Carries the parts of one database call from a Builder to the database code. Fields are set only
 * by the private constructor, and any part left unset stays null. Arrays are kept by reference, so
 * changing a passed array afterwards changes this SqlParam.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * 一次数据库操作的参数：表名、列、条件（值只经 selectionArgs 绑定）、排序和条数
 */
public class SqlParam {
    private String table;
    private String[] columns;
    private String selection;
    private String[] selectionArgs;
    private String orderBy;
    private String limit;

    /**
     * Only Builder.build reaches this constructor.
     */
    private SqlParam(Builder<?> builder) {
        table = builder.table;
        columns = builder.columns;
        selection = builder.selection;
        selectionArgs = builder.selectionArgs;
        orderBy = builder.orderBy;
        limit = builder.limit;
    }

    public String getTable() {
        return table;
    }

    public String[] getColumns() {
        return columns;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getLimit() {
        return limit;
    }

    /**
     * T only ties the builder to a model class for the Class constructor; the setters do not use
     * it.
     */
    public static class Builder<T> {
        private String table;
        private String[] columns;
        private String selection;
        private String[] selectionArgs;
        private String orderBy;
        private String limit;

        public Builder(String table) {
            this.table = table;
        }

        //表名取自模型的 @Table
        public Builder(Class<T> clazz) {
            // Throws NullPointerException when clazz has no @Table annotation.
            this.table = clazz.getAnnotation(Table.class).name();
        }

        public Builder<T> columns(String[] columns) {
            this.columns = columns;
            return this;
        }

        /**
         * The selection uses ? placeholders that are filled in order from selectionArgs, such as
         * "id = ?" with {"5"}.
         */
        public Builder<T> selection(String selection, String[] selectionArgs) {
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            return this;
        }

        public Builder<T> orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        /**
         * limit is passed as text, for example "10".
         */
        public Builder<T> limit(String limit) {
            this.limit = limit;
            return this;
        }

        public SqlParam build() {
            return new SqlParam(this);
        }
    }
}
