/*
 * Checks two geometry helpers: AngleUtils.rotationMatrix2D, which turns an east-north offset into
 * the machine's frame for a given heading, and SINS.An2Bn with SINS.Param, which go from an
 * antenna position to a point on the machine and back for a given attitude.
 */
package com.tj.cn.commonutils.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GuidanceMathTest {

    @Test
    public void offsetIsTurnedIntoMachineAxes() {
        // heading east, design point 1 m north of the machine: it lies 1 m to the left
        assertArrayEquals(new double[]{-1, 0}, AngleUtils.rotationMatrix2D(new double[]{0, 1}, 90, 1), 1e-9);
        // heading north, point 2 m east and 3 m north: 2 m right, 3 m ahead
        assertArrayEquals(new double[]{2, 3}, AngleUtils.rotationMatrix2D(new double[]{2, 3}, 0, 1), 1e-9);
        // An offset with only one element gives null.
        assertNull(AngleUtils.rotationMatrix2D(new double[]{1}, 0, 1));
    }

    @Test
    public void leverArmFollowsAttitudeAndParamInvertsIt() {
        double[] antenna = {500000, 3380000, 20};
        // heading east, the bit 2 m ahead and 1 m below the antenna
        assertArrayEquals(new double[]{500002, 3380000, 19},
                SINS.An2Bn(antenna, new double[]{0, 2, -1}, new double[]{0, 0, 90}), 1e-9);
        // no rotation: Param is the east, north and height difference
        assertArrayEquals(new double[]{3, -4, 0.5},
                SINS.Param(antenna, new double[]{500003, 3379996, 20.5}, new double[]{0, 0, 0}), 1e-9);
        double[] rot = {3.5, -2, 137};
        double[] target = {500001.2, 3380003.4, 18.7};
        // Param followed by An2Bn must give back the target for any attitude, here with all three
        // angles nonzero.
        assertArrayEquals(target, SINS.An2Bn(antenna, SINS.Param(antenna, target, rot), rot), 1e-9);
    }
}
