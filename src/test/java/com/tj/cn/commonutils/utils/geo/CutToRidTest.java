package com.tj.cn.commonutils.utils.geo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CutToRidTest {

    @Test
    public void areaIdJoinsNorthAndEastKilometreCells() {
        double north = 3380330.77, east = 530835.88;
        assertEquals(3380, CutToRid.north2High(north));
        assertEquals(530, CutToRid.east2Low(east));
        assertEquals("3380530", CutToRid.combine2Rid(north, east));
        // points of one cell share the id, the next cell east differs by one
        assertEquals("3380530", CutToRid.combine2Rid(3380999.99, 530000.0));
        assertEquals("3380531", CutToRid.combine2Rid(north, 531000.0));
    }
}
