/*
 * Callbacks a parsing strategy uses to report encoder counts, RFID tag keys and tag order numbers.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface EncoderParserCallback extends ParserCallback {
    void encoderNotify(int encoder);
    void notifyRfid(String key);

    void notifyBjf(int order);
}
