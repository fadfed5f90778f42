/*
 * Sends sensor and pile-work records to a remote upload service through request(), inherited from
 * HttpServer, but only once a login token is cached. Each upload first calls isLogin(). That call
 * returns at once when SysOperator holds an "SSM_UPLOAD" token; otherwise it runs Login(), which
 * calls VerifyAppUser2() and blocks on a latch until the reply stores the token. The upload then
 * builds a map of string fields and logs a copy of it. It attaches the same token as the
 * Authorization header and posts to one UploadData path that all record kinds share. The static
 * isLogin flag is the only state shared across instances.
 */
package com.tj.cn.baseframework.bus.sensor.expand.uploaddata;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.base.WrapperMethod;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpServer;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 上传数据
 */
public class UploadServer extends HttpServer {

    private final static String TAG = "UploadServer";
    /**
     * Shared by every instance. True while isLogin() runs a Login, so that only one login is in
     * flight; it is cleared again whatever the outcome.
     */
    private static AtomicBoolean isLogin = new AtomicBoolean(false);

    /**
     * Only forwards to HttpServer; apart from the static flag, this class keeps no state of its
     * own.
     */
    public UploadServer(@NonNull String sensorKey, ConnectionParam param) {
        super(sensorKey, param);
    }
    /**
     * Gate run before every upload. A non-empty cached "SSM_UPLOAD" token passes with no network
     * call. Otherwise the result depends on Login or on the flag. A failed login reaches callBack,
     * so one upload call can invoke it twice: once for the login and once with "未登录". The
     * login's own answer is not passed on as the upload's result.
     */
    private boolean isLogin(HttpCallback callBack){
        // The token is read anew on each call, so a token cached by Login() on any instance is
        // seen by every later call.
        String token_cloud = SysOperator.getToken("SSM_UPLOAD");
        if (!TextUtils.isEmpty(token_cloud)) {
            return true;
        }else{
            // compareAndSet lets only the first caller that finds no token start a login. Any
            // caller arriving while that login is still waiting gets false at once and does not
            // wait or retry.
            if(isLogin.compareAndSet(false, true)){
              try {
                  // Login() blocks this thread for up to 10 s. Its return value becomes the gate's
                  // answer, which is true only when a non-empty token was cached before the wait
                  // ended.
                  return Login(new HttpCallback() {
                      // Success is not forwarded here; the caller goes on to send its upload, and
                      // the upload's reply reaches callBack.
                      @Override
                      public void onSuccess(String data) {
                      }

                      @Override
                      public void onError(String msg) {
                          callBack.onError(msg);
                      }
                  });
              } finally { isLogin.set(false); }
            }else{
                Log.d(TAG, "正在登录中...");
            }
        }
        // Reached only when another caller's login is in progress.
        return false;
    }


    /**
     * Waits for the login reply (at most 10 s), as it may come on another thread, and returns
     * result[0] as its callback set it.
     */
    public boolean Login(HttpCallback callBack) {
        // A one-element array lets the anonymous callback write the outcome while the reference
        // itself stays effectively final.
        final boolean[] result = {false};
        // Count of one, released by whichever callback path runs first.
        final CountDownLatch done = new CountDownLatch(1);
        String user = "YOUR_ACCOUNT";
        String pwd = "YOUR_PASSWORD";
        VerifyAppUser2(user, pwd, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson gson = GsonUtil.build();
                    // A body that is not a JSON object makes fromJson throw; the catch below then
                    // reports it and result stays false.
                    JsonObject element = gson.fromJson(response, JsonObject.class);

                    // Missing fields become empty strings. For example, a reply of
                    // {"resultcode":"0"} with no data gives data "" and takes the "Token无效"
                    // branch.
                    String resultcode =
                            element.get("resultcode") == null ? "" : element.get("resultcode").getAsString();
                    String data =
                            element.get("data") == null ? "" : element.get("data").getAsString();
                    // Only the string "0" counts as success; any other code, including an empty
                    // one, goes to "响应失败".
                    if(resultcode.equals("0")){
                         /*
                        访问成功后获取的token用于后续请求时authorization传参
                         */
                        if(!TextUtils.isEmpty(data)){
                            /*
                               将Token缓存，并在保持访问接口时可以进行传参
                            */
                            SysOperator.addToken("SSM_UPLOAD",data);
                            // Set before calling callBack, so the result is already true even if
                            // the callback throws and the catch runs.
                            result[0] =true;
                            callBack.onSuccess(response);
                        }else{
                            result[0] =false;
                            callBack.onError("Token无效:"+data);
                        }
                    }else{
                        result[0] =false;
                        callBack.onError("响应失败:"+resultcode);
                    }
                }catch (Exception e){
                    // result[0] keeps whatever was set before the throw, usually its initial
                    // false, and the exception's message goes to callBack.
                    callBack.onError(e.getMessage());
                }finally {
                    // Counting down in finally wakes the waiting Login() thread on every outcome
                    // of this branch.
                    done.countDown();
                }
            }

            @Override
            public void onError(String msg) {
                // The error path also opens the latch; without it, Login() would sit the full 10
                // s.
                result[0] =false;
                callBack.onError(msg);
                done.countDown();
            }
        });
        try {
            // The boolean from await is not checked. After 10 s without a reply Login() returns
            // false, yet a reply arriving later still caches the token for following calls.
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack can still see it; the
            // method then returns whatever result holds so far.
            Thread.currentThread().interrupt();
        }
        // Writes made before countDown are visible here once await returns because the latch
        // opened.
        return result[0];
    }


    /**
     * 接口说明:登录上传服务器
     * @param user 上传服务帐号
     * @param pwd  上传服务密码
     */
    public void VerifyAppUser2(String user,String pwd, HttpCallback callBack){
        // No Authorization header is set, because no token exists yet at this point. The uploads
        // use HTTP_POST instead of HTTP_GET.
        Map<String, String> map = new HashMap<>();
        map.put("account", user);
        map.put("pwd", pwd);
        HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
        wrapper.setUrl("/sht/iotBase/cscec-iot/pluginApi/FoundationConstruction/GetCode");
        wrapper.setMap(map);
        // The raw response body goes straight to callBack; Login() does the parsing.
        request(wrapper, callBack);
    }

    /**
     * 深度信息
     */
    public void UpLoadDepthData2(String randomcode, String timestamp, String depthvalue, String or,String uuid,String machineid,String terminalid, HttpCallback callBack){
        // This local shares its name with the static flag but holds only this call's gate result.
        boolean isLogin = isLogin(callBack);
        if (isLogin) {
            Map<String, String> map = new HashMap<>();
            // The field is filled from the token cache, not from the randomcode argument.
            map.put("randomcode", SysOperator.getToken("SSM_UPLOAD"));
            map.put("timestamp", timestamp);
            map.put("depthvalue", depthvalue);
            map.put("or", or);
            map.put("uuid",uuid);
            map.put("terminalcode",terminalid);
            map.put("machinecode",machineid);
            Gson gson = GsonUtil.build();
            // 日志中不输出token
            Map<String, String> logMap = new HashMap<>(map);
            logMap.remove("randomcode");
            String data = gson.toJson(logMap);
            Log.d(TAG,"UpLoadDepthData2:"+data);
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POST);
            wrapper.setUrl("/sht/iotBase/cscec-iot/pluginApi/FoundationConstruction/UploadData");
            wrapper.setMap(map);
            // Read a second time for the header; it equals the value in randomcode unless the
            // cache changed in between.
            String token_key = SysOperator.getToken("SSM_UPLOAD");
            Map<String, String> header = new HashMap<>();
            header.put("Authorization", token_key);
            wrapper.setHeader(header);
            // The reply and any transport error go directly to the caller's callBack.
            request(wrapper, callBack);

        }else{
            callBack.onError("未登录");
        }
    }

    /**
     * PER信息
     */
    public void UpLoadPerData2(String randomcode, String timestamp, String per, int or, String uuid, String machineid, String terminalid, HttpCallback callBack){
        // Same gate as the other uploads; when no token exists this may block for the login.
        boolean isLogin = isLogin(callBack);
        if (isLogin) {
            Map<String, String> map = new HashMap<>();
            map.put("randomcode", SysOperator.getToken("SSM_UPLOAD"));
            map.put("timestamp", timestamp);
            map.put("per", per);
            // The int is sent as decimal text, e.g. or = 1 becomes "1".
            map.put("or", String.valueOf(or));
            map.put("uuid", uuid);
            map.put("terminalcode", terminalid);
            map.put("machinecode", machineid);
            Gson gson = GsonUtil.build();
            // 日志中不输出token
            Map<String, String> logMap = new HashMap<>(map);
            logMap.remove("randomcode");
            String data = gson.toJson(logMap);
            Log.d(TAG,"UpLoadPerData2:"+data);
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POST);
            wrapper.setUrl("/sht/iotBase/cscec-iot/pluginApi/FoundationConstruction/UploadData");
            wrapper.setMap(map);
            String token_key = SysOperator.getToken("SSM_UPLOAD");
            Map<String, String> header = new HashMap<>();
            header.put("Authorization", token_key);
            wrapper.setHeader(header);
            request(wrapper, callBack);

        }else{
            callBack.onError("未登录");
        }
    }

    /**
     * 上传偏移信息
     *
     * @param randomcode 随机码
     * @param timestamp  时间戳
     * @param offsetX    X方向偏移
     * @param offsetY    Y方向偏移
     */
    public void UpLoadDeviationData2(String randomcode, String timestamp,
                                     String offsetX, String offsetY, int or,String uuid,String machineid,String terminalid,String currentx,String currenty,String degreex,String degreey,String angle, HttpCallback callBack) {
        // A false result here leads to onError("未登录") without a request being sent.
        boolean isLogin = isLogin(callBack);
        if (isLogin) {
            Map<String, String> map = new HashMap<>();
            map.put("randomcode", SysOperator.getToken("SSM_UPLOAD"));
            map.put("timestamp", timestamp);
            map.put("offsetx", offsetX);
            map.put("offsety", offsetY);
            map.put("or", String.valueOf(or));
            map.put("uuid", uuid);
            map.put("terminalcode", terminalid);
            map.put("machinecode", machineid);
            // Argument names differ from field names: currentx and currenty go out as centerx and
            // centery, and angle as headingangle.
            map.put("centerx", currentx);
            map.put("centery", currenty);
            map.put("headingangle", angle);
            Gson gson = GsonUtil.build();
            // 日志中不输出token
            Map<String, String> logMap = new HashMap<>(map);
            logMap.remove("randomcode");
            String data = gson.toJson(logMap);
            Log.d(TAG,"UpLoadDeviationData2:"+data);
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POST);
            wrapper.setUrl("/sht/iotBase/cscec-iot/pluginApi/FoundationConstruction/UploadData");
            wrapper.setMap(map);
            String token_key = SysOperator.getToken("SSM_UPLOAD");
            Map<String, String> header = new HashMap<>();
            header.put("Authorization", token_key);
            wrapper.setHeader(header);
            request(wrapper, callBack);

        } else{
            callBack.onError("未登录");
        }
    }

    /**
     * 倾斜数据
     */
    public void UpLoadIncIinationData2(String randomcode, String timestamp, String degreeX, String degreeY, String vertical, int or, String uuid, String machineid, String terminalid, HttpCallback callBack){
        // Gate check before any field is built, as in the other uploads.
        boolean isLogin = isLogin(callBack);
        if (isLogin) {
            Map<String, String> map = new HashMap<>();
            map.put("randomcode", SysOperator.getToken("SSM_UPLOAD"));
            map.put("timestamp", timestamp);
            map.put("degreex", degreeX);
            map.put("degreey", degreeY);
            map.put("vertical", vertical);
            // The int is turned into text, e.g. or = -1 becomes "-1".
            map.put("or", String.valueOf(or));
            map.put("uuid",uuid);
            map.put("terminalcode",terminalid);
            map.put("machinecode",machineid);
            Gson gson = GsonUtil.build();
            // 日志中不输出token
            Map<String, String> logMap = new HashMap<>(map);
            logMap.remove("randomcode");
            String data = gson.toJson(logMap);
            Log.d(TAG,"UpLoadIncIinationData2:"+data);
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POST);
            wrapper.setUrl("/sht/iotBase/cscec-iot/pluginApi/FoundationConstruction/UploadData");
            wrapper.setMap(map);
            String token_key = SysOperator.getToken("SSM_UPLOAD");
            Map<String, String> header = new HashMap<>();
            header.put("Authorization", token_key);
            wrapper.setHeader(header);
            request(wrapper, callBack);

        }else{
            callBack.onError("未登录");
        }
    }




    /**
     * 单桩结果上传接口
     */
    public void UploadPileResult2(String randomcode,String siteintervalid,String Pileno,String milevalue,int dpdimeter,
                                 String dplegth,String cplegth,String cooiletop,String designl,String designh,String topheigth,
                                 String gcondition,String actualloc,long timestamp,String terminalid,String machineid,
                                 String sinkstarttime,String sinkendtime,String liftstarttime,String liftendtime,long sinktotaltime,
                                 long lifttotaltime,String avliftspd,String sinkavgcurrent,String forcebearinglayercurrent,
                                 int drilldiameter,String piledepth,String fillingvolume, String state,String conclusion,
                                 int piledepthcount,int currentcount,String uuid,String holepeople,String holephone,String pilepeople,
                                  String pilephone,String remarks,String verticality,String vendors,String dllver,String deviationx
            ,String deviationy,String olduuid,String row,String sequence,String designloc, HttpCallback callBack){
        // Gate check; the map below is built only once a token is cached.
        boolean isLogin = isLogin(callBack);
        if (isLogin) {
            Map<String, String> map = new HashMap<>();
            map.put("randomcode", SysOperator.getToken("SSM_UPLOAD"));
            map.put("sinkstarttime", sinkstarttime);
            map.put("sinkendtime", sinkendtime);
            map.put("liftstarttime", liftstarttime);
            map.put("liftendtime", liftendtime);
            map.put("sinktotaltime", String.valueOf(sinktotaltime));
            map.put("lifttotaltime", String.valueOf(lifttotaltime));
            // The long timestamp argument is sent under the name timetotal, as decimal digits,
            // e.g. 1500 becomes "1500".
            map.put("timetotal", String.valueOf(timestamp));
            // String.valueOf on a String argument turns null into the text "null", so the field is
            // then never null. The same holds for the other String.valueOf calls on strings in
            // this method.
            map.put("depthvalue", String.valueOf(piledepth));
            map.put("offsetx", deviationx);
            map.put("offsety", deviationy);
            map.put("vertical", String.valueOf(verticality));
            map.put("terminalcode",String.valueOf(terminalid));
            map.put("machinecode",String.valueOf(machineid));
            map.put("siteintervalid",String.valueOf(siteintervalid));
            map.put("uuid",uuid);
            // The timestamp field is the sinkendtime string as passed in.
            map.put("timestamp",sinkendtime);
            // Here the wrapper is built before the log line. That order does not change the
            // request, because the map is fully filled before setMap and logMap is a separate
            // copy.
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POST);
            wrapper.setUrl("/sht/iotBase/cscec-iot/pluginApi/FoundationConstruction/UploadData");
            wrapper.setMap(map);
            Gson gson = GsonUtil.build();
            // 日志中不输出token
            Map<String, String> logMap = new HashMap<>(map);
            logMap.remove("randomcode");
            String data = gson.toJson(logMap);
            Log.d(TAG,"UploadPileResult2:"+data);
            String token_key = SysOperator.getToken("SSM_UPLOAD");
            Map<String, String> header = new HashMap<>();
            header.put("Authorization", token_key);
            wrapper.setHeader(header);
            request(wrapper, callBack);

        } else{
            callBack.onError("未登录");
        }
    }

    /**
     * 上传首桩定位信息
     */
    public void UploadFirstPile2(String pilename,String randomcode,String terminalid,String machineid,String uuid,
                                String  siteintervalid,String infactx,String infacty,String infacth,
                                 String offsetx,String offsety, HttpCallback callBack){
        // Gate check, as in every upload method.
        boolean isLogin = isLogin(callBack);
        if (isLogin) {
            Map<String, String> map = new HashMap<>();
            map.put("pilename",pilename);
            map.put("randomcode", SysOperator.getToken("SSM_UPLOAD"));
            // A null siteintervalid is sent as the text "null", because String.valueOf is applied
            // to it.
            map.put("siteintervalid", String.valueOf(siteintervalid));
            map.put("uuid",uuid);
            map.put("terminalcode",terminalid);
            map.put("machinecode",machineid);
            map.put("infactx",infactx);
            map.put("infacty",infacty);
            map.put("infacth",infacth);
            map.put("offsetx",offsetx);
            map.put("offsety",offsety);
            // The time is taken from NTP at send time and formatted by TimeConvert, so the caller
            // supplies none.
            map.put("timestamp",TimeConvert.getTimeToString(NTP.currentTimeMillis()));
            Gson gson = GsonUtil.build();
            // 日志中不输出token
            Map<String, String> logMap = new HashMap<>(map);
            logMap.remove("randomcode");
            String data = gson.toJson(logMap);
            Log.d(TAG,"UploadFirstPile2:"+data);
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POST);
            wrapper.setUrl("/sht/iotBase/cscec-iot/pluginApi/FoundationConstruction/UploadData");
            wrapper.setMap(map);
            String token_key = SysOperator.getToken("SSM_UPLOAD");
            Map<String, String> header = new HashMap<>();
            header.put("Authorization", token_key);
            wrapper.setHeader(header);
            request(wrapper, callBack);

        } else{
                       callBack.onError("未登录");
        }
    }

    /**
     * 上传任务状态
     */
    public void upState2(String randomcode, int type, String machineId,
                     String terminalId, int state, String msg,long timestamp, HttpCallback callBack) {
        // Gate check; on failure only onError is called and nothing is posted.
        boolean isLogin = isLogin(callBack);
        if (isLogin) {
            Map<String, String> map = new HashMap<>();
            map.put("randomcode", SysOperator.getToken("SSM_UPLOAD"));
            // Both ints become decimal text, e.g. type 3 becomes "3"; state is handled the same
            // way.
            map.put("type", String.valueOf(type));
            map.put("machinecode", machineId);
            map.put("terminalcode", terminalId);
            map.put("state", String.valueOf(state));
            map.put("msg", msg);
            // The long is formatted with TimeConvert.getTimeToString, the call UploadFirstPile2
            // applies to NTP time.
            map.put("timestamp",TimeConvert.getTimeToString(timestamp));
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POST);
            wrapper.setUrl("/sht/iotBase/cscec-iot/pluginApi/FoundationConstruction/UploadData");
            wrapper.setMap(map);
            Gson gson = GsonUtil.build();
            // 日志中不输出token
            Map<String, String> logMap = new HashMap<>(map);
            logMap.remove("randomcode");
            String data = gson.toJson(logMap);
            Log.d(TAG,"upState2:"+data);
            String token_key = SysOperator.getToken("SSM_UPLOAD");
            Map<String, String> header = new HashMap<>();
            header.put("Authorization", token_key);
            wrapper.setHeader(header);
            // The request goes to the same UploadData path as every other upload; only the fields
            // in the map differ.
            request(wrapper, callBack);

        } else{
            callBack.onError("未登录");
        }
    }




}
