/*
 * Receives the dialog's confirm with a payload, or its cancel.
 */
package com.tj.cn.commonutils.callback;

/**
 * Confirm and cancel of a tip dialog.
 */
public interface DialogCallBack {

    void click(Object object);

    void cancel();
}
