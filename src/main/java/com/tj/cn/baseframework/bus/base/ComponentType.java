/*
 * String keys naming components, grouped by prefix: two DB_ keys, SSM_ keys for hardware items,
 * and _COMPONENT keys for process, mould, sys, upload and strategy. Each value equals its field
 * name. Being plain strings rather than an enum, a mistyped key is not caught by the compiler.
 */
package com.tj.cn.baseframework.bus.base;

public class ComponentType {
    public final static String DB_BASE = "DB_BASE";
    public final static String DB_CONFIG = "DB_CONFIG";

    //解析组件
    public final static String PROCESS_COMPONENT = "PROCESS_COMPONENT";
    //硬件节点
    public final static String SSM_BOARD = "SSM_BOARD";
    public final static String SSM_HALL = "SSM_HALL";
    public final static String SSM_ENCODER = "SSM_ENCODER";
    public final static String SSM_ELECTRIC = "SSM_ELECTRIC";
    public final static String SSM_INCLINATION = "SSM_INCLINATION";
    public final static String SSM_DEPTH = "SSM_DEPTH";
    public final static String SSM_RADIO = "SSM_RADIO";
    public final static String SSM_CROS = "SSM_CROS";
    public final static String SSM_CAN = "SSM_CAN";
    public final static String SSM_SDKCORS = "SSM_SDKCORS";
    public final static String SSM_SYS = "SSM_SYS";
    public final static String SSM_UPLOAD = "SSM_UPLOAD";
    public final static String SSM_DOWNLOAD = "SSM_DOWNLOAD";
    //模块组件
    public final static String MOULD_COMPONENT = "MOULD_COMPONENT";
    public final static String SYS_COMPONENT = "SYS_COMPONENT";
    public final static String UPLOAD_COMPONENT = "UPLOAD_COMPONENT";
    public final static String STRATEGY_COMPONENT = "STRATEGY_COMPONENT";
}
