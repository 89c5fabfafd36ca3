package com.selrator.sdk.receiver.recording.events;

import com.selrator.detection.events.DrivingEvent2;
import com.selrator.detection.events.EventProcessor;
import com.selrator.detection.events.RouteAnalyzer;
import com.selrator.receiver.Logger2;
import com.selrator.trip.sensor.reading.GpsReading;

/**
 * Speeding segments (event code 1): the segment starts at the first point at or above the
 * configured speed limit (mph) and is reported then without end coordinates; it ends at the first
 * point below the limit, or when the trip ends, and is reported again with its end, its top speed
 * and the miles driven in it.
 */
public class ThresholdEventProcessor extends EventProcessor {
    static final int SPEEDING_SEGMENT = 1;
    private DrivingEvent2 currentEvent;
    private GpsReading lastPoint;

    public ThresholdEventProcessor(Logger2 context, String sessionId) {
        super(context, sessionId);
    }

    @Override
    public boolean processLocationUpdateInternal(GpsReading location) {
        float speed = location.getSpeedMph();
        if (speed >= context.getConfiguration().getSpeedLimit()) {
            if (currentEvent == null) {
                currentEvent = new DrivingEvent2();
                currentEvent.setEventCode(SPEEDING_SEGMENT);
                currentEvent.setSessionId(sessionId);
                currentEvent.setStartTime(location.getSensorTime());
                currentEvent.setStartCoordinates(RouteAnalyzer.formatCoordinates(location));
                currentEvent.setStartSpeed(String.valueOf(speed));
                location.addFlag(SPEEDING_SEGMENT);
                reportEvent(currentEvent);
            } else {
                Float miles = location.getDistanceDelta();
                currentEvent.setAverageSpeed(currentEvent.getAverageSpeed() + (miles == null ? 0f : miles));
            }
            currentEvent.setPeakSpeed(Math.max(currentEvent.getPeakSpeed(), speed));
            lastPoint = location;
            return false;
        }
        if (currentEvent != null) {
            endEvent(location);
        }
        return true;
    }

    private void endEvent(GpsReading end) {
        currentEvent.setEndTime(end.getSensorTime());
        currentEvent.setEndCoordinates(RouteAnalyzer.formatCoordinates(end));
        currentEvent.setEndSpeed(String.valueOf(end.getSpeedMph()));
        currentEvent.setDistance(currentEvent.getEndTime() - currentEvent.getStartTime());
        addEvent(currentEvent);
        reportEvent(currentEvent);
        currentEvent = null;
        lastPoint = null;
    }

    @Override
    public void finishEvent() {
        if (currentEvent != null && lastPoint != null) {
            endEvent(lastPoint);
        }
    }
}
