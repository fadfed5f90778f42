/*
 * Names the two transform modes, before and after positioning, and maps an index back to its
 * constant, defaulting to GPS1FRONT.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

public enum TransModelEnum {
    GPS1FRONT(0,"定位前"),
    GPS1BEHIND(1,"定位后");

    private static HashMap<Integer, TransModelEnum> mMap = new HashMap<>();
    static {
        for (TransModelEnum mode: TransModelEnum.values()) {
            mMap.put(mode.getIndex(),mode);
        }
    }
    public static TransModelEnum int2Mode(int mode){
        TransModelEnum m = GPS1FRONT;
        if(mMap.containsKey(mode)){
            m = mMap.get(mode);
        }
        return m;
    }

    private int index;
    private  String msg;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        // mMap is filled once at class load, so changing an index here does not move the constant
        // to a new key.
        this.index = index;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    TransModelEnum(int index,String msg) {
        this.index = index;
        this.msg = msg;
    }

    /**
     * Does the same lookup as int2Mode.
     */
    public static TransModelEnum from2Int(int index){
        TransModelEnum m = GPS1FRONT;
        if(mMap.containsKey(index)){
            m = mMap.get(index);
        }
        return m;
    }
}
