/*
 * An immutable pair; Map swaps in a new instance instead of changing one, so readers never see a
 * width from one size and a height from another.
 */
package com.tj.cn.baseframework.bus.track.map;

/**
 * Map image size in pixels.
 */
public class Size {
    private int width;
    private int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
