package com.tj.cn.baseframework.base;

/**
 * 数据封装方法表
 */
public class WrapperMethod {
    /**
     * 转换为字节数组
     */
    public static final int BYTES = 0;
    /**
     * 转换为字符串
     */
    public static final int STRING = 1;

    /**
     * Http Get
     */
    public static final int HTTP_GET = 2;
    /**
     * Http Post
     */
    public static final int HTTP_POST = 3;

    /**
     * Http Post json
     */
    public static final int HTTP_POSTJSON = 4;

    /**
     * Http 阻塞式Post
     */
    public static final int HTTP_POSTBLOCK = 5;

    /**
     * Http 响应
     */
    public static final int HTTP_RESPONSE = 6;

    /**
     * Each code here must stay unique, since the int value alone names the wrapping method.
     */
    public static final int CAN = 7;

    /**
     * udp包
     */
    public static final int UDP_PACKAGE = 8;

    /**
     * Http 阻塞式Get
     */
    public static final int HTTP_GETBLOCK = 9;

}
