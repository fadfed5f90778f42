package com.tj.cn.baseframework.bus.sensor.base.ntp;

public  class NTP {

    private  static long milliseconds ;


    private static boolean isNtp = false;

    /**
     * Returns system time until updateTimeMills is first called. After that it returns the last
     * value set.
     */
    public static long currentTimeMillis(){

        if(!isNtp){
            milliseconds = System.currentTimeMillis();
        }


        return milliseconds;
    }


    public static void updateTimeMills(long millisecond){
        isNtp = true;
        milliseconds = millisecond;
    }

}
