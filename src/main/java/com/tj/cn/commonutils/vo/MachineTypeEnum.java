/*
 * Names the machine types with an index, a code and a display label, and finds a type from its
 * code, falling back to NULL.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum MachineTypeEnum {
    NULL(0,0,"未知"),
    ROTARY(1,1,"旋挖钻"),
    DEEPPILE(2,2,"正反循环"),
    CFG(3,3, "长螺旋");
    private int index,code;
    private String name;

    public int getIndex() {
        return index;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    MachineTypeEnum(int index, int code, String name){
        this.index = index;
        this.code = code;
        this.name = name;
    }
    /**
     * Index equals code for every constant, so a lookup by either value finds the same constant.
     */
    private static HashMap<Integer,MachineTypeEnum> mMap = new HashMap<>();//放入去的是作业模式代码
    static {
        for (MachineTypeEnum mode: MachineTypeEnum.values()) {
            mMap.put(mode.code,mode);
        }
    }
    public static MachineTypeEnum int2Mode(int mode){
        MachineTypeEnum m = NULL;
        if(mMap.containsKey(mode)){
            m = mMap.get(mode);
        }
        return m;
    }
    public static String[] getValues(){
        String[] values = {NULL.name,ROTARY.name,DEEPPILE.name,CFG.name};
        return values;
    }
    @Override
    public String toString() {
        return name;
    }
}
