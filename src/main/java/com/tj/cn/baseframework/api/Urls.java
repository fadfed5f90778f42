/*
 * Collects the relative request paths for the first server API, all under /api/iot/v1/bdsrtk/data,
 * one public constant per call. The calls cover user verification, downloads of site, interval,
 * terminal, pile machine and pile lists, and uploads of terminal state, pile position, deviation,
 * depth, inclination, first pile and result data. Each path starts with a slash and holds no host.
 * Urls2 declares the same names with paths for a second server.
 */
package com.tj.cn.baseframework.api;

public class Urls {
    /**
     * 用户认证接口
     */
    public static final String VerifyAppUser = "/api/iot/v1/bdsrtk/data/verifyAppUser";

    /**
     * 下载标段信息接口
     */
    public static final String DownSiteBySectId = "/api/iot/v1/bdsrtk/data/downSiteBySectId";

    /**
     * 下载区域信息接口
     */
    public static final String DownSiteInterval = "/api/iot/v1/bdsrtk/data/downSiteInterval";


    /**
     * 下载终端信息(手持机-基站-移动台)接口（管桩旋喷）
     */
    public static final String DownTerminal2 = "/api/iot/v1/bdsrtk/data/downTerminal";


    /**
     * 下载桩机信息(1:旋挖钻机、2:灌注桩机)接口(管桩旋喷)
     */
    public static final String DownloadMachine2 = "/api/iot/v1/bdsrtk/data/downPileDriverQquipment";

    /**
     * 上传终端状态信息(手持机、基站、移动台)接口
     */
    public static final String UpState = "/api/iot/v1/bdsrtk/data/upState";

    /**
     * 上传桩位数据
     */
    public static final String UpLoadCurrentData = "/api/iot/v1/bdsrtk/data/uploadPer";

    /**
     * 上传偏差数据
     */
    public static final String UpLoadDeviationData = "/api/iot/v1/bdsrtk/data/uploadDeviation";

    /**
     * 上传深度数据
     */
    public static final String UpLoadDepthData = "/api/iot/v1/bdsrtk/data/uploadDepth";

    /**
     * 上传倾斜率数据
     */
    public static final String UpLoadIncIinationData = "/api/iot/v1/bdsrtk/data/uploadInclination";
    /**
     * 上传第一个桩工程接口
     */
    public static final String UpFirstPile = "/api/iot/v1/bdsrtk/data/uploadFirstPile";

    /**
     * 上传成桩数据接口
     */
    public static final String UploadResult = "/api/iot/v1/bdsrtk/data/uploadResult";

    /**
     * 下载桩信息列表接口
     */
    public static final String DownRidPiles = "/api/iot/v1/bdsrtk/data/downCFGSiteByAreaId";

    /**
     * 下载桩信息列表接口
     */
    public static final String DownPiles = "/api/iot/v1/bdsrtk/data/downPiles";

}
