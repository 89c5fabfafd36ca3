/*
 * Base class shared by the detectors: handleLocation ignores readings until a start delay has
 * passed, then hands each one to the subclass's processLocationUpdateInternal. Subclasses collect
 * closed events with addEvent and pass them to context.recordEvent through reportEvent.
 */
package com.selrator.detection.events;

import com.selrator.receiver.Logger2;
import com.selrator.trip.sensor.reading.GpsReading;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class EventProcessor {
    public final Logger2 context;
    public final String sessionId;
    /**
     * getEvents returns this list itself, so clearEvents also empties the list callers hold.
     */
    private final List<DrivingEvent2> events = new ArrayList<>();
    private Timer delayTimer;
    private boolean delayElapsed = false;
    private GpsReading lastLocation;

    public EventProcessor(Logger2 context, String sessionId) {
        this.sessionId = sessionId;
        this.context = context;
    }

    public abstract void finishEvent();

    public void addEvent(DrivingEvent2 event) {
        events.add(event);
    }

    public abstract boolean processLocationUpdateInternal(GpsReading location);

    public List<DrivingEvent2> getEvents() {
        return events;
    }

    public void reportEvent(DrivingEvent2 event) {
        context.recordEvent(event);
    }

    public boolean handleLocation(GpsReading location) {
        // Returns true without processing during the delay, and the subclass's result after it.
        return !startDelayTimer(location) || processLocationUpdateInternal(location);
    }

    public void clearEvents() {
        events.clear();
    }

    /**
     * The first call starts a one-shot timer of getDelayMillis. The flag flips on the timer
     * thread, so processing begins with the first reading after the timer fires; a delay of 0
     * opens the gate at once.
     */
    public boolean startDelayTimer(GpsReading loc) {
        if (delayElapsed)
            return true;

        if (delayTimer == null) {
            final long delay = getDelayMillis();
            if (delay == 0)
                delayElapsed = true;
            else {
                delayTimer = new Timer();
                delayTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        delayElapsed = true;
                    }
                }, delay);
            }
        }

        return delayElapsed;
    }


    public void setLastLocation(GpsReading location) {
        lastLocation = location;
    }

    public boolean isEnabled() {
        return true;
    }

    public long getDelayMillis() {
        return 60000;// one minute
    }
}
