package com.selrator.coreEngine.driving.filters;

import com.selrator.coreEngine.sensors.events.LocationEvent2;

/**
 * An interface for a filter to filter out unwanted location events.
 */
public interface LocationFilter {

    /**
     * Returns true if event has to be filtered
     */
    boolean shouldFilter(LocationEvent2 event);

}
