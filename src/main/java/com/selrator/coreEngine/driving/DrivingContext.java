package com.selrator.coreEngine.driving;

import com.selrator.coreEngine.sensors.events.LocationEvent2;

/**
 * What the engine's monitors and event processors may ask of the running engine
 * (DrivingEngineImpl): objections that hold trips back, the engine mode, the latest location
 * event, snooze reset and stopping the current trip.
 */
public interface DrivingContext {
    void addObjection(int objection);

    boolean hasObjection(int objection);

    void removeObjection(int objection);

    void stopTrip(int terminationId, int terminationType, int objection);

    void resetSnooze();

    /** 0 idle, 1 driving, 2 suspended, 3 shut down. */
    int getEngineMode();

    LocationEvent2 getTripSensorData();
}
