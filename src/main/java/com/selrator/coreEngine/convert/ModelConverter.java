/*
 * Converts between the engine's own models and the SDK models by copying fields one to one: events
 * both ways, significant locations, trip uploads and the sensor configuration. toTripInfo drives
 * the largest path, filling a TripInfo2 and handing the event list and GPS trail to toDekEventList
 * and toLocationList, which loop over toDekEvent and toLocation. splitEvents goes the other way,
 * sending each SDK event to toEventEx or toDemEventInfo by its type. All methods are static and
 * keep no state. The three action strings are fixed once, when the class initializes.
 */
package com.selrator.coreEngine.convert;

import android.util.Pair;

import com.selrator.coreEngine.beans.DEMEventInfo;
import com.selrator.coreEngine.beans.DEMSignificantLocation;
import com.selrator.coreEngine.configuration.DEMConfiguration;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.upload.model2.EventDetail2;
import com.selrator.coreEngine.upload.model2.TripUpload;
import com.selrator.sdk.SdkConfiguration;
import com.selrator.sdk.model.EventInfo;
import com.selrator.sdk.model.SignificantLocation2;
import com.selrator.sdk.model.TripInfo2;

import java.util.ArrayList;
import java.util.List;

public class ModelConverter {

    /**
     * Each action string is the engine package name from EngineUtils followed by a fixed
     * ".driving.ACTION_..." suffix, computed once when the class initializes.
     */
    public static final String STOP_TRIP_ACTION =
        EngineUtils.getEnginePackageName() + ".driving.ACTION_STOP_TRIP";
    public static final String IGNORE_TRIP_ACTION =
        EngineUtils.getEnginePackageName() + ".driving.ACTION_IGNORE_TRIP";
    public static final String ADD_OBJECTION_ACTION =
        EngineUtils.getEnginePackageName() + ".driving.ACTION_ADD_OBJECTION";

    /**
     * Returns a Pair whose first list holds the converted events of every type but 401 and whose
     * second holds the type-401 events, each in input order; for types [401, 2, 401] the first
     * list gets one entry and the second gets two. A null or empty input is logged and yields two
     * empty lists, never null. Elements must be non-null, since getEventType is called on each.
     */
    public static Pair<List<DEMEventInfo>, List<EventDetail2>> splitEvents(
        List<EventInfo> eventInfoList) {
        List<DEMEventInfo> demEventInfoList = new ArrayList<>();
        List<EventDetail2> eventDetailList = new ArrayList<>();
        if (eventInfoList != null && eventInfoList.size() > 0) {
            for (EventInfo eventInfo : eventInfoList) {
                // events of type 401 go to the second list
                if (eventInfo.getEventType() == 401) {
                    eventDetailList.add(toEventEx(eventInfo));
                } else {
                    demEventInfoList.add(toDemEventInfo(eventInfo));
                }
            }
        } else {
            Logger2
                .logWithTagAndDetail("UTK", "convertToDEMEventInfoList", "eventInfoList is null");
        }
        return new Pair<>(demEventInfoList, eventDetailList);
    }

    /**
     * Copies thresholds, suppression flags, durations and limits from the engine configuration
     * into a new SdkConfiguration; demConfiguration must be non-null.
     */
    public static SdkConfiguration buildSensorConfig(DEMConfiguration demConfiguration) {
        SdkConfiguration sdkConfiguration = new SdkConfiguration();
        sdkConfiguration
            .setAccelerationEventSuppressionEnabled(
                demConfiguration.isAccelerationEventSuppressionEnabled());
        sdkConfiguration.setAccelerationThreshold(demConfiguration.getAccelerationThreshold());
        sdkConfiguration.setAirPlaneModeDuration(demConfiguration.getAirplaneModeDuration());
        sdkConfiguration
            .setBrakingEventSuppressionEnabled(demConfiguration.isBrakingEventSuppressionEnabled());
        sdkConfiguration.setBrakingThreshold(demConfiguration.getBrakingThreshold());
        // The distance for saving a trip is fixed at 0.5f and is not read from demConfiguration,
        // so changing the engine configuration has no effect on it.
        sdkConfiguration.setDistanceForSavingTrip(0.5f);
        sdkConfiguration.setMaxPermittedSpeed(demConfiguration.getMaximumPermittedSpeed());
        sdkConfiguration.setMaxTripRecordingDistance(demConfiguration.getMaxTripRecordingDistance());
        sdkConfiguration.setMaxTripRecordingTime(demConfiguration.getMaxTripRecordingTime());
        sdkConfiguration.setRawDataCollectionEnabled(demConfiguration.isRawDataEnabled());
        sdkConfiguration.setSpeedLimit(demConfiguration.getSpeedLimit());
        return sdkConfiguration;
    }

    /**
     * Field-by-field copy into an SDK event, the reverse of toDemEventInfo; the engine's sensor
     * type becomes the SDK's sensor detection method.
     */
    public static EventInfo toDekEvent(DEMEventInfo demEventInfo) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.setSensorStartReading(demEventInfo.getSensorStartReading());
        eventInfo.setSensorEndReading(demEventInfo.getSensorEndReading());
        eventInfo.setTripId(demEventInfo.getTripID());
        eventInfo.setGpsStrength(demEventInfo.getGpsStrength());
        eventInfo.setSensorDetectionMethod(demEventInfo.getSensorType());
        eventInfo.setSampleSpeed(demEventInfo.getSampleSpeed());
        eventInfo.setSpeedChange(demEventInfo.getSpeedChange());
        eventInfo.setMilesDriven(demEventInfo.getMilesDriven());
        eventInfo.setEventStartTime(demEventInfo.getEventStartTime());
        eventInfo.setEventEndTime(demEventInfo.getEventEndTime());
        eventInfo.setEventStartLocation(demEventInfo.getEventStartLocation());
        eventInfo.setEventEndLocation(demEventInfo.getEventEndLocation());
        eventInfo.setEventDuration(demEventInfo.getEventDuration());
        eventInfo.setEventType(demEventInfo.getEventType());
        eventInfo.setEventConfidence(demEventInfo.getEventConfidence());
        return eventInfo;
    }

    /**
     * Copies all nine fields of an engine location into an SDK location; used only through
     * toLocationList.
     */
    private static SignificantLocation2 toLocation(DEMSignificantLocation dem) {
        SignificantLocation2 location = new SignificantLocation2();
        location.setTimeStamp(dem.getTimeStamp());
        location.setTime(dem.getTime());
        location.setLocation(dem.getLocation());
        location.setLatitude(dem.getLatitude());
        location.setLongitude(dem.getLongitude());
        location.setSpeed(dem.getSpeed());
        location.setAccuracy(dem.getAccuracy());
        location.setAltitude(dem.getAltitude());
        location.setBearing(dem.getBearing());
        return location;
    }

    /**
     * A null trip gives null. Otherwise a TripInfo2 is always returned: if a getter or setter
     * throws, the outer catch logs it and the object comes back holding only the fields set before
     * the failure.
     */
    public static TripInfo2 toTripInfo(TripUpload demTripInfo) {
        if (demTripInfo == null) {
            return null;
        }
        TripInfo2 dekInfo = new TripInfo2();
        try {
            dekInfo.setTripId(demTripInfo.getTripID());
            dekInfo.setTripStartTime(demTripInfo.getStartTime());
            dekInfo.setTripEndTime(demTripInfo.getEndTime());
            dekInfo.setStartLocation(demTripInfo.getStartLocation());
            dekInfo.setEndLocation(demTripInfo.getEndLocation());
            dekInfo.setDistance(demTripInfo.getDistanceCovered());
            dekInfo.setDuration(demTripInfo.getDuration());
            dekInfo.setAverageSpeed(demTripInfo.getAverageSpeed());
            dekInfo.setMaxSpeed(demTripInfo.getMaximumSpeed());
            // Idle time is scaled by 1000 on the way out, so an engine value of 12.5 becomes
            // 12500.0.
            dekInfo.setIdleTime(demTripInfo.getIdleTime() * 1000.0);
            dekInfo.setTerminationId(demTripInfo.getTerminationId());
            dekInfo.setTerminationType(demTripInfo.getTerminationType());
            dekInfo.setMileageWhileSpeeding(demTripInfo.getMileageWhileSpeeding());
            dekInfo.setSpeedingCount(demTripInfo.getSpeedingCount());
            dekInfo.setBrakingCount(demTripInfo.getBrakingCount());
            dekInfo.setAccelerationCount(demTripInfo.getAccelerationCount());
            dekInfo.setSegments(demTripInfo.getSegments());
            dekInfo.setRejected(demTripInfo.isTripIgnored());
            dekInfo.setIgnoreTime(demTripInfo.getTripIgnoreTime());
            dekInfo.setRemoveTime(demTripInfo.getTripRemove_TS());
            // Both helpers catch their own errors, so a null list or a failing element gives a
            // shorter or empty list here instead of aborting the rest of the trip conversion.
            dekInfo.setEventInfos(toDekEventList(demTripInfo.getEventList()));
            dekInfo.setGpsTrails(toLocationList(demTripInfo.getGpsTrailArray()));
            // The version string is a constant, written the same way into every converted trip.
            dekInfo.setDekVersion("2.1.0");
            // Research diagnostics are copied only when present, so a null value leaves whatever
            // TripInfo2 holds by default.
            if (demTripInfo.getResearchDiagnostics() != null) {
                dekInfo.setResearchDiagnostics(demTripInfo.getResearchDiagnostics());
            }
            // The diagnostics time is parsed from the end-time text with the given pattern; a
            // parse failure is caught here and logged with its own detail, leaving that field
            // unset without touching the fields already copied.
            try {
                dekInfo.setDiagnosticsTime(EngineUtils
                    .parseTime(demTripInfo.getEndTime(),
                        "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
            } catch (Exception e) {
                Logger2.logWithTagAndDetail("UTK",
                    "convertDEMTripInfoExToDEKTripInfoEx - setLocationReceivedTime",
                    e.getLocalizedMessage());
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "UTK", "convertDEMTripInfoExToDEKTripInfoEx",
                e.getLocalizedMessage());
        }
        return dekInfo;
    }

    /**
     * Field-by-field copy from an SDK event into an engine event, the reverse of toDekEvent;
     * splitEvents uses it for every event not of type 401.
     */
    public static DEMEventInfo toDemEventInfo(EventInfo eventInfo) {
        DEMEventInfo demEventInfo = new DEMEventInfo();
        demEventInfo.setSensorStartReading(eventInfo.getSensorStartReading());
        demEventInfo.setSensorEndReading(eventInfo.getSensorEndReading());
        demEventInfo.setTripID(eventInfo.getTripId());
        demEventInfo.setGpsStrength(eventInfo.getGpsStrength());
        demEventInfo.setSensorType(eventInfo.getSensorDetectionMethod());
        demEventInfo.setSampleSpeed(eventInfo.getSampleSpeed());
        demEventInfo.setSpeedChange(eventInfo.getSpeedChange());
        demEventInfo.setMilesDriven(eventInfo.getMilesDriven());
        demEventInfo.setEventStartTime(eventInfo.getEventStartTime());
        demEventInfo.setEventEndTime(eventInfo.getEventEndTime());
        demEventInfo.setEventStartLocation(eventInfo.getEventStartLocation());
        demEventInfo.setEventEndLocation(eventInfo.getEventEndLocation());
        demEventInfo.setEventDuration(eventInfo.getEventDuration());
        demEventInfo.setEventType(eventInfo.getEventType());
        demEventInfo.setEventConfidence(eventInfo.getEventConfidence());
        return demEventInfo;
    }

    /**
     * Copies the same fields as toDemEventInfo, but into an EventDetail2.
     */
    private static EventDetail2 toEventEx(EventInfo eventInfo) {
        EventDetail2 eventDetail2 = new EventDetail2();
        eventDetail2.setSensorStartReading(eventInfo.getSensorStartReading());
        eventDetail2.setSensorEndReading(eventInfo.getSensorEndReading());
        eventDetail2.setTripID(eventInfo.getTripId());
        eventDetail2.setGpsStrength(eventInfo.getGpsStrength());
        eventDetail2.setSensorType(eventInfo.getSensorDetectionMethod());
        eventDetail2.setSampleSpeed(eventInfo.getSampleSpeed());
        eventDetail2.setSpeedChange(eventInfo.getSpeedChange());
        eventDetail2.setMilesDriven(eventInfo.getMilesDriven());
        eventDetail2.setEventStartTime(eventInfo.getEventStartTime());
        eventDetail2.setEventEndTime(eventInfo.getEventEndTime());
        eventDetail2.setEventStartLocation(eventInfo.getEventStartLocation());
        eventDetail2.setEventEndLocation(eventInfo.getEventEndLocation());

        eventDetail2.setEventDuration(eventInfo.getEventDuration());
        eventDetail2.setEventType(eventInfo.getEventType());
        eventDetail2.setEventConfidence(eventInfo.getEventConfidence());
        // Makes sure the event output is never null: the value already on the new object is kept,
        // or an empty float array is set when it is null.
        eventDetail2
            .setEventOutput(eventDetail2.getEventOutput() != null ? eventDetail2.getEventOutput()
                : new float[0]);
        return eventDetail2;
    }

    /**
     * On a null list or a conversion that throws, the exception is logged and the events converted
     * so far are returned, dropping any after the failure.
     */
    private static List<EventInfo> toDekEventList(List<DEMEventInfo> demEventInfoList) {
        List<EventInfo> eventInfoList = new ArrayList<>();
        try {
            for (DEMEventInfo demEventInfo : demEventInfoList) {
                eventInfoList.add(toDekEvent(demEventInfo));
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "UTK", "convertDEMEventInfoListToDEKEventInfoList",
                e.getLocalizedMessage());
        }
        return eventInfoList;
    }

    /**
     * Same pattern as toDekEventList: a null list or a throwing element ends the loop, and the
     * locations converted up to that point are returned.
     */
    private static List<SignificantLocation2> toLocationList(
        List<DEMSignificantLocation> demLocationList) {
        List<SignificantLocation2> dekSignificantLocationList = new ArrayList<>();
        try {
            for (DEMSignificantLocation demSignificantLocation : demLocationList) {
                dekSignificantLocationList.add(toLocation(demSignificantLocation));
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "UTK",
                "convertDEMSignificantLocationListToDEKSignificantLocationList",
                e.getLocalizedMessage());
        }
        return dekSignificantLocationList;
    }
}
