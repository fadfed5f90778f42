/*
 * Mirrors the reply as a code plus a list of DataBean, each holding a zone id, a zone name and its
 * PilePointModel entries; getters only, so missing parts stay null.
 */
package com.tj.cn.baseframework.bean;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.List;

/**
 * Reply of downCFGSiteByAreaId: the piling zones of one grid cell with their piles.
 */
public class RespPile4RidBean {

    private String resultcode;
    private List<DataBean> data;

    public String getResultcode() {
        return resultcode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Capitalized names, unlike the other fields; a parser that matches by field name needs
         * the reply keys spelled the same way.
         */
        private String SiteIntervalId;
        private String PilingZoneName;
        private List<PilePointModel> list;

        public String getSiteIntervalId() {
            return SiteIntervalId;
        }

        public String getPilingZoneName() {
            return PilingZoneName;
        }

        public List<PilePointModel> getList() {
            return list;
        }
    }
}
