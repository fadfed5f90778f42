/*
 * Maps the mode code, which is the spinner position, to a constant through a lookup table built at
 * class load.
 */
package com.tj.cn.commonutils.vo;

import java.util.HashMap;

/**
 * Whether the app polls the device (ACTIVE) or only listens. The code is the position in the mode spinner.
 */
public enum DeviceActiveEnum {
    ACTIVE(0, "主动"),
    PASSIVE(1, "被动");

    private int type;
    private String value;
    private static HashMap<Integer, DeviceActiveEnum> maps = new HashMap<>();
    static {
        for (DeviceActiveEnum c : DeviceActiveEnum.values()) {
            maps.put(c.type, c);
        }
    }

    DeviceActiveEnum(int type, String value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Returns the same code that fromInt accepts, so fromInt(x.getIndex()) gives x back.
     */
    public int getIndex() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * Unknown codes fall back to ACTIVE.
     */
    public static DeviceActiveEnum fromInt(int type) {
        DeviceActiveEnum c = maps.get(type);
        // A position of -1, or any code besides 0 and 1, gives ACTIVE.
        return c == null ? ACTIVE : c;
    }
}
