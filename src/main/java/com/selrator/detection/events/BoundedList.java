/*
 * Caps a LinkedList at a fixed capacity: appending past it drops the oldest element from the
 * front, and addFirst drops the last element instead.
 */
package com.selrator.detection.events;

import java.util.LinkedList;

public class BoundedList<E> extends LinkedList<E> {
    private final int capacity;

    public BoundedList(int capacity) {
        this.capacity = capacity;
    }

    public boolean isFull() {
        return size() >= capacity;
    }

    /**
     * Only these appends trim the list; insertion by index is inherited unchanged.
     */
    @Override
    public boolean add(E e) {
        addLast(e);
        return true;
    }

    @Override
    public void addFirst(E e) {
        super.addFirst(e);
        if (size() > capacity)
            removeLast();
    }

    @Override
    public void addLast(E e) {
        super.addLast(e);
        if (size() > capacity)
            removeFirst();
    }
}
