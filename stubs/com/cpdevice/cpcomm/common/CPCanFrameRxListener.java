/*
 * Stand-in for the board vendor's SDK (not available here): listener for received CAN frames.
 */
package com.cpdevice.cpcomm.common;

public interface CPCanFrameRxListener {
    void onReceive(int channel, int id, boolean idType, boolean remote, int dlc, byte[] canpack);
}
