/*
 * Called per index; the returned values are written to every row that matches the selection.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;

/**
 * 更新回调：updateReal 给出每个序号写入满足条件的行的值
 */
public abstract class UpdateCallback {

    public abstract ContentValues updateReal(int index);
}
