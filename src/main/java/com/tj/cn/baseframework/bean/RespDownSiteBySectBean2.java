/*
 * Mirrors the reply as nested static classes: data holds sectnames, each section holds areaList,
 * and each area holds siteList. There are only getters and no setters, so the private fields can
 * only be filled by a reflective parser. Any level the reply lacks stays null, so callers must
 * check each list before walking down.
 */
package com.tj.cn.baseframework.bean;

import java.util.List;

/**
 * Reply of downSiteBySectId: sections, their areas and the sites of each area.
 */
public class RespDownSiteBySectBean2 {

    /**
     * Kept as text; this class does not interpret it.
     */
    private String resultcode;
    private DataBeans data;

    public String getResultcode() {
        return resultcode;
    }

    public DataBeans getData() {
        return data;
    }

    public static class DataBeans {
        /**
         * Holds DataBean entries, one per section.
         */
        private List<DataBean> sectnames;

        public List<DataBean> getSectnames() {
            return sectnames;
        }

        public static class DataBean {
            private String sectname;
            /**
             * The areas of this section, each with its own sites.
             */
            private List<AreaBean> areaList;

            public String getSectname() {
                return sectname;
            }

            public List<AreaBean> getAreaList() {
                return areaList;
            }

            public static class AreaBean {
                private String areaid;
                private String areacode;
                private String areaname;
                /**
                 * The sites of this area; null when the reply has none.
                 */
                private List<SiteBean> siteList;

                public String getAreaid() {
                    return areaid;
                }

                public String getAreacode() {
                    return areacode;
                }

                public String getAreaname() {
                    return areaname;
                }

                public List<SiteBean> getSiteList() {
                    return siteList;
                }

                public static class SiteBean {
                    private String siteid;
                    private String sitecode;
                    /**
                     * The start, end and centre miles are strings and must be parsed before any
                     * arithmetic.
                     */
                    private String sitestartmile;
                    private String siteendmile;
                    private String sitecentermile;

                    public String getSiteid() {
                        return siteid;
                    }

                    public String getSitecode() {
                        return sitecode;
                    }

                    public String getSitestartmile() {
                        return sitestartmile;
                    }

                    public String getSiteendmile() {
                        return siteendmile;
                    }

                    public String getSitecentermile() {
                        return sitecentermile;
                    }
                }
            }
        }
    }
}
