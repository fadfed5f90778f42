/*
 * Holds string constants that name communication and sensor kinds, such as upload, download,
 * radio, NTRIP, board, inclination, encoder, hall and depth, with no state or behaviour beyond
 * these fixed values.
 */
package com.tj.cn.baseframework.bus.sensor.base.SR;

public class SensorDeviceRegistry {
    /**
     * The value of this constant differs from its name, so code that compares against the literal
     * must use the value.
     */
    public static final String CAN_INIT="CAN0_INIT";
    public static final String UPLOAD = "UPLOAD";
    public static final String DOWNLOAD = "DOWNLOAD";
    public static final String RADIO = "RADIO";
    public static final String TJS = "TJS";
    public static final String SDKCORS = "SDKCORS";
    public static final String NTRIP = "NTRIP";
    public static final String SYS = "SYS";
    public static final String BOARD="BOARD";
    public static final String INCLINATION="INCLINATION";
    public static final String ENCODER="ENCODER";
    public static final String ELECTRIC="ELECTRIC";
    public static final String HALL="HALL";
    public static final String DEPTH="DEPTH";
}
