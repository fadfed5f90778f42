/*
 * String keys for bus nodes; CanBus uses them as keys of its node map, in its getters and in
 * registerNode, so a node is found only when its Node annotation value matches one.
 */
package com.tj.cn.baseframework.bus.base;

public class NodeType {

    //业务流程
    public final static String BUSINESS = "BUSINESS";

    //模块节点
    public final static String MOULD = "MOULD";
    //策略节点
    public final static String STRATEGY = "STRATEGY";
    //数据库
    public final static String DB = "DB";
    //硬件节点
    public final static String SSM = "SSM";
    //系统节点
    public final static String SYS = "SYS";
    //定位节点
    public final static String TRACK = "TRACK";
    //process节点
    public final static String PROCESS = "PROCESS";
    //Location
    public final static String LOCATION = "LOCATION";

}
