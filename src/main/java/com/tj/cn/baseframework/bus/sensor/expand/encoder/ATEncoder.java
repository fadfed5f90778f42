/*
 * Reuses BTMEncoder's request building, frame search and CRC check; only the tag and the
 * word-order flag differ.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

/**
 * Modbus RTU encoder whose count sits in holding registers (function 03), low word first.
 */
public class ATEncoder extends BTMEncoder {

    public ATEncoder(int deviceAddr, EncoderParserCallback callback) {
        super("ATEncoder", deviceAddr, 0x03, true, callback);
    }
}
