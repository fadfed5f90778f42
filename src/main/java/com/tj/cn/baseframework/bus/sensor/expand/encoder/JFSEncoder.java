/*
 * Reuses BTMEncoder's request building, frame search and CRC check; only the tag and the function
 * code differ.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

/**
 * Modbus RTU encoder whose count sits in input registers (function 04), high word first.
 */
public class JFSEncoder extends BTMEncoder {

    public JFSEncoder(int deviceAddr, EncoderParserCallback callback) {
        super("JFSEncoder", deviceAddr, 0x04, false, callback);
    }
}
