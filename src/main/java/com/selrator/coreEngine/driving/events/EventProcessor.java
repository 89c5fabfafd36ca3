/*
 * Base for the drive-time event processors. start() first replays the trip's most recent location
 * to the subclass, then subscribes to location callbacks, and only then calls the subclass's
 * startProcessing. stop() unsubscribes and then calls stopListening. Subclasses collect
 * DrivingEvent2 objects into one shared list through addEvent and read or clear it through
 * getEvents and clearEvents.
 */
package com.selrator.coreEngine.driving.events;

import android.content.Context;

import com.selrator.coreEngine.driving.DrivingContext;
import com.selrator.coreEngine.sensors.DataReceiver;
import com.selrator.coreEngine.sensors.LocationDataManager;
import com.selrator.coreEngine.sensors.LocationUpdateMode;
import com.selrator.coreEngine.sensors.events.LocationEvent2;

import java.util.ArrayList;
import java.util.List;

/**
 * @hide
 */
public abstract class EventProcessor {
    public final DrivingContext engine;
    public final Context context;
    private final List<DrivingEvent2> eventList = new ArrayList<>();
    public String sessionId;


    /**
     * Passes an update on when the subclass does not filter, or when the location is accurate; the
     * battery, phone-call and screen processors all return false, so every update reaches them.
     */
    private LocationDataManager.LocationUpdateListener locationListener = new LocationDataManager.LocationUpdateListener() {
        @Override
        public void onLocationUpdate(LocationEvent2 location) {
            if (!isLocationFiltered() || location.isAccurate()) {
                EventProcessor.this.onLocationUpdate(location);
            }
        }
    };

    public EventProcessor(DrivingContext engine, String sessionId, Context context) {
        this.engine = engine;
        this.sessionId = sessionId;
        this.context = context;
    }

    public abstract void stopListening();

    public abstract void pushEvent(DrivingEvent2 event);

    public abstract void onLocationUpdate(LocationEvent2 location);

    public void addEvent(DrivingEvent2 event) {
        eventList.add(event);
    }


    public abstract boolean isLocationFiltered();

    public abstract void startProcessing();

    public List<DrivingEvent2> getEvents() {
        // Returns the live list, not a copy, so later addEvent or clearEvents calls change what
        // the caller holds.
        return eventList;
    }

    public void clearEvents() {
        if (eventList.size() > 0) {
            eventList.clear();
        }
    }

    public void start() {
        // Determine if we have a previous event in the current driving context.
        // If we do set that as the lastProcessedLocation
        LocationEvent2 lastEvent = engine.getTripSensorData();
        // Going through locationListener applies the same filter to the replayed location as to
        // live ones.
        if (lastEvent != null) {
            locationListener.onLocationUpdate(lastEvent);
        }
        // Subscribing after the replay means the subclass already holds the last trip location
        // before any live update; startProcessing comes last, so its receivers start only after
        // that.
        DataReceiver.getInstance(context).registerLocationListener(
                locationListener, LocationUpdateMode.CALLBACK);
        startProcessing();
    }

    public void stop() {
        // Unsubscribing first keeps location updates from reaching a subclass that has already
        // torn down its state in stopListening.
        DataReceiver.getInstance(context).unregisterLocationListener(
                locationListener, LocationUpdateMode.CALLBACK);
        stopListening();
    }
}
