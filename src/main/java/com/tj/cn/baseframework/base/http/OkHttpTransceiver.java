/*
 * Builds OkHttp requests from a URL, optional query or form parameters and optional headers, then
 * runs them either through enqueue or execute. Every path ends in exactly one onSuccess or onError
 * carrying the caller's tag, and result decides between them for any answer the server gives. A
 * URL that cannot be parsed yields a null request, which is reported as an error without touching
 * the network.
 */
package com.tj.cn.baseframework.base.http;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp收发器. get, post and postJson run on OkHttp's threads; the *Block forms run on the
 * caller's thread. Every result is reported with its tag: the body of a 2xx answer through
 * onSuccess, anything else through onError.
 */
public class OkHttpTransceiver extends HttpTranseiver {

    /**
     * Content type for the postJson bodies.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    //连接池与线程共用
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Each caller gets its own transceiver, so each channel keeps its own callback; all share one
     * client.
     */
    public static OkHttpTransceiver getInstance() {
        return new OkHttpTransceiver();
    }

    @Override
    public void get(String tag, String url, Map<String, String> paramMap, Map<String, String> header) {
        // Returns at once; the outcome arrives later on an OkHttp thread.
        enqueue(tag, getRequest(url, paramMap, header));
    }

    @Override
    public boolean getBlock(String tag, String url, Map<String, String> paramMap, Map<String, String> header) {
        // true exactly when onSuccess was called.
        return execute(tag, getRequest(url, paramMap, header));
    }

    @Override
    public void post(String tag, String url, Map<String, String> paramMap, Map<String, String> header) {
        enqueue(tag, postRequest(url, formBody(paramMap), header));
    }

    @Override
    public boolean postBlock(String tag, String url, Map<String, String> paramMap, Map<String, String> header) {
        return execute(tag, postRequest(url, formBody(paramMap), header));
    }

    @Override
    public void postJson(String tag, String url, String paramJson, Map<String, String> header) {
        // A null JSON string is sent as an empty body.
        enqueue(tag, postRequest(url, RequestBody.create(JSON, paramJson == null ? "" : paramJson), header));
    }

    @Override
    public void postJsonBlock(String tag, String url, String paramJson, Map<String, String> header) {
        // The outcome is still reported through the callbacks.
        execute(tag, postRequest(url, RequestBody.create(JSON, paramJson == null ? "" : paramJson), header));
    }

    private Request getRequest(String url, Map<String, String> paramMap, Map<String, String> header) {
        // HttpUrl.parse returns null for text it cannot read or for schemes other than http and
        // https; that null becomes the null request the callers check for.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (paramMap != null) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                // The builder encodes each pair and appends it after any query already in the URL.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return headers(new Request.Builder().url(builder.build()), header).get().build();
    }

    private Request postRequest(String url, RequestBody body, Map<String, String> header) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        return headers(new Request.Builder().url(httpUrl), header).post(body).build();
    }

    private static RequestBody formBody(Map<String, String> paramMap) {
        // A null map gives an empty form body, and null values are sent as empty strings.
        FormBody.Builder builder = new FormBody.Builder();
        if (paramMap != null) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder.build();
    }

    private static Request.Builder headers(Request.Builder builder, Map<String, String> header) {
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                // header replaces any earlier value with the same name, so each key appears once;
                // null values become empty strings rather than reaching OkHttp as null.
                builder.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder;
    }

    private void enqueue(final String tag, Request request) {
        if (request == null) {
            onError(tag, "无效地址");
            return;
        }
        // onFailure covers network errors and cancellation; onResponse receives every HTTP answer,
        // including 4xx and 5xx, which result then sorts.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onError(tag, "" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                result(tag, response);
            }
        });
    }

    private boolean execute(String tag, Request request) {
        if (request == null) {
            onError(tag, "无效地址");
            return false;
        }
        try {
            // A blocking call throws on network failure; the catch reports that through onError
            // and returns false.
            return result(tag, client.newCall(request).execute());
        } catch (Exception e) {
            onError(tag, "" + e.getMessage());
            return false;
        }
    }

    private boolean result(String tag, Response response) {
        try {
            // The body is read completely before the status is checked, so error answers are also
            // consumed; reading it can throw IOException.
            String body = response.body() == null ? "" : response.body().string();
            if (response.isSuccessful()) {
                onSuccess(tag, body);
                return true;
            }
            // Example: a missing page is reported as "404:Not Found".
            onError(tag, response.code() + ":" + response.message());
        } catch (IOException e) {
            onError(tag, "" + e.getMessage());
        } finally {
            // Closing in finally returns the connection to the shared pool on every path.
            response.close();
        }
        return false;
    }
}
