/*
 * Builds and holds a single TripInfo2 for one trip, created with the trip id in the constructor.
 * updateTripData runs three steps in a fixed order inside one try block. First it copies summary
 * fields from a TripData, then it appends trail points built from GPS readings, and last it
 * appends converted driving events and adds their per-type counts to the running totals. Trail
 * points and events go into the lists the TripInfo2 itself returns, so repeated calls accumulate.
 * After clearTripInfo drops the object, later updates change nothing kept by this manager.
 */
package com.selrator.detection;

import com.selrator.trip.sensor.reading.GpsReading;
import com.selrator.trip.data.LocationRecord;
import com.selrator.detection.events.DrivingEvent2;
import com.selrator.receiver.util.LocationUtils;
import com.selrator.receiver.util.TripData;
import com.selrator.receiver.util.Utils2;
import com.selrator.sdk.model.TripInfo2;
import com.selrator.sdk.adapters.TripFilter;
import com.selrator.sdk.model.EventInfo;
import com.selrator.sdk.model.SignificantLocation2;
import com.selrator.receiver.Logger2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one TripInfo2 per trip id and fills it from a trip summary, a batch of GPS readings and a
 * batch of driving events.
 */
public class TripManager {
    private final Logger2 tripLogger;
    private TripFilter logger;
    private TripInfo2 tripInfo;

    public TripManager(String tripId, Logger2 tripLogger) {
        this.tripLogger = tripLogger;
        tripLogger.log(false, "T_MAN", "constructor",
                "Returning newly created object for tripId: " + tripId);
        this.tripInfo = new TripInfo2();
        this.tripInfo.setTripId(tripId);
    }

    /**
     * Leaves the TripInfo2 untouched when the manager has been cleared or no TripData is given.
     * Otherwise it overwrites the scalar fields on every call rather than merging them with
     * earlier values.
     */
    private void updateTripSummary(TripData tripData) {
        if (tripInfo == null) {
            tripLogger.log(false, "T_MAN", "updateTripData",
                    "Returning without saving, tripData being null");
            return;
        }

        if(tripData == null){
            tripLogger.log(false, "T_MAN", "updateTripData", "Returning without saving because tripSummary is null");
            return;
        }

        tripLogger.log(false, "T_MAN", "updateTripData", "Updating trip object");

        this.tripInfo.setStartLocation(tripData.getStartAddress());
        this.tripInfo.setEndLocation(tripData.getEndAddress());
        this.tripInfo.setTripEndTime(Utils2.formatTimeW3C(tripData.getDurationMillis(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", tripLogger));
        this.tripInfo.setTripStartTime(Utils2.formatTimeW3C(tripData.getEndTime(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ", tripLogger));

        this.tripInfo.setDistance(tripData.getAverageSpeed());
        this.tripInfo.setDuration((tripData.getDurationMillis() - tripData.getEndTime()) / 1000.0);
        this.tripInfo.setAverageSpeed(tripData.getMaxAcceleration());
        this.tripInfo.setMaxSpeed(tripData.getMaxBraking());
        this.tripInfo.setTerminationId(tripData.getEndReason());
        this.tripInfo.setTerminationType(tripData.getStartReason());
        this.tripInfo.setIdleTime(tripData.getStartTime());
        this.tripInfo.setDiagnosticsTime(tripData.getSequenceNumber());


        // The route is stored only when present, serialised to a JSON string with Gson; a null
        // route leaves any earlier stored value in place.
        if (tripData.getRoute() != null) {
            // Convert this object into its String form - JSON notation
            String routeJson = new Gson().toJson(tripData.getRoute());
            tripInfo.setResearchDiagnostics(routeJson);
        }

        // These three fields are written only for data marked complete, so an incomplete update
        // keeps whatever they held before.
        if (tripData.isComplete()) {
            tripInfo.setRejected(tripData.isComplete());
            tripInfo.setRemoveTime(tripData.getTripType());
            tripInfo.setIgnoreTime(tripData.getNotes());
        }
    }

    /**
     * Appends to the TripInfo2's own trail list in place. A null locs throws, and updateTripData
     * catches and logs it.
     */
    private void addTrials(List<GpsReading> locs) {
        List<SignificantLocation2> rawTrials = new ArrayList<>();
        LocationRecord previousLocation = null;

        if(tripInfo != null) {
            List<SignificantLocation2> locTrails = tripInfo.getGpsTrails();

            // Example: readings A and B carry flag 8, then C carries none. A is remembered, B is
            // ignored, and C is updated from A's values before being judged. previousLocation then
            // goes back to null, so the next flagged run starts afresh.
            for (GpsReading location : locs) {
                // Points carrying flag 8 are skipped; the first of such a run is kept and its
                // position is applied to the next unflagged point.
                if (!location.hasFlag(8)) {
                    if (previousLocation != null) {
                        LocationUtils.updateLocation(location,
                                previousLocation.getPrevLatitude(),
                                previousLocation.getPrevLongitude(),
                                previousLocation.getPrevHorizontalAccuracyMeters());
                        previousLocation = null;
                    }

                    SignificantLocation2 gpsEventInfo = null;
                    // When raw data collection is on, every unflagged reading is converted here,
                    // and the same converted object is reused for the trail below instead of
                    // converting twice.
                    if (tripLogger.getConfiguration().isRawDataCollectionEnabled()) {
                        gpsEventInfo = Utils2.toSignificantLocation(location, tripLogger);
                        rawTrials.add(gpsEventInfo);
                    }
                    // Only readings at 2.75 mph or faster join the trail; a reading at 2.7 is
                    // dropped and one at 2.75 is kept.
                    if (location.getSpeedMph() >= 2.75F) {
                        if (gpsEventInfo == null) {
                            gpsEventInfo = Utils2.toSignificantLocation(location, tripLogger);
                        }
                        locTrails.add(gpsEventInfo);
                    }
                } else if (previousLocation == null) {
                    previousLocation = location;
                }
            }
        }else{
            tripLogger.log(false, "T_MAN", "addTripTrials", "mTripData == null, unable to append trials");
        }
    }

    /**
     * Needs a non-null tripInfo with a non-null event list; otherwise the call throws and
     * updateTripData logs it. Counts are touched only when at least one event is given.
     */
    private void addEvents(List<DrivingEvent2> _events) {

        tripLogger.log(false, "T_MAN", "addEvents", "Adding Event Details to DEKTripInfo object");

        List<EventInfo> eventInfos = tripInfo.getEventInfos();

        if (_events != null && _events.size() > 0) {

            for (DrivingEvent2 _event : _events) {
                EventInfo eventInfo = Utils2.toTripEventInfo(_event,
                        tripLogger);
                eventInfos.add(eventInfo);
            }
            // Counts are added only after every event in the batch has been appended.
            updateTripCounts(_events);
        } else {
            tripLogger.log(false, "T_MAN", "addEvents", "events object is null!!!");
        }
    }

    /**
     * Adds this batch's tallies to the totals already on tripInfo, so each batch must be passed
     * only once. Example: codes 4, 1, 1, 2, 7, with speeding average speeds 30 and 40, add 1
     * acceleration, 2 speeding, 1 braking and 70 to the speeding sum; code 7 is counted nowhere.
     */
    private void updateTripCounts(List<DrivingEvent2> mEvents) {
        int braking = 0, speeding = 0, acceleration = 0;
        float mileage = 0.0F;

        // event codes: 4 acceleration, 1 speeding, 2 braking
        for (DrivingEvent2 _event : mEvents) {
            if (_event.getEventCode() == 4) {
                acceleration++;
            } else if (_event.getEventCode() == 1) {
                speeding++;
                mileage += _event.getAverageSpeed();
            } else if (_event.getEventCode() == 2) {
                braking++;
            }
        }

        tripInfo.setSpeedingCount(tripInfo.getSpeedingCount() + speeding);
        tripInfo.setBrakingCount(tripInfo.getBrakingCount() + braking);
        tripInfo.setAccelerationCount(tripInfo.getAccelerationCount() + acceleration);
        tripInfo.setMileageWhileSpeeding(tripInfo.getMileageWhileSpeeding() + mileage);
    }

    /**
     * Returns the live object, which is null after clearTripInfo.
     */
    public TripInfo2 getTripInfo() {
        return tripInfo;
    }

    public void setListener(TripFilter tripManagerListener) {
        this.logger = tripManagerListener;
    }

    /**
     * Replaces the object that later updates write into; passing null makes updates behave as they
     * do after clearTripInfo.
     */
    public void setTripInfo(TripInfo2 tripInfo) {
        this.tripInfo = tripInfo;
    }

    /**
     * The steps share one try, so an exception in one skips the rest. A null locs list, for
     * example, leaves this call's events unadded even though the summary was already written.
     */
    public void updateTripData(TripData tripData, List<GpsReading> locs, List<DrivingEvent2> events) {
        tripLogger.log(false, "T_MAN", "updateTripData", "updateTripData has been called");

        try {
            updateTripSummary(tripData);
            addTrials(locs);
            addEvents(events);
        } catch (Exception e) {
            tripLogger.log(true, "T_MAN", "updateTripData",
                    "Exception: " + e.getLocalizedMessage());

        }
    }

    /**
     * The lists are nulled on the object itself, so any other holder of the same TripInfo2 also
     * sees them gone. After this, summary and trail updates log and return, while adding events
     * throws and is caught.
     */
    public void clearTripInfo() {

        try{
            tripLogger.log(false, "T_MAN", "clearTripInfo", "clearTripInfo has been called");
            if(tripInfo != null) {
                tripInfo.setGpsTrails(null);
                tripInfo.setEventInfos(null);
            }
            tripInfo = null;
        }catch(Exception ex){
            tripLogger.log(true, "T_MAN", "clearTripInfo",
                    "Exception: " + ex.getLocalizedMessage());
            ex.printStackTrace();
        }
    }
}
