/*
 * Bounded FIFO of objects over a Vector with a default limit of 100, where adding to a full queue
 * first evicts the head element and returns it.
 */
package com.aws.me.lib.request;

import java.util.Vector;

public class Queue {
    private Vector queue;
    private int DEFAULT_MAX = 100;
    private int max = DEFAULT_MAX;

    public Queue() {
        queue = new Vector();
    }

    public Queue(int max) {
        this();
        this.max = max;
    }

    /**
     * Appends at the tail; with max 3 and [a,b,c], put(d) returns a and leaves [b,c,d].
     */
    public Object put(Object o) {
        Object ret = null;
        if (queue.size() >= max)
            ret = pop();
        queue.addElement(o);
        return ret;
        
    }

    /**
     * Inserts at the head but still evicts the old head: with max 2 and [a,b], push(c) returns a
     * and leaves [c,b].
     */
    public Object push(Object o) {
        Object ret = null;
        if (queue.size() >= max)
            ret = pop();
        queue.insertElementAt(o, 0);
        return ret;
    }

    /**
     * Returns null on an empty queue, so a null result can't tell an empty queue from a stored
     * null.
     */
    public Object pop() {
        Object o = null;
        if (queue.isEmpty())
            o = null;
        else {
            o = queue.firstElement();
            queue.removeElementAt(0);
        }
        return o;
    }

    public void clearAll() {
        queue.removeAllElements();
    }

    public int size() {
        return queue.size();
    }
}
