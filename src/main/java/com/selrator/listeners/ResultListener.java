package com.selrator.listeners;

import com.selrator.detection.model.DrivingEvent;

/**
 * Internal listener to return a filter result
 */
public interface ResultListener {
    /**
     * Receives the driving event produced by a filter; implementations decide how the result is
     * forwarded.
     */
    void onResult(DrivingEvent event);
}
