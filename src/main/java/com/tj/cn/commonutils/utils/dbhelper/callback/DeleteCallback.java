/*
 * Called once per index; each returned array binds the placeholders of that delete.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

/**
 * 删除回调：deleteReal 给出每个序号的条件参数（替换 SqlParam 的 selectionArgs）
 */
public abstract class DeleteCallback {

    public abstract String[] deleteReal(int index);
}
