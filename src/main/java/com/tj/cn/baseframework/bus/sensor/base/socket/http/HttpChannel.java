/*
 * Carries HttpWrapper requests over an HttpTranseiver made by TransceiverFactory and feeds each
 * ResponseWrapper back through onReceive. beforeConnect stores the connection whose address
 * prefixes every request path; process creates the transceiver once and reports the connect. send
 * tags each request with the wrapper's hash code, so the response, which carries the same tag, can
 * be matched to its caller.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.base.WrapperMethod;
import com.tj.cn.baseframework.base.http.HttpTranseiver;
import com.tj.cn.baseframework.base.http.TransceiverCallback;
import com.tj.cn.baseframework.base.http.TransceiverFactory;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.Map;

public class HttpChannel extends TransChannel {


    private ConnectionParam connection;
    /**
     * Null until the first process call; send uses it without a null check, so process must run
     * before any send.
     */
    private HttpTranseiver transeiver;



    public void beforeConnect(ConnectionParam connection) {

        this.connection = connection;
    }

    @Override
    public void afterDisConnect() {


    }

    @Override
    public void process() {

        // Repeated process calls keep the first transceiver and do not call onConnect again.
        if(transeiver==null){
            transeiver =   TransceiverFactory.create();

            transeiver.setCallback(new TransceiverCallback() {
                // Success and error both go to onReceive; the wrapper's success flag tells them
                // apart downstream.
                @Override
                public void onSuccess(ResponseWrapper wrapper) {
                    onReceive(wrapper);
                }

                @Override
                public void onError(ResponseWrapper wrapper) {
                    onReceive(wrapper);
                }

                @Override
                public void onDisconnect() {
                    HttpChannel.this.onDisconnect();
                }
            });

            onConnect();
        }
    }

    @Override
    public void send(Wrapper wrapper) {

        // The cast throws ClassCastException for any other wrapper type.
        HttpWrapper request = (HttpWrapper) wrapper;
        String tag = String.valueOf(request.hashCode());

        String address = request.getUrl();
        Map<String, String> map =request.getMap();
        Map<String, String> header =request.getHeader();

        // HTTP_GET and HTTP_POST use get and post, HTTP_GETBLOCK and HTTP_POSTBLOCK getBlock and
        // postBlock, and HTTP_POSTJSON posts the map's "JSON" entry. Any other code sends nothing.
        switch(wrapper.getMethod()){
            case  WrapperMethod.HTTP_GET:{
                address = getUrl(address);
                transeiver.get(tag,address, map,header);
                break;
            }
            case  WrapperMethod.HTTP_GETBLOCK:{
                address = getUrl(address);
                transeiver.getBlock(tag,address, map,header);
                break;
            }
            case  WrapperMethod.HTTP_POST:{
                address = getUrl(address);
                transeiver.post(tag,address, map,header);
                break;
            }
            case  WrapperMethod.HTTP_POSTBLOCK:{
                address = getUrl(address);
                transeiver.postBlock(tag,address, map,header);
                break;
            }
            case  WrapperMethod.HTTP_POSTJSON:{
                address = getUrl(address);
                // The body is the map's "JSON" entry; with no such entry json is null.
                String json =   map.get("JSON");
                transeiver.postJson(tag,address,json,header);
                break;
            }
        }

    }


    private String getUrl(String path){

        String origin =  connection.getAddress();
        Generator.decodeIpAddress(origin);
        Generator.decodePortAddress(origin);

        return origin+path;
    }

}
