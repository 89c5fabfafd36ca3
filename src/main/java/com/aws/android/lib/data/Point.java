package com.aws.android.lib.data;

/**
 * A point (x is the latitude, y the longitude where it marks a place), under the package of the
 * current layer; the older layer's Point holds the behaviour.
 */
public class Point extends com.aws.me.lib.data.Point {
    public Point(double x, double y) {
        super(x, y);
    }
}
