/*
 * Bus node that keeps sensor servers and bridges in concurrent maps by key and wires them together
 * as either one arrives or leaves. Register, unregister and the bridge methods are synchronized,
 * so a server replacement, its bridge rebinding and the componentRegister call happen as one step.
 * Each bridge key encodes a source and a destination bridge key, and the server keys are decoded
 * from those. One shared state observer is handed to every server and republishes device states
 * through the node's own subject. Lookups and state queries read the maps without locking.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 传感器节点: the sensor servers by key and the bridges between them. A registered server is
 * opened, its bridges bound and the other nodes told (componentRegister) once it can be looked
 * up; on removal the other nodes are told while it can still be looked up, then it is closed.
 * Device states of all servers go to the ServerNodeObservers.
 */
public abstract class SensorNode extends BusNode {

    private ConcurrentHashMap<String, SensorServer> servers = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, SensorSeverBridge> bridges = new ConcurrentHashMap<>();
    /**
     * Tagged observers that receive every device state; this is separate from each server's own
     * subject.
     */
    private Subject<ServerNodeObserver> subject = new Subject<>();

    /**
     * A single instance is given to every server, so states from all servers arrive here and leave
     * through the one subject.
     */
    private ServerNodeObserver stateObserver = new ServerNodeObserver() {
        @Override
        public void notifyDeviceState(final SensorDeviceState state) {
            subject.notifySubject(new ObserverNotify<ServerNodeObserver>() {
                @Override
                public void notify(ServerNodeObserver observer) {
                    observer.notifyDeviceState(state);
                }
            });
        }
    };

    public abstract void openSensors();

    public abstract void closeSenrsors();

    @Override
    public void open() {
        // Subclasses decide which servers to build and register when the node opens.
        openSensors();
    }

    @Override
    public void close() {
        closeSenrsors();
    }

    /**
     * A server already registered under the same key is replaced only when the new one's
     * checkDevice says so; the new one takes over its subject.
     */
    public synchronized void register(SensorServer server) {
        String key = server.getSensorKey();
        // Example: if a second server under key A returns false from checkDevice, the first keeps
        // running and the new one is never opened; if it returns true, the old one is unbound from
        // its bridges and closed before the new one takes its subject.
        SensorServer old = servers.get(key);
        if (old != null) {
            if (!server.checkDevice(old)) {
                return;
            }
            // Unregistering runs before takeSubject, so the old server is closed before the new
            // one opens; calling it here is fine because the lock is reentrant.
            unRegister(key);
            server.takeSubject(old);
        }
        // The node observer and the map entry are set before open, so states raised while opening
        // reach the node and the server can already be looked up.
        server.setNodeObserver(stateObserver);
        servers.put(key, server);
        server.open();
        // Only the sides whose key equals this server's are bound, so a side that is already bound
        // is not bound twice.
        for (SensorSeverBridge bridge : bridges.values()) {
            bindBridge(bridge, key);
        }
        // Called last, so the other nodes hear of the server only once it is open and bridged.
        componentRegister(key);
    }

    public synchronized void unRegister(String key) {
        SensorServer server = servers.get(key);
        if (server == null) {
            return;
        }
        componentUnRegister(key);
        for (SensorSeverBridge bridge : bridges.values()) {
            // A bridge whose source and destination are both this server is unbound on both sides.
            if (key.equals(srcKey(bridge))) {
                bridge.unBindSrcObserver(server);
            }
            if (key.equals(dstKey(bridge))) {
                bridge.unBindDstObserver(server);
            }
        }
        servers.remove(key);
        // Closed after leaving the map, and the node observer is cleared only afterwards, so
        // states raised while closing still reach the node.
        server.close();
        server.setNodeObserver(null);
    }

    /**
     * The bridge is kept and bound again whenever one of its servers registers.
     */
    public synchronized void registerBridge(SensorSeverBridge bridge) {
        bridges.put(bridge.getKey(), bridge);
        // Passing null binds whichever sides are already registered; sides registered later are
        // bound by register.
        bindBridge(bridge, null);
    }

    public synchronized void unRegisterBridge(String bridgeId) {
        // An unknown id does nothing, and a side whose server is not registered is skipped.
        SensorSeverBridge bridge = bridges.remove(bridgeId);
        if (bridge != null) {
            SensorServer src = servers.get(srcKey(bridge));
            if (src != null) {
                bridge.unBindSrcObserver(src);
            }
            SensorServer dst = servers.get(dstKey(bridge));
            if (dst != null) {
                bridge.unBindDstObserver(dst);
            }
        }
    }

    /**
     * Binds the sides whose servers are registered; with a key, only the sides of that server.
     */
    private void bindBridge(SensorSeverBridge bridge, String key) {
        String srcKey = srcKey(bridge);
        SensorServer src = servers.get(srcKey);
        // Example: registering server B while a bridge from A to B exists and A is already
        // registered binds only the B side, because key is B; registerBridge passes null and so
        // binds both.
        if (src != null && (key == null || key.equals(srcKey))) {
            bridge.bindSrcObserver(src);
        }
        String dstKey = dstKey(bridge);
        SensorServer dst = servers.get(dstKey);
        if (dst != null && (key == null || key.equals(dstKey))) {
            bridge.bindDstObserver(dst);
        }
    }

    private static String srcKey(SensorSeverBridge bridge) {
        // The bridge key is first split to its source bridge part, which is then decoded into a
        // server key.
        return Generator.decodeServerKey(Generator.decodeSrcBridge(bridge.getKey()));
    }

    private static String dstKey(SensorSeverBridge bridge) {
        return Generator.decodeServerKey(Generator.decodeDstBridge(bridge.getKey()));
    }

    /**
     * null when no server has that key.
     */
    public SensorServer get(String key) {
        return servers.get(key);
    }

    /**
     * True when a device other than deviceKey already uses the address.
     */
    public boolean isOccuption(String address, String deviceKey) {
        // Example: if device D1 holds /dev/ttyS1 on an unshared connection, asking for D2 gives
        // true while asking for D1 itself gives false; a shared connection never counts. Returns
        // at the first clash.
        for (SensorServer server : servers.values()) {
            for (Object o : server.getDevices()) {
                // The cast is needed because the map holds the raw SensorServer type, whose
                // getDevices returns an untyped collection.
                SensorDevice device = (SensorDevice) o;
                if (address.equals(device.getCommunication().getConnection().getAddress())
                        && !device.getCommunication().getConnection().isShared()
                        && !device.getDeviceKey().equals(deviceKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Answers at once, on the caller's thread, once for each device of each server.
     */
    public void reqSensorServerState(IRespSensorState resp) {
        // A server registered or removed during the walk may or may not be answered, because the
        // map's iterator is weakly consistent.
        for (SensorServer server : servers.values()) {
            server.reqDeviceState(resp);
        }
    }

    public void bindSubject(String tag, ServerNodeObserver observer) {
        subject.addObserver(tag, observer);
    }

    public void unBindSubject(String tag) {
        subject.removeObserver(tag);
    }
}
