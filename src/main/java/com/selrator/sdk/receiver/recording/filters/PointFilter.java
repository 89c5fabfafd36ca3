package com.selrator.sdk.receiver.recording.filters;

import com.selrator.trip.sensor.reading.GpsReading;

/**
 * A check that each GPS point of a recording passes before it reaches the trip: a filtered point
 * is dropped. A filter that asks for its counts to be recorded hands them to the recorder.
 */
public interface PointFilter {
    boolean shouldFilter(GpsReading location);

    boolean shouldRecordCounts();

    /** Points this filter dropped. */
    int getFilteredCount();

    /** Points this filter let through. */
    int getSkippedCount();
}
