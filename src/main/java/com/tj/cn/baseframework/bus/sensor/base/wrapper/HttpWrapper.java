/*
 * Plain holder of an HTTP request's path, parameter map and header map under the caller's method
 * code. All three are null until set, and the setters keep the given map references rather than
 * copies, so later changes to a passed map show through.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import java.util.Map;

/**
 * One HTTP request: path (appended to the server address), parameters (the JSON body under
 * "JSON" for HTTP_POSTJSON) and headers. hashCode is left as Object's: it is the request tag.
 */
public class HttpWrapper extends Wrapper {

    private String url;
    private Map<String, String> map;
    private Map<String, String> header;

    public HttpWrapper(int method) {
        super(method);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }
}
