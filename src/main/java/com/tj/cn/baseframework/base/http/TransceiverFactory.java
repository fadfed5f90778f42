/*
 * Picks the HTTP transceiver. Because TYPE is fixed at OKHTTP, create always returns the
 * OkHttpTransceiver instance, and any other TYPE value would make it return null.
 */
package com.tj.cn.baseframework.base.http;

/**
 * http收发器工厂
 */
public class TransceiverFactory {

    //okHttp
    private static final int OKHTTP = 0;
    //volley
    private static final int VOLLEY = 1;
    //retrofit
    private static final int RETROFIT = 2;

    private static final int TYPE = OKHTTP;

    public static HttpTranseiver create() {
        HttpTranseiver httpTranseiver = null;
        switch (TYPE) {
            case OKHTTP:
                httpTranseiver = OkHttpTransceiver.getInstance();
                break;
            default:
                break;
        }
        return httpTranseiver;
    }
}
