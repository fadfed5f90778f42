/*
 * A null-tolerant emptiness check for any CharSequence; whitespace counts as content.
 */
package com.tj.cn.commonutils.utils;

/**
 * 字符工具
 */
public class CharUtils {

    /**
     * True for null or a sequence of length 0; EditText.getText() can be passed as it is.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
