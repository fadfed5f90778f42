/*
 * Round-trips the Generator encodings. A host and port are joined into an address that
 * ConnectionParam parses back, and two bridge ends are joined into one id whose source and
 * destination halves decode to their server key and keeper. A second test checks that Scanner, run
 * inside Robolectric's sandbox class loader, finds the one @Node class in this package.
 */
package com.tj.cn.baseframework.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.base.Scanner;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusBaseTest {

    @Test
    public void addressesAndBridgeIdsDecodeToWhatWasEncoded() {
        String http = Generator.encodeAddress("http://127.0.0.1", 8080);
        assertEquals("http://127.0.0.1:8080", http);
        // The parser returns the port through getBaudrate, the same value SensorSerialTest passes
        // as a baud rate.
        DeviceConnection parsed = new ConnectionParam(http).parser();
        assertEquals("http://127.0.0.1", parsed.getDevice());
        assertEquals(8080, parsed.getBaudrate());
        assertEquals("0", Generator.decodeIpAddress(Generator.encodeAddress("0", 250000)));

        // Each bridge end pairs a server key with a keeper; decodeSrcBridge and decodeDstBridge
        // split the joined id back into those ends.
        String id = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_CROS", "NTRIP"),
                Generator.encodeBridgeAddress("SSM_DEPTH", "DEPTH"));
        String src = Generator.decodeSrcBridge(id);
        assertEquals("NTRIP", Generator.decodeSrcKeeper(src));
        assertEquals("SSM_CROS", Generator.decodeServerKey(src));
        assertEquals("SSM_DEPTH", Generator.decodeServerKey(Generator.decodeDstBridge(id)));
        assertEquals("DEPTH", Generator.decodeSrcKeeper(Generator.decodeDstBridge(id)));
    }

    @Test
    public void scannerFindsNodeClassesThroughTheSandboxClassLoader() {
        // ScannedNode must stay the only @Node class in this package on the test class path, or
        // the singleton comparison fails.
        assertEquals(Collections.<Class<?>>singleton(ScannedNode.class),
                new Scanner().getAnnotationClasses("com.tj.cn.baseframework.core", Node.class));
    }
}

/**
 * Package-private and empty; it exists only to be found by the scan above.
 */
@Node(value = "CORE_TEST")
class ScannedNode extends BusNode {
}
