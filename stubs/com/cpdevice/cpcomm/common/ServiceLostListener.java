/*
 * Stand-in for the board vendor's SDK (not available here): told when the CAN service goes away.
 */
package com.cpdevice.cpcomm.common;

public interface ServiceLostListener {
    void onServiceLost(int reason);
}
