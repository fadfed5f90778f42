/*
 * Turns ResponseWrapper frames into calls on an HttpCallback, choosing onSuccess or onError by the
 * response's success flag and passing its tag and data.
 */
package com.tj.cn.baseframework.bus.sensor.base.http;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class HttpParser extends MultiSensorStrategy {



    public HttpParser(String key, HttpCallback parserCallback) {
         super(key,parserCallback);
     }


    @Override
   public boolean parserFrame(Wrapper wrapper) {
        boolean parsed = false;
        if(wrapper instanceof ResponseWrapper){

            ResponseWrapper response = (ResponseWrapper)wrapper;
            String tag  = response.getTag();

            // The cast assumes the callback given to the constructor is an HttpCallback.
            HttpCallback callback = (HttpCallback)getCallback();
            if(callback!=null){

                String data  = response.getData();

                if(response.isSuccess()){
                    callback.onSuccess(tag,data);
                }
                else{
                    callback.onError(tag,data);
                }

            }

            parsed = true;
        }


        return parsed;

    }
}
