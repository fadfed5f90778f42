/*
 * Lists the transport types a device can use, each with a numeric type and a display label, and
 * maps type numbers back to constants.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum DeviceTransEnum {
    CLOSE(0,"关闭"),
    SerialPort(1,"串口"),
    TCP(2,"TCP"),
    UDP(3,"UDP"),
    MQTT(4,"MQTT"),
    BlueTooth(5,"蓝牙"),
    File(6,"文件"),
    HTTP(7,"HTTP"),
    CAN(8,"CAN"),
    SDK(9,"SDK");

    private int type;
    private  String msg;
    private static HashMap<Integer,DeviceTransEnum> maps=new HashMap<>();
    static{
        for (DeviceTransEnum c:DeviceTransEnum.values()) {
            maps.put(c.type,c);
        }
    }
    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    DeviceTransEnum(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
    public static DeviceTransEnum fromInt(final int type){
        DeviceTransEnum c=maps.get(type);
        if(c==null){
            // Unknown type numbers fall back to SerialPort rather than null.
            c=DeviceTransEnum.SerialPort;
        }
        return c;
    }
    public static String[] toArray(){
        int len=DeviceTransEnum.values().length;
        String[] value=new String[len];
        for(int i=0;i<len;i++){
            // Looks up types 0 to len-1, so types must stay contiguous from 0; the array follows
            // type order, which is the declaration order here.
            value[i]=maps.get(i).msg;
        }
        return value;
    }
}
