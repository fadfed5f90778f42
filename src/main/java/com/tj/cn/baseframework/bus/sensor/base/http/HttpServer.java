/*
 * Sends HTTP requests through a sensor device and routes each response back to the caller that
 * made it. The constructor wires an ImpHttp channel, an HttpParser and an HttpDevice, then
 * registers the device. request stores the caller's callback in a static map under the wrapper's
 * hash code and writes the wrapper to the device. When the parser reports a tag, the inner
 * callback looks up that entry, calls its one-argument method, notifies the subject's observers
 * with the tag and removes the entry.
 */
package com.tj.cn.baseframework.bus.sensor.base.http;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.ImpHttp;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;

import java.util.concurrent.ConcurrentHashMap;

public class HttpServer extends SensorServer<HttpObserver, HttpSubject> {


    private final String TAG = "HttpServer";

    private ConnectionParam connection;

    /**
     * Static, so pending callbacks are shared by every HttpServer instance; keys are decimal hash
     * codes of request wrappers.
     */
    private static ConcurrentHashMap<String,HttpCallback> callbackMap = new ConcurrentHashMap<>();

    private HttpDevice device;

    public HttpServer(@NonNull String sensorKey, ConnectionParam connection) {
        super(sensorKey, new SubjectFactory<HttpSubject>() {
            @Override
            public  HttpSubject  create() {
                 return new HttpSubject();
            }
        });


        this.connection = connection;


        ImpHttp client =  new ImpHttp(sensorKey, connection);

        HttpCallback realCallback =  new HttpCallback() {
            @Override
            public void onSuccess(String tag, String data) {

                HttpCallback callback = callbackMap.get(tag);
                if(callback!=null){
                    callback.onSuccess(data);
                }


                if(subject!=null){
                    subject.onSuccess(tag);
                }

                callbackMap.remove(tag);
            }

            @Override
            public void onError(String tag, String errorMsg) {

                HttpCallback callback = callbackMap.get(tag);
                if(callback!=null){
                    callback.onError(errorMsg);
                }

                if(subject!=null){
                    subject.onError(tag);
                }
                callbackMap.remove(tag);
            }
        };

        HttpParser parser =  new HttpParser(sensorKey,realCallback);
        // The device key is the server key without "SSM_" (DOWNLOAD, UPLOAD), the name the
        // settings pages check the address against.
        device = new HttpDevice(sensorKey.replace("SSM_", ""),  client,   parser);
        registerDevice(device);
    }


    public void request(HttpWrapper wrapper, HttpCallback callback){

        try{
            // Must equal the tag HttpChannel.send derives from the same wrapper, since the
            // response carries that tag back here.
            String tag =String.valueOf( wrapper.hashCode());
            callbackMap.put(tag,callback);

            if(device!=null){
                device.blockWrite(wrapper);
            }

        }
        catch(Exception ex){
            Log.e(TAG,"goTo fun Exception:"+ex.getMessage());
        }
    }

    @Override
    public boolean checkDevice(SensorServer oldServer) {

        HttpServer server = (HttpServer)oldServer;

        ConnectionParam old  = server.connection;

        // True means the address changed; for example two servers with the same address give
        // false.
        return  ! (old.getAddress().equals(connection.getAddress()));
    }
}
