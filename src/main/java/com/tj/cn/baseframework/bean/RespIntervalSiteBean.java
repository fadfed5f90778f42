/*
 * Wraps the reply with its code and a data object whose single list holds PilingZoneModel entries;
 * getters only, so the fields come from reflective parsing and stay null when absent.
 */
package com.tj.cn.baseframework.bean;

import com.tj.cn.baseframework.po.PilingZoneModel;

import java.util.List;

/**
 * Reply of downSiteInterval: the piling zones of one site.
 */
public class RespIntervalSiteBean {

    private String resultcode;
    private DataBean data;

    public String getResultcode() {
        return resultcode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply carries no list.
         */
        private List<PilingZoneModel> siteintervallist;

        public List<PilingZoneModel> getSiteintervallist() {
            return siteintervallist;
        }
    }
}
