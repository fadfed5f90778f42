/*
 * Holds only an empty static init, so calling it once or repeatedly changes no state.
 */
package com.tj.cn.baseframework.bus.sensor.base.platfrom;

/**
 * 平台数据管理. Started once at launch, before the bus opens; it holds nothing of its own yet, as
 * the platform's data is fetched through the download server.
 */
public class PlatfromDataManager {

    public static void init() {
    }
}
