/*
 * Each autoFilter call stores the new sample, overwriting the oldest one once the buffer is full,
 * and then filters over the samples held so far.
 */
package com.tj.cn.commonutils.utils.filter;

import java.util.Arrays;

/**
 * Ring buffer of the last max samples. autoFilter returns the mean of the buffered samples that lie
 * within radius of their median, so single spikes are dropped.
 */
public class RecycleQueue {

    private final double[] values;
    private final int radius;
    private int size, next;

    public RecycleQueue(int max, int radius) {
        // A max below 1 is raised to 1, and the filter then just returns the latest sample.
        this.values = new double[Math.max(1, max)];
        this.radius = radius;
    }

    public synchronized double autoFilter(double v) {
        values[next] = v;
        next = (next + 1) % values.length;
        size = Math.min(size + 1, values.length);
        // Copying only size entries keeps the slots not yet filled, which hold zeros, out of the
        // median.
        double[] sorted = Arrays.copyOf(values, size);
        Arrays.sort(sorted);
        // For samples 10, 11 and 50 with radius 5, the median is 11. Only 10 and 11 lie within 5
        // of it, so the result is 10.5 and the 50 is dropped.
        double median = size % 2 == 1 ? sorted[size / 2] : (sorted[size / 2 - 1] + sorted[size / 2]) / 2;
        double sum = 0;
        int n = 0;
        for (double s : sorted) {
            if (Math.abs(s - median) <= radius) {
                sum += s;
                n++;
            }
        }
        // n is 0 when no sample lies that close, for example 10 and 20 with radius 0 around a
        // median of 15; the median is returned then.
        return n == 0 ? median : sum / n;
    }
}
