/*
 * Serial connection parameters that add the frame format to the address kept by ConnectionParam;
 * all three values are stored as given, without range checks.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * Serial connection with its frame format: parity as the UART code, data bits 5..8, stop bits 1
 * or 2.
 */
public class SerialConnection extends ConnectionParam {

    private int parity;
    private int dataBits;
    private int stopBits;

    /**
     * Passing a SerialConnection rather than a plain ConnectionParam makes ImpSerialPort pick
     * CpUratChannel.
     */
    public SerialConnection(String address, int parity, int dataBits, int stopBits) {
        super(address);
        this.parity = parity;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
    }

    public int getParity() {
        return parity;
    }

    public int getDataBits() {
        return dataBits;
    }

    public int getStopBits() {
        return stopBits;
    }
}
