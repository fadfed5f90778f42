package com.tj.cn.commonutils.utils.filter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RecycleQueueTest {

    @Test
    public void filterRejectsSpikesAndForgetsOldSamples() {
        RecycleQueue queue = new RecycleQueue(5, 3);
        // the first sample comes back as it is
        assertEquals(10.0, queue.autoFilter(10f), 1e-9);
        queue.autoFilter(12);
        queue.autoFilter(11);
        // 50 lies beyond the radius of the median (11.5) and is left out of the mean
        assertEquals(11.0, queue.autoFilter(50), 1e-9);
        queue.autoFilter(13);
        // after five more samples the early ones have left the buffer
        for (int i = 0; i < 4; i++) {
            queue.autoFilter(20 + i);
        }
        assertEquals(22.0, queue.autoFilter(24), 1e-9);
    }
}
