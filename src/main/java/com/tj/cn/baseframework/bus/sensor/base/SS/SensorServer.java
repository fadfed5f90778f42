/*
 * Base for a sensor service that owns a map of devices keyed by device key and a subject of type S
 * built by a factory. Every registered device reports to one shared inner observer. That observer
 * fans streams out to the tagged device observers and forwards states to the single node observer,
 * when one is set. Subclasses register their devices in the constructor, and open, close and
 * reqDeviceState then walk the device map. Because takeSubject can swap the subject in, observers
 * bound with bindSubject survive when this server replaces another.
 */
package com.tj.cn.baseframework.bus.sensor.base.SS;

import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 传感器服务: the devices of one sensor and the subject its readings are published on. The
 * constructor only builds; the devices open with open (when the node registers the server) and
 * close with close. Raw streams of the devices go to the device observers (bridges), their states
 * to the node.
 */
public abstract class SensorServer<O, S extends Subject<O>> {

    private String sensorKey;
    /**
     * Protected so subclasses can publish parsed readings on it; bind and unbind check for null in
     * case the factory returns none.
     */
    protected S subject;

    /**
     * Keyed by device key, so registering a second device under the same key replaces the first in
     * the map.
     */
    private ConcurrentHashMap<String, SensorDevice> devices = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, SensorDeviceObserver> deviceObservers = new ConcurrentHashMap<>();
    /**
     * Volatile because the node sets and clears it while device threads read it; it is read once
     * into a local, so a concurrent clear can't lead to a call on null.
     */
    private volatile ServerNodeObserver nodeObserver;

    private SensorDeviceObserver deviceObserver = new SensorDeviceObserver() {
        @Override
        public void deviceStreamNotify(SensorDeviceStream deviceStream) {
            // Walks the concurrent map's live values, so binding or unbinding while a stream is
            // delivered does not throw.
            for (SensorDeviceObserver observer : deviceObservers.values()) {
                observer.deviceStreamNotify(deviceStream);
            }
        }

        @Override
        public void deviceStateNotify(SensorDeviceState state) {
            ServerNodeObserver observer = nodeObserver;
            if (observer != null) {
                observer.notifyDeviceState(state);
            }
        }
    };

    protected SensorServer(String sensorKey, SubjectFactory<S> factory) {
        this.sensorKey = sensorKey;
        this.subject = factory.create();
    }

    public String getSensorKey() {
        return sensorKey;
    }

    public void registerDevice(SensorDevice device) {
        // The observer is set before the device enters the map, so it is already in place when
        // open reaches the device.
        device.setObserver(deviceObserver);
        devices.put(device.getDeviceKey(), device);
    }

    public SensorDevice getDevice(String deviceKey) {
        return devices.get(deviceKey);
    }

    public Collection<SensorDevice> getDevices() {
        // A live view of the map, not a copy.
        return devices.values();
    }

    public void bindSubject(String tag, O observer) {
        if (subject != null) {
            subject.addObserver(tag, observer);
        }
    }

    public void unBindSubject(String tag) {
        if (subject != null) {
            subject.removeObserver(tag);
        }
    }

    public void bindDeviceObserver(String tag, SensorDeviceObserver observer) {
        deviceObservers.put(tag, observer);
    }

    public void unBindDeviceObserver(String tag) {
        deviceObservers.remove(tag);
    }

    /**
     * Whether this server should replace oldServer, registered under the same key.
     */
    public boolean checkDevice(SensorServer oldServer) {
        // Accepts every replacement by default; SensorNode.register returns early when this
        // returns false.
        return true;
    }

    /**
     * Takes over the subject of the server this one replaces, so observers bound to it stay bound.
     */
    public void takeSubject(SensorServer<O, S> oldServer) {
        // When the old server's subject is null, this server keeps its own.
        if (oldServer.subject != null) {
            subject = oldServer.subject;
        }
    }

    public void setNodeObserver(ServerNodeObserver nodeObserver) {
        this.nodeObserver = nodeObserver;
    }

    public void open() {
        for (SensorDevice device : devices.values()) {
            device.open();
        }
    }

    public void close() {
        for (SensorDevice device : devices.values()) {
            device.close();
        }
    }

    /**
     * Calls resp synchronously, once per device in map order; a server with no devices never calls
     * it.
     */
    public void reqDeviceState(IRespSensorState resp) {
        for (SensorDevice device : devices.values()) {
            resp.respState(sensorKey, device.getState());
        }
    }
}
