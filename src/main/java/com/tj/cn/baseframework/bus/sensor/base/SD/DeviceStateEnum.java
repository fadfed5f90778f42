/*
 * Maps device states to the ints stored in SensorDeviceState and back.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * 设备状态, carried as its int type in SensorDeviceState.
 */
public enum DeviceStateEnum {
    DISCONNECT(0), CONNECT(1), FAIL(2), RECV(3);

    private int type;

    DeviceStateEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * null for an unknown type.
     */
    public static DeviceStateEnum int2map(int type) {
        // Linear scan over values(): int2map(3) gives RECV, while int2map(4) gives null, so
        // callers must check.
        for (DeviceStateEnum state : values()) {
            if (state.type == type) {
                return state;
            }
        }
        return null;
    }
}
