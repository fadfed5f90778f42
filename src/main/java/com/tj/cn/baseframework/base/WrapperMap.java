package com.tj.cn.baseframework.base;

/**
 * 在MessageEvent传递的map中，value在setData前，对value的类型标注
 */

public class WrapperMap {
    //对map中setData的value值，进行转换时的标注，JSON表示value的值，需要转换为json字符串
    public static final String JSON = "JSON";

    //对map中setData的value值，进行转换时的标注，BYTE表示value的值，需要转换为byte[]
    public static final String BYTE = "BYTE";
}
