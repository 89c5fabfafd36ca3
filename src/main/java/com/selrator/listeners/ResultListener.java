package com.selrator.listeners;

import com.selrator.model.DrivingEvent2;

/**
 * Internal listener to return a filter result
 */
public interface ResultListener {
    /**
     * Receives the driving event produced by a filter; implementations decide how the result is
     * forwarded.
     */
    void onResult(DrivingEvent2 event);
}
