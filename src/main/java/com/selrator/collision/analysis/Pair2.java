package com.selrator.collision.analysis;

/**
 * Two values held together, such as a (latitude, longitude) point.
 */
public class Pair2<F, S> {
    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
