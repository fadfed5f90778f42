/*
 * Stand-in for com.cpdevice.cpcomm.port.Uart of the board vendor's SDK (not available here): the
 * UART on a device path of this machine. Baud rate, RS-485 mode and frame format are kept but not
 * applied.
 */
package com.cpdevice.cpcomm.port;

public class Uart extends Port {

    private int baudrate;
    private boolean is485;
    private byte parity;
    private byte stopBits;
    private byte dataBits;

    public Uart(String name, int baudrate, boolean is485, byte parity, byte stopBits, byte dataBits) {
        super(name);
        this.baudrate = baudrate;
        this.is485 = is485;
        this.parity = parity;
        this.stopBits = stopBits;
        this.dataBits = dataBits;
    }
}
