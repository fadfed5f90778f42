/*
 * Stand-in for the board vendor's SDK (not available here): told when a board value changes.
 */
package com.cpdevice.cpcomm.common;

public interface ValueChangedListener {
    void onValueChanged(short id, byte[] value);
}
