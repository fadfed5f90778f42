/*
 * Builds a new Gson on every call; a Gson instance is thread-safe, so a caller can keep and reuse
 * one.
 */
package com.tj.cn.commonutils.utils.jsonHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Gson for requests and responses; text such as "=" or "<" is written as it is, not escaped.
 */
public class GsonUtil {

    public static Gson build() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
