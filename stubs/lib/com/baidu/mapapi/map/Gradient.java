// Stand-in for the Baidu map SDK (map): heat map colours and the intensities where they start.
package com.baidu.mapapi.map;

public class Gradient {
    public final int[] colors;
    public final float[] startPoints;

    public Gradient(int[] colors, float[] startPoints) {
        if (colors == null || startPoints == null || colors.length != startPoints.length || colors.length == 0) {
            throw new IllegalArgumentException("colors and startPoints must have the same non-zero length");
        }
        this.colors = colors.clone();
        this.startPoints = startPoints.clone();
    }
}
