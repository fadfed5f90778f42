/*
 * Holds GNSS enums; Gps1PositionType pairs each GGA fix-quality code with a label.
 */
package com.tj.cn.commonutils.vo;

public class GpsEnum {

    /**
     * Fix quality as NMEA GGA reports it.
     */
    public enum Gps1PositionType {
        /**
         * Codes run from 0 to 8 in declaration order, so each index equals the constant's ordinal
         * for as long as that order is kept.
         */
        INVALID(0, "无效解"),
        SINGLE(1, "单点解"),
        DGPS(2, "差分解"),
        PPS(3, "PPS"),
        RTK_FIXED(4, "固定解"),
        RTK_FLOAT(5, "浮点解"),
        DR(6, "推算"),
        MANUAL(7, "手动输入"),
        SIMULATION(8, "模拟");

        private int index;
        private String value;

        Gps1PositionType(int index, String value) {
            this.index = index;
            this.value = value;
        }

        public int getIndex() {
            return index;
        }

        public String getValue() {
            return value;
        }
    }
}
