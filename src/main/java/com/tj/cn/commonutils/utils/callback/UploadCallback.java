/*
 * Receives the outcome of an upload through success or failed, each carrying a message object.
 */
package com.tj.cn.commonutils.utils.callback;

/**
 * Result of a pile-result upload; the argument is the message to show or log, never null.
 */
public interface UploadCallback {

    void success(Object object);

    void failed(Object object);
}
