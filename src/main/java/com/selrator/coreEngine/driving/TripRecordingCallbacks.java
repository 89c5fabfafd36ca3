package com.selrator.coreEngine.driving;

import com.selrator.coreEngine.sensors.events.LocationEvent2;
import com.selrator.receiver.util.TripData;
import com.selrator.sdk.model.EventInfo;
import com.selrator.sdk.model.TripInfo2;
import com.selrator.trip.sensor.reading.GpsReading;

import java.util.List;

/**
 * What the trip recorder (KernelManager and convert.TripRecorder) reports to the engine while a
 * trip is recorded; TripRecordingController implements it.
 */
public interface TripRecordingCallbacks {
    DEMDrivingEngineManager.EventListener getEventListener();

    void addPendingEvent(EventInfo eventInfo);

    void onTripRecordingStarted(TripInfo2 tripSummary, List<LocationEvent2> samples);

    void onTripInfoSaved(TripInfo2 tripSummary, List<LocationEvent2> samples, boolean tripComplete);

    void onTripIdReady(String tripId);

    boolean isCallbackEnabled(int callbackFlag);

    boolean addSensorEvents(List<GpsReading> samples);

    IDrivingEngineDataExchange getDataExchange();

    TripData getTripConfig();

    void onTripRecordingStopped();

    void release();
}
