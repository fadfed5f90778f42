/*
 * Base for HTTP transports: subclasses implement the get and post variants and report results by
 * calling onSuccess or onError with the request tag. Those two wrap the tag, a success flag and
 * the body or error text in a ResponseWrapper and hand it to the registered TransceiverCallback.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.base.http.TransceiverCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;

import java.util.Map;

public abstract class HttpTranseiver {



    /**
     * Null until setCallback; results reported before then are dropped.
     */
    private TransceiverCallback callback;

   public  void setCallback(TransceiverCallback transeiverCallback){
        this.callback = transeiverCallback;
       }

        public TransceiverCallback getCallback(){
            return callback;
           }


    public abstract void get(String tag, String address, Map<String, String> params,Map<String, String> headers);


    public abstract void  post(String tag, String address,Map<String, String> params,Map<String, String> headers);
    public abstract void  postJson(String tag, String address,String json,Map<String, String> headers);


    /**
     * getBlock and postBlock return a boolean, while postJsonBlock and the non-blocking variants
     * return nothing and report only through onSuccess or onError.
     */
    public abstract boolean getBlock(String tag, String address, Map<String, String> params,Map<String, String> headers);

    public abstract boolean postBlock(String tag, String address,Map<String, String> params,Map<String, String> headers);

    public abstract void postJsonBlock(String tag, String address,String json,Map<String, String> headers);
            
          
        
    public void onSuccess(String tag, String data){
             ResponseWrapper wrapper = new ResponseWrapper();
              wrapper.setSuccess(true);
             wrapper.setData(data);
              wrapper.setTag(tag);

              TransceiverCallback transCallback = this.getCallback();
              if(transCallback!=null){
                  transCallback.onSuccess(wrapper);
                }
        
          }


    public void onError(String tag, String error){
            ResponseWrapper wrapper = new ResponseWrapper();
            wrapper.setSuccess(false);
            // The error text goes into the data field, which HttpParser later passes on as the
            // error message.
            wrapper.setData(error);
            wrapper.setTag(tag);

            TransceiverCallback transCallback = this.getCallback();
            if(transCallback!=null){
                    transCallback.onError(wrapper);
               }

          }

}
