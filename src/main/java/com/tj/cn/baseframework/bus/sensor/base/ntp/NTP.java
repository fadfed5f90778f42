package com.tj.cn.baseframework.bus.sensor.base.ntp;

public  class NTP {

    private  static long milliseconds ;

    private static long offset;

    private static boolean isNtp = false;

    /**
     * Returns system time until updateTimeMills is first called. After that it returns system time
     * moved by the difference the last update found, so the clock keeps running.
     */
    public static long currentTimeMillis(){

        if(!isNtp){
            milliseconds = System.currentTimeMillis();
        } else {
            milliseconds = System.currentTimeMillis() + offset;
        }


        return milliseconds;
    }


    public static void updateTimeMills(long millisecond){
        isNtp = true;
        offset = millisecond - System.currentTimeMillis();
        milliseconds = millisecond;
    }

}
