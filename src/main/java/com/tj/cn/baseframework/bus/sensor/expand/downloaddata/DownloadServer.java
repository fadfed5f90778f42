/*
 * Client for a remote site and pile-data service. Each call builds a parameter map, and sometimes
 * headers, wraps them in an HttpWrapper with a URL and a method mode, and hands that to the
 * inherited request method together with the caller's callback. The download calls come in pairs:
 * a plain call with no header, and a token-protected variant that first runs isLogin and then
 * sends the token stored under "SSM_DOWNLOAD" as its Authorization header. Login blocks the
 * calling thread on a latch until the login reply arrives or 10 s pass. The upload calls post
 * measurement, result and state fields, and the four UpLoad* calls add the terminal and machine
 * codes from SysOperator.
 */
package com.tj.cn.baseframework.bus.sensor.expand.downloaddata;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.base.WrapperMethod;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Declares no instance fields, so each call builds its request from scratch; what calls share is
 * the token slot kept by SysOperator.
 */
public class DownloadServer extends HttpServer {

    private static final String TAG = "DownloadServer";

    public DownloadServer(@NonNull String key, ConnectionParam param) {
        super(key, param);
    }

    // Uses the cached token if present, otherwise logs in first
    private boolean isLogin(HttpCallback callback) {
        // All token-protected calls share the "SSM_DOWNLOAD" token slot. A null or empty value
        // counts as not logged in and triggers a login. Any non-empty value is accepted as is,
        // without checking it against the server. Only a failed login reaches the caller's
        // callback; the login's own answer is not the caller's result.
        String token = SysOperator.getToken("SSM_DOWNLOAD");
        if (TextUtils.isEmpty(token)) {
            return Login(new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                }

                @Override
                public void onError(String errorMsg) {
                    callback.onError(errorMsg);
                }
            });
        } else {
            return true;
        }
    }

    /**
     * Logs in with fixed account values through VerifyAppUser2 and returns whether a token was
     * obtained and stored. The caller's callback gets onSuccess with the raw reply only when a
     * non-empty accessToken was saved, and onError for each other outcome the handler sees.
     */
    private boolean Login(HttpCallback callback) {
        final boolean[] isSuccess = {false};
        final CountDownLatch done = new CountDownLatch(1);
        String username="iotuser";
        String password="YOUR_PASSWORD";
        // The reply handler sets isSuccess[0] and counts the latch down; both the success and
        // error paths reach countDown, which lets the await below return before its 10 s limit.
        VerifyAppUser2(username, password, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    Gson gson = GsonUtil.build();
                    JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
                    // A missing code or msg becomes "", so a reply without a code takes the error
                    // branch. getAsString also accepts a JSON number, so {"code":0,...} yields "0"
                    // and counts as success just like the string "0".
                    String code = jsonObject.get("code") == null ? "" : jsonObject.get("code").getAsString();
                    String msg = jsonObject.get("msg") == null ? "" : jsonObject.get("msg").getAsString();
                    if (code.equals("0")) {
                        JsonElement jsonElement = jsonObject.get("data");
                        // isJsonNull covers only a data member that is present with the value
                        // null; a reply with no data member leaves jsonElement null, so this call
                        // throws and the catch below reports it.
                        if (jsonElement.isJsonNull()) {
                            isSuccess[0] = false;
                            callback.onError("响应失败:" + msg);

                        } else {

                            // Example: data {"accessToken":"abc"} gives token "abc", which is
                            // stored under "SSM_DOWNLOAD" for later Authorization headers; a
                            // missing accessToken throws and ends in the catch.
                            String token = jsonElement.getAsJsonObject().get("accessToken").getAsString();
                            if (!TextUtils.isEmpty(token)) {

                                SysOperator.addToken("SSM_DOWNLOAD", token);
                                isSuccess[0] = true;
                                callback.onSuccess(data);
                            } else {
                                isSuccess[0] = false;
                                callback.onError("Token无效:" + msg);
                            }
                        }

                    } else {
                        // Example: a reply {"code":"401","msg":"bad"} fails the test above and
                        // reports "响应失败:bad" with the flag false.
                        isSuccess[0] = false;
                        callback.onError("响应失败:" + msg);
                    }
                } catch (Exception e) {
                    // The flag is not touched here, so it keeps its initial false; getMessage can
                    // be null, in which case onError receives null.
                    callback.onError(e.getMessage());
                } finally {
                    // countDown sits in finally so the waiting thread is released even when
                    // parsing or the callback throws.
                    done.countDown();
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Errors reported by request arrive here; the latch is released only after the
                // callback has run, so a waiting Login returns after the error was forwarded.
                isSuccess[0] = false;
                callback.onError(errorMsg);
                done.countDown();
            }
        });

        // The reply may come on another thread, so Login waits for its callback (at most 10 s)
        // and reports the flag it set. The one-element array is there because an anonymous class
        // can only capture effectively final locals, so a plain boolean could not be assigned
        // inside it.
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restoring the interrupt flag keeps the interruption visible to the caller; Login
            // then returns the flag, which is false unless the reply already set it.
            Thread.currentThread().interrupt();
        }
        // After a timeout this is false even if the reply comes later; that late reply can still
        // store a token and call the callback.
        return isSuccess[0];

    }

    /**
     * Older verification call: sends account, pwd, mac and the key as GET parameters and passes
     * the reply straight to callBack without touching the token slot.
     */
    public void VerifyAppUser(String account, String pwd, String mac, String DESKey, HttpCallback callBack) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("account", account);
        map.put("pwd", pwd);
        map.put("mac", mac);
        map.put("deskey", DESKey);
        HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
        wrapper.setUrl("/api/iot/v1/bdsrtk/data/verifyAppUser");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }


    /**
     * Login request used by Login: the credentials are serialized with Gson into one JSON object
     * with username and password members, and that string is passed as the single map entry "JSON"
     * with HTTP_POSTJSON as the mode. The reply is not parsed here; Login's handler does that.
     */
    public void VerifyAppUser2(String account, String pwd, HttpCallback callBack) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", account);
        map.put("password", pwd);



        Gson gson = new Gson();
        String json = gson.toJson(map);


        Map<String, String> items = new HashMap<String, String>();
        items.put("JSON", json);


        HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POSTJSON);
        wrapper.setUrl("/admin-api/system/auth/login");

        Map<String, String> head = new HashMap<>();
        // Each login carries a tenant-id header with the value "1"; no other header is set on this
        // request.
        head.put("tenant-id", "1");
        wrapper.setHeader(head);

        wrapper.setMap(items);
        request(wrapper, callBack);
    }


    /**
     * Plain variant: GET with randomcode only and no Authorization header; compare
     * DownSiteBySectId2.
     */
    public void DownSiteBySectId(String randomcode, HttpCallback callBack) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("randomcode", randomcode);
        HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
        wrapper.setUrl("/api/iot/v1/bdsrtk/data/downSiteBySectId");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    //下载桩地信息
    public void DownSiteBySectId2(String randomcode, HttpCallback callBack) {
        // isLogin returns true at once when a token is cached, otherwise it logs in and blocks for
        // up to 10 s. When it returns false, the caller's callback may already have received the
        // login's error through isLogin and then also receives "未登录" below.
        boolean loginResult = isLogin(callBack);
        if (loginResult) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("randomcode", randomcode);
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_GET);

            // The token is read again after isLogin, so a token stored by a login that just ran is
            // the one sent. It goes into Authorization as is, with no prefix added here.
            String token = SysOperator.getToken("SSM_DOWNLOAD");
            Map<String, String> head = new HashMap<>();
            head.put("Authorization", token);

            wrapper.setHeader(head);

            wrapper.setUrl("/admin-api/iot/devicemanager/iotbaseinfo/downSiteBySectId");
            wrapper.setMap(map);

            request(wrapper, callBack);
        } else {
            callBack.onError("未登录");
        }


    }

    /**
     * Plain variant: GET with randomcode and siteid and no header; compare DownSiteInterval2.
     */
    public void DownSiteInterval(String randomcode, String siteid, HttpCallback callBack) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("randomcode", randomcode);
        map.put("siteid", siteid);
        HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
        wrapper.setUrl("/api/iot/v1/bdsrtk/data/downSiteInterval");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    /**
     * Same login-then-request flow as DownSiteBySectId2 with siteid added; the admin-api path and
     * the Authorization header are what set it apart from DownSiteInterval.
     */
    public void DownSiteInterval2(String randomcode, String siteid, HttpCallback callBack) {
        boolean loginResult = isLogin(callBack);
        if (loginResult) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("randomcode", randomcode);
            map.put("siteid", siteid);
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
            wrapper.setUrl("/admin-api/iot/devicemanager/iotbaseinfo/downSiteInterval");
            wrapper.setMap(map);

            String token = SysOperator.getToken("SSM_DOWNLOAD");
            Map<String, String> head = new HashMap<>();
            head.put("Authorization", token);

            wrapper.setHeader(head);

            request(wrapper, callBack);
        } else {
            callBack.onError("未登录");
        }


    }


    /**
     * Plain variant of the terminal download: GET with randomcode and no header.
     */
    public void DownTerminal2(String randomcode, HttpCallback callBack) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("randomcode", randomcode);
        HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
        wrapper.setUrl("/api/iot/v1/bdsrtk/data/downTerminal");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    /**
     * Token-protected terminal download; when isLogin returns false, only the error path runs and
     * no request is made.
     */
    public void DownTerminal3(String randomcode, HttpCallback callBack) {
        boolean loginResult = isLogin(callBack);
        if (loginResult) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("randomcode", randomcode);
            // This call uses HTTP_GETBLOCK, while the other token-protected downloads use HTTP_GET.
            // Keep the mode when editing this call.
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_GETBLOCK);
            wrapper.setUrl("/admin-api/iot/devicemanager/iotbaseinfo/downTerminal");
            wrapper.setMap(map);

            Map<String, String> head = new HashMap<>();
            String token = SysOperator.getToken("SSM_DOWNLOAD");
            head.put("Authorization", token);

            wrapper.setHeader(head);

            request(wrapper, callBack);
        } else {
            callBack.onError("未登录");
        }


    }

    /**
     * The int type is stored as its decimal text, so type 2 becomes "2". The extra braces only
     * scope the locals.
     */
    public void DownloadMachine2(String randomcode, int type, HttpCallback callBack) {
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("randomcode", randomcode);
            map.put("type", String.valueOf(type));
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
            wrapper.setUrl("/api/iot/v1/bdsrtk/data/downPileDriverQquipment");
            wrapper.setMap(map);
            request(wrapper, callBack);
        }
    }

    /**
     * Token-protected version of DownloadMachine2 with the same randomcode and type parameters.
     */
    public void DownloadMachine3(String randomcode, int type, HttpCallback callBack) {
        boolean loginResult = isLogin(callBack);
        if (loginResult) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("randomcode", randomcode);
            map.put("type", String.valueOf(type));
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
            wrapper.setUrl("/admin-api/iot/devicemanager/iotbaseinfo/downPileDriverQquipment");
            wrapper.setMap(map);

            Map<String, String> head = new HashMap<>();
            String token = SysOperator.getToken("SSM_DOWNLOAD");
            head.put("Authorization", token);

            wrapper.setHeader(head);
            request(wrapper, callBack);


        } else {
            callBack.onError("未登录");
        }

    }

    /**
     * Plain pile download keyed by randomcode and siteintervalid; unlike DownPiles2 it sends no
     * siteid.
     */
    public void DownPiles(String randomcode, String siteintervalid, HttpCallback callBack) {
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("randomcode", randomcode);
            map.put("siteintervalid", siteintervalid);
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
            wrapper.setUrl("/api/iot/v1/bdsrtk/data/downPiles");
            wrapper.setMap(map);
            request(wrapper, callBack);
        }
    }

    /**
     * Token-protected pile download; it adds siteid to the parameters that DownPiles sends.
     */
    public void DownPiles2(String randomcode, String siteid, String siteintervalid, HttpCallback callBack) {
        boolean loginResult = isLogin(callBack);
        if (loginResult) {

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("randomcode", randomcode);
            map.put("siteid", siteid);

            map.put("siteintervalid", siteintervalid);
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
            wrapper.setUrl("/admin-api/iot/devicemanager/iotbaseinfo/downPiles");
            wrapper.setMap(map);

            String token = SysOperator.getToken("SSM_DOWNLOAD");
            Map<String, String> head = new HashMap<>();
            head.put("Authorization", token);

            wrapper.setHeader(head);

            request(wrapper, callBack);

        } else {

            callBack.onError("未登录");
        }


    }


    /**
     * The rid argument is sent under the key areaid.
     */
    public void DownRidPiles(String rid, HttpCallback callBack) {
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("areaid", rid);
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
            wrapper.setUrl("/api/iot/v1/bdsrtk/data/downCFGSiteByAreaId");
            wrapper.setMap(map);
            request(wrapper, callBack);
        }
    }

    /**
     * Adds the Authorization header after isLogin but uses the same /api/iot/v1 path as
     * DownRidPiles, not an admin-api path.
     */
    public void DownRidPiles2(String rid, HttpCallback callBack) {
        boolean loginResult = isLogin(callBack);
        if (loginResult) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("areaid", rid);
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_GET);
            wrapper.setUrl("/api/iot/v1/bdsrtk/data/downCFGSiteByAreaId");
            wrapper.setMap(map);

            String token = SysOperator.getToken("SSM_DOWNLOAD");
            Map<String, String> head = new HashMap<>();
            head.put("Authorization", token);

            wrapper.setHeader(head);
            request(wrapper, callBack);
        } else {
            callBack.onError("未登录");
        }
    }


    /**
     * Posts one depth reading: randomcode, timestamp, depthvalue, or and uuid come from the
     * caller, while terminalcode and machinecode are read from SysOperator at call time.
     */
    public void UpLoadDepthData(String randomcode, String timestamp, String depthvalue, String or, String uuid, HttpCallback callBack) {
        {
            {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("randomcode", randomcode);
                map.put("timestamp", timestamp);
                map.put("depthvalue", depthvalue);
                map.put("or", or);
                map.put("uuid", uuid);


                map.put("terminalcode", SysOperator.getTerminalId());
                map.put("machinecode", SysOperator.getMachineId());
                HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POST);
                wrapper.setUrl("/api/iot/v1/bdsrtk/data/uploadDepth");
                wrapper.setMap(map);
                request(wrapper, callBack);
            }
        }
    }

    /**
     * Same shape as UpLoadDepthData with per in place of depthvalue; or is an int here and is
     * stored as decimal text, so or 1 becomes "1".
     */
    public void UpLoadPerData(String randomcode, String timestamp, String per, int or, String uuid, HttpCallback callBack) {
        {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("randomcode", randomcode);
            map.put("timestamp", timestamp);
            map.put("per", per);
            map.put("or", String.valueOf(or));
            map.put("uuid", uuid);
            map.put("terminalcode", SysOperator.getTerminalId());
            map.put("machinecode", SysOperator.getMachineId());
            HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POST);
            wrapper.setUrl("/api/iot/v1/bdsrtk/data/uploadPer");
            wrapper.setMap(map);
            request(wrapper, callBack);
        }
    }

    /**
     * Posts an offset reading with offsetx and offsety, plus the SysOperator terminal and machine
     * codes.
     */
    public void UpLoadDeviationData(String randomcode, String timestamp, String offsetx, String offsety, int or, String uuid, HttpCallback callBack) {
        {
            {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("randomcode", randomcode);
                map.put("timestamp", timestamp);
                map.put("offsetx", offsetx);
                map.put("offsety", offsety);
                map.put("or", String.valueOf(or));
                map.put("uuid", uuid);
                map.put("terminalcode", SysOperator.getTerminalId());
                map.put("machinecode", SysOperator.getMachineId());
                HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POST);
                wrapper.setUrl("/api/iot/v1/bdsrtk/data/uploadDeviation");
                wrapper.setMap(map);
                request(wrapper, callBack);
            }
        }
    }

    /**
     * Posts an inclination reading with degreex, degreey and vertical, and the same id fields as
     * the other UpLoad* calls.
     */
    public void UpLoadIncIinationData(String randomcode, String timestamp, String degreex, String degreey, String vertical, int or, String uuid, HttpCallback callBack) {
        {
            {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("randomcode", randomcode);
                map.put("timestamp", timestamp);
                map.put("degreex", degreex);
                map.put("degreey", degreey);
                map.put("vertical", vertical);
                map.put("or", String.valueOf(or));
                map.put("uuid", uuid);
                map.put("terminalcode", SysOperator.getTerminalId());
                map.put("machinecode", SysOperator.getMachineId());
                HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POST);
                wrapper.setUrl("/api/iot/v1/bdsrtk/data/uploadInclination");
                wrapper.setMap(map);
                request(wrapper, callBack);
            }
        }
    }

    //siteintervalid       场地区间id
    //milevalue          里程
    //dpdimeter           孔径
    //dplegth            下钻深度
    //cplegth             提升深度
    //cooiletop         下钻扭矩
    //designl           设计经度
    //designh          设计纬度
    //topheigth           桩头经度 /x
    //gcondition        工程量条件
    //actualloc          实际桩位
    //timestamp          时间戳
    public void UploadPileResult(String randomcode, String siteintervalid, String Pileno, String milevalue, int dpdimeter, String dplegth, String cplegth, String cooiletop, String designl, String designh, String topheigth, String gcondition, String actualloc, long timestamp, String terminalid, String machineid, String sinkstarttime, String sinkendtime, String liftstarttime, String liftendtime, long sinktotaltime, long lifttotaltime, String avliftspd, String sinkavgcurrent, String forcebearinglayercurrent, int drilldiameter, String piledepth, String fillingvolume, String state, String conclusion, int piledepthcount, int currentcount, String uuid, String holepeople, String holephone, String pilepeople, String pilephone, String remarks, String verticality, String vendors, String dllver, String deviationx, String deviationy, String olduuid, String row, String sequence, String designloc, HttpCallback callBack) {

        // Every argument except the callback is copied into one map and posted as HTTP_POST to
        // uploadResult. Unlike the UpLoad* calls, the terminal and machine ids come from the
        // arguments, not from SysOperator.
        HashMap<String, String> map = new HashMap<String, String>();
        {
            map.put("randomcode", randomcode);

            map.put("sinkstarttime", sinkstarttime);
            map.put("sinkendtime", sinkendtime);
            map.put("liftstarttime", liftstarttime);
            map.put("liftendtime", liftendtime);
            // Longs become decimal text, so a sinktotaltime of 1500 is sent as "1500"; the unit is
            // whatever the caller used.
            map.put("sinktotaltime", String.valueOf(sinktotaltime));
            map.put("lifttotaltime", String.valueOf(lifttotaltime));


            map.put("timestamp", String.valueOf(timestamp));
            // Four arguments go under other keys: piledepth as depthvalue, deviationx as offsetx,
            // deviationy as offsety and verticality as vertical, matching the keys of the separate
            // UpLoad* calls. String.valueOf on a null String yields the text "null", while the
            // plain put calls keep a null.
            map.put("depthvalue", String.valueOf(piledepth));
            map.put("offsetx", deviationx);
            map.put("offsety", deviationy);
            map.put("vertical", String.valueOf(verticality));


            // String.valueOf here likewise turns a null terminalid, machineid or siteintervalid
            // into the text "null".
            map.put("terminalid", String.valueOf(terminalid));
            map.put("machineid", String.valueOf(machineid));
            map.put("siteintervalid", String.valueOf(siteintervalid));

            map.put("uuid", uuid);
            // The other fields go under their own names.
            map.put("pileno", Pileno);
            map.put("milevalue", milevalue);
            map.put("dpdimeter", String.valueOf(dpdimeter));
            map.put("dplegth", dplegth);
            map.put("cplegth", cplegth);
            map.put("cooiletop", cooiletop);
            map.put("designl", designl);
            map.put("designh", designh);
            map.put("topheigth", topheigth);
            map.put("gcondition", gcondition);
            map.put("actualloc", actualloc);
            map.put("avliftspd", avliftspd);
            map.put("sinkavgcurrent", sinkavgcurrent);
            map.put("forcebearinglayercurrent", forcebearinglayercurrent);
            map.put("drilldiameter", String.valueOf(drilldiameter));
            map.put("fillingvolume", fillingvolume);
            map.put("state", state);
            map.put("conclusion", conclusion);
            map.put("piledepthcount", String.valueOf(piledepthcount));
            map.put("currentcount", String.valueOf(currentcount));
            map.put("holepeople", holepeople);
            map.put("holephone", holephone);
            map.put("pilepeople", pilepeople);
            map.put("pilephone", pilephone);
            map.put("remarks", remarks);
            map.put("vendors", vendors);
            map.put("dllver", dllver);
            map.put("olduuid", olduuid);
            map.put("row", row);
            map.put("sequence", sequence);
            map.put("designloc", designloc);
        }
        HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POST);
        wrapper.setUrl("/api/iot/v1/bdsrtk/data/uploadResult");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    /**
     * Posts the first pile's position fields as HTTP_POSTBLOCK, the only upload here with a BLOCK
     * mode. The keys mix case, terminalId beside machineid, and are handed to the wrapper exactly
     * as spelled.
     */
    public void UploadFirstPile(String pilename, String randomcode, String terminalid, String machineid, String uuid, String siteintervalid, String infactx, String infacty, String infacth, String offsetx, String offsety, HttpCallback callBack) {

        {
            {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("pilename", pilename);
                map.put("randomcode", randomcode);
                map.put("siteintervalid", String.valueOf(siteintervalid));
                map.put("uuid", uuid);
                map.put("terminalId", terminalid);
                map.put("machineid", machineid);
                map.put("infactx", infactx);
                map.put("infacty", infacty);
                map.put("infacth", infacth);
                map.put("offsetx", offsetx);
                map.put("offsety", offsety);
                HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POSTBLOCK);
                wrapper.setUrl("/api/iot/v1/bdsrtk/data/uploadFirstPile");
                wrapper.setMap(map);
                request(wrapper, callBack);
            }
        }
    }


    /**
     * Posts a state report; type, state and timestamp are numbers turned into decimal text, and
     * the ids come from the caller under the camel-case keys machineId and terminalId.
     */
    public void upState(String randomcode, int type, String machineId, String terminalId, int state, String msg, long timestamp, HttpCallback callBack) {
        {
            {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("randomcode", randomcode);
                map.put("type", String.valueOf(type));
                map.put("machineId", machineId);
                map.put("terminalId", terminalId);
                map.put("state", String.valueOf(state));
                map.put("msg", msg);
                map.put("timestamp", String.valueOf(timestamp));
                HttpWrapper wrapper = new HttpWrapper(WrapperMethod.HTTP_POST);
                wrapper.setUrl("/api/iot/v1/bdsrtk/data/upState");
                wrapper.setMap(map);
                request(wrapper, callBack);
            }


        }
    }
}
