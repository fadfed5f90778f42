/*
 * Default ParserCallback whose four methods do nothing, so a subclass overrides only the success
 * or error variant it needs.
 */
package com.tj.cn.baseframework.bus.sensor.base.http;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public class HttpCallback implements ParserCallback {


    public void onSuccess(String data) {

    }




    public void onSuccess(String tag, String data) {

    }



    public void onError(String errorMsg) {

    }


    public void onError(String tag, String errorMsg) {

    }
}
