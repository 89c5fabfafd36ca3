package com.selrator.sdk.receiver.recording.events;

import com.selrator.detection.events.EventProcessor;
import com.selrator.receiver.Logger2;
import com.selrator.trip.sensor.reading.GpsReading;

/**
 * Marks the points of a stop: once the vehicle stands (speed 0), every further standing point gets
 * flag 8, so that the trip trail keeps one point per stop and the next moving point is measured
 * from where the stop began.
 */
public class StopEventProcessor extends EventProcessor {
    static final int STOPPED_FLAG = 8;
    private boolean stopped;

    public StopEventProcessor(Logger2 context, String sessionId) {
        super(context, sessionId);
    }

    @Override
    public long getDelayMillis() {
        return 0;
    }

    @Override
    public boolean processLocationUpdateInternal(GpsReading location) {
        if (location.getSpeed() != null && location.getSpeed() <= 0) {
            if (stopped) {
                location.addFlag(STOPPED_FLAG);
            }
            stopped = true;
        } else {
            stopped = false;
        }
        return true;
    }

    @Override
    public void finishEvent() {
        stopped = false;
    }
}
