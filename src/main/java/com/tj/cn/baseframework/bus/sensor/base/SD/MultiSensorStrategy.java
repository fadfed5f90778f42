/*
 * Base class of a parser. It holds the key, a device address, the callback that receives results,
 * and the named requests a device writes. Subclasses register requests through registerRequest,
 * implement parserFrame, and override searchFrame when their protocol has framing.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 解析策略. A device keeps the bytes it received and asks searchFrame for the next frame from
 * cursor; each frame found goes to parserFrame. Other wrappers (CAN frames, HTTP responses) go to
 * parserFrame as they are. An active device writes the registered requests every period.
 */
public abstract class MultiSensorStrategy {

    private String key;
    private int deviceAddr;
    private ParserCallback callback;
    /**
     * LinkedHashMap keeps registration order, so requests go out in that order each period;
     * registering a name again replaces the request but keeps its place.
     */
    private Map<String, Wrapper> requests = new LinkedHashMap<>();

    public MultiSensorStrategy(String key, ParserCallback callback) {
        this(key, 0, callback);
    }

    public MultiSensorStrategy(String key, int deviceAddr, ParserCallback callback) {
        this.key = key;
        this.deviceAddr = deviceAddr;
        this.callback = callback;
    }

    public String getKey() {
        return key;
    }

    public ParserCallback getCallback() {
        return callback;
    }

    protected void registerRequest(String name, Wrapper request) {
        requests.put(name, request);
    }

    /**
     * Returns the live map, which SensorDevice iterates on its timer thread.
     */
    public Map<String, Wrapper> getRequests() {
        return requests;
    }

    /**
     * The next frame at or after cursor, or null when the buffer holds no complete one. By default
     * everything from cursor is one frame.
     */
    public byte[] searchFrame(byte[] bytes, int cursor) {
        // Example: with 10 bytes and cursor 4, bytes 4..9 come back; with cursor 10 the result is
        // null, which ends SensorDevice's loop; the default never leaves bytes buffered.
        return cursor < bytes.length ? Arrays.copyOfRange(bytes, cursor, bytes.length) : null;
    }

    public abstract boolean parserFrame(Wrapper wrapper);
}
