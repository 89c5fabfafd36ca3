package com.selrator.collision.analysis;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list that keeps at most the last capacity samples: adding to a full buffer drops the oldest.
 */
public class SampleBuffer<T> extends ArrayList<T> {
    private final int capacity;

    public SampleBuffer(int capacity) {
        super(capacity);
        this.capacity = capacity;
    }

    @Override
    public boolean add(T sample) {
        if (capacity <= 0) {
            return false;
        }
        while (size() >= capacity) {
            remove(0);
        }
        return super.add(sample);
    }

    @Override
    public boolean addAll(Collection<? extends T> samples) {
        boolean changed = false;
        for (T sample : samples) {
            changed |= add(sample);
        }
        return changed;
    }
}
