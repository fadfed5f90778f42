/*
 * Gives relative paths for a second server layout under the same constant names as Urls, plus
 * VerifyUploadData. Login and most downloads sit under /admin-api. The seven upload constants,
 * from UpState to UploadResult, all hold one identical UploadData path, so the path alone does not
 * tell those uploads apart. DownRidPiles keeps the same path as in Urls, and VerifyUploadData uses
 * a GetCode path beside the shared upload one.
 */
package com.tj.cn.baseframework.api;

public class Urls2 {
    /**
     * 用户认证接口
     */
    public static final String VerifyAppUser = "/admin-api/system/auth/login";

    /**
     * 下载标段信息接口
     */
    public static final String DownSiteBySectId = "/admin-api/iot/devicemanager/iotbaseinfo/downSiteBySectId";

    /**
     * 下载区域信息接口
     */
    public static final String DownSiteInterval = "/admin-api/iot/devicemanager/iotbaseinfo/downSiteInterval";


    /**
     * 下载终端信息(手持机-基站-移动台)接口（管桩旋喷）
     */
    public static final String DownTerminal2 = "/admin-api/iot/devicemanager/iotbaseinfo/downTerminal";


    /**
     * 下载桩机信息(1:旋挖钻机、2:灌注桩机)接口(管桩旋喷)
     */
    public static final String DownloadMachine2 = "/admin-api/iot/devicemanager/iotbaseinfo/downPileDriverQquipment";

    /**
     * 上传终端状态信息(手持机、基站、移动台)接口
     */
    public static final String UpState = "/sht/iotBase/cscec-iot/pluginApi/FoundationConstruction/UploadData";

    /**
     * 上传桩位数据
     */
    public static final String UpLoadCurrentData = "/sht/iotBase/cscec-iot/pluginApi/FoundationConstruction/UploadData";

    /**
     * 上传偏差数据
     */
    public static final String UpLoadDeviationData = "/sht/iotBase/cscec-iot/pluginApi/FoundationConstruction/UploadData";

    /**
     * 上传深度数据
     */
    public static final String UpLoadDepthData = "/sht/iotBase/cscec-iot/pluginApi/FoundationConstruction/UploadData";

    /**
     * 上传倾斜率数据
     */
    public static final String UpLoadIncIinationData = "/sht/iotBase/cscec-iot/pluginApi/FoundationConstruction/UploadData";
    /**
     * 上传第一个桩工程接口
     */
    public static final String UpFirstPile = "/sht/iotBase/cscec-iot/pluginApi/FoundationConstruction/UploadData";

    /**
     * 上传成桩数据接口
     */
    public static final String UploadResult = "/sht/iotBase/cscec-iot/pluginApi/FoundationConstruction/UploadData";

    /**
     * 下载桩信息列表接口
     */
    public static final String DownRidPiles = "/api/iot/v1/bdsrtk/data/downCFGSiteByAreaId";

    /**
     * 下载桩信息列表接口
     */
    public static final String DownPiles = "/admin-api/iot/devicemanager/iotbaseinfo/downPiles";


    /**
     * 上传验证码接口
     */
    public static final String VerifyUploadData = "/sht/iotBase/cscec-iot/pluginApi/FoundationConstruction/GetCode";

}
