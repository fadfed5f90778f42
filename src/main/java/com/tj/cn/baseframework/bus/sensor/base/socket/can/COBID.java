/*
 * Splits an identifier with two masks. For example, 0x5A3 gives function 0x580 and node 0x23, and
 * both masks drop any bits above the eleventh.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.can;

/**
 * CANopen COB-ID of an 11-bit identifier: function code (bits 7..10, kept in place, e.g. 0x580
 * for an SDO response) and node id (bits 0..6).
 */
public class COBID {

    private int canId;

    public COBID(int canId) {
        this.canId = canId;
    }

    public int getFunction_ID() {
        return canId & 0x780;
    }

    public int getNode_ID() {
        return canId & 0x7F;
    }
}
