package com.tj.cn.commonutils.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class EnumCodeTest {

    @Test
    public void lookupsFallBackInsteadOfNull() {
        assertSame(CourseEnum.BOARD, CourseEnum.fromInt(7));
        assertSame(CourseEnum.INCLINATION, CourseEnum.fromInt(1));
        assertSame(DeviceActiveEnum.ACTIVE, DeviceActiveEnum.fromInt(9));
        assertSame(DeviceActiveEnum.PASSIVE, DeviceActiveEnum.fromInt(1));
        assertSame(AltSystemEnum.SEALEVEL, AltSystemEnum.int2Mode(-1));
        assertSame(AntennaEnum.SINGLE, AntennaEnum.int2mode(5));
        assertEquals("未知", PilingZonePileTypeEnum.fromInt(99).getValue());
        assertSame(PilingZonePileTypeEnum.CEMENTMIXING, PilingZonePileTypeEnum.fromInt(PilingZonePileTypeEnum.CEMENTMIXING.getIndex()));
        assertEquals("未知", PilingZoneMakeTypeEnum.fromInt(42).getValue());
        assertEquals("旋挖钻", PilingZoneMakeTypeEnum.fromInt(1).getValue());
    }

    @Test
    public void storedCodesMatchTheDefaultsOfRowsAndSettings() {
        // rows and settings that were never written read 0
        assertEquals(0, PileFinishStateEnum.UNFINISH.getMode());
        assertEquals(0, PileOpenStateEnum.ISFIRST.getMode());
        assertEquals(0, PilingDataTypeEnum.SERVICE.getType());
        assertEquals(0, PilingZoneTypeEnum.manully.type);
        assertEquals(1, PilingZoneTypeEnum.network.type);
        assertEquals(0, TransMethodEnum.COMMON.getState());
        assertEquals(1, PileWorkStateEnum.UP.getState());
        assertEquals(0, PileWorkStateEnum.DOWN.getState());
        // NMEA GGA quality 4
        assertEquals(4, GpsEnum.Gps1PositionType.RTK_FIXED.getIndex());
    }
}
