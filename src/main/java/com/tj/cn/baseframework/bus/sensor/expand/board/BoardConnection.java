/*
 * Extends the port address with two settings fixed at construction, which BoardServer reads to
 * choose BoardParser's height and heading sources. hex has only a setter here and starts false.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;

/**
 * The GNSS receiver port with the height system (which height becomes H) and the antenna setup
 * (which sentence gives the heading).
 */
public class BoardConnection extends ConnectionParam {
    private AltSystemEnum alt;
    private AntennaEnum ant;
    private boolean hex;

    public BoardConnection(String address, AltSystemEnum alt, AntennaEnum ant) {
        super(address);
        this.alt = alt;
        this.ant = ant;
    }

    public AltSystemEnum getAlt() {
        return alt;
    }

    public AntennaEnum getAnt() {
        return ant;
    }

    public void setHex(boolean hex) {
        this.hex = hex;
    }
}
