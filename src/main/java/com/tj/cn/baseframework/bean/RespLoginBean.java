/*
 * Two strings filled from the reply; getters only, so both stay null when absent.
 */
package com.tj.cn.baseframework.bean;

/**
 * Reply of verifyAppUser: resultcode is "0" or "code:message", data is the user id.
 */
public class RespLoginBean {

    private String resultcode;
    private String data;

    public String getResultcode() {
        return resultcode;
    }

    public String getData() {
        return data;
    }
}
