/*
 * Collects a finished trip's summary for Gson: identifiers, times and locations as strings,
 * distance, duration, speed and idle figures, termination codes, event counts, and lists of
 * events, GPS trail points and segment strings. Fields are public and also have setters, so values
 * can be written either way; setIdleTime and setRejected are the only setters that transform their
 * input. The list getters create and store an empty list when the field is null, so callers may
 * add to the returned list, while toString reads the fields directly.
 */
package com.selrator.sdk.model;

import com.selrator.json.JsonUtils.Hidden;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The object describes the trip summary after completion of the trip
 * <p>Apart from the summary, the object also provides
 * <p>list of events linked to the trip
 * <p>list of GPS location spotted during the trip
 * <p>list of segments of the trip
 * <p>count of speedings, braking and acceleration
 * <p>Diagnostic information
 */

public class TripInfo2 {

    //Trip Id
    @SerializedName("tripId")
    public String tripId = "";

    @SerializedName("tripStart_TS")
    public String tripStartTime = "";

    @SerializedName("tripEnd_TS")
    public String tripEndTime = "";

    @SerializedName("tripStartLocation")
    public String startLocation = "";

    @SerializedName("tripEndLocation")
    public String endLocation = "";

    /**
     * distance, duration, averageSpeed and maxSpeed are stored exactly as their setters receive
     * them, with no unit conversion.
     */
    @SerializedName("distance")
    public double distance;
    @SerializedName("duration")
    public double duration;
    @SerializedName("averageSpeed")
    public double averageSpeed;
    @SerializedName("maxSpeed")
    public double maxSpeed;
    @SerializedName("idleTime")
    public double idleTime;

    //ID for the termination rule that has terminated this trip
    @SerializedName("tripTerminateId")
    public int terminationId = -1;

    //Identifies the reason the trip was terminated.
    @SerializedName("tripTerminateReason")
    public int terminationType = -1;

    //Provides a list of events linked to the trip
    @Hidden
    public List<EventInfo> eventInfos;

    // total mileage driven at or over the speed limit
    @SerializedName("milesAtorOverMaxSpeed")
    public double mileageWhileSpeeding;

    //DEK Version that generated the trip.
    @SerializedName("dekVersion")
    public String dekVersion = "2.1.0";

    @SerializedName("segments")
    public List<String> segments;

    //List of GPS Fixes of the trip
    @Hidden
    public List<SignificantLocation2> gpsTrails;
    /**
     * The three counts are plain ints set by callers and kept independently of eventInfos; nothing
     * here counts the list.
     */
    @SerializedName("speedingCount")
    public int speedingCount;
    @SerializedName("brakingCount")
    public int brakingCount;
    @SerializedName("accelerationCount")
    public int accelerationCount;
    /**
     * researchDiagnostics has no default, so it stays null until set.
     */
    @SerializedName("researchDiagnostics")
    private String researchDiagnostics;
    @Hidden
    private long diagnosticsTime;

    //Trip rejected flag
    @SerializedName("tripRejectReason")
    public String tripRejectReason = "0";
    /**
     * removeTime and ignoreTime start as empty strings and are stored as given by their setters.
     */
    @SerializedName("tripRemove_TS")
    public String removeTime = "";

    //Trip ignore Time flag
    @SerializedName("tripIgnoreTime")
    public String ignoreTime = "";

    public int getAccelerationCount() {
        return accelerationCount;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show in this trip.
     */
    public void setEventInfos(List<EventInfo> eventInfos) {
        this.eventInfos = eventInfos;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    /**
     * Maps true to "1" and false to "0"; isTripRejected also treats any other string written
     * straight into tripRejectReason, say "3", as rejected.
     */
    public void setRejected(boolean rejectTrip) {
        tripRejectReason = (rejectTrip) ? "1" : "0";
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setAccelerationCount(int accelerationCount) {
        this.accelerationCount = accelerationCount;
    }

    public void setDiagnosticsTime(long diagnosticsTime) {
        this.diagnosticsTime = diagnosticsTime;
    }

    public int getSpeedingCount() {
        return speedingCount;
    }

    public void setGpsTrails(List<SignificantLocation2> gpsTrails) {
        this.gpsTrails = gpsTrails;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setSpeedingCount(int speedingCount) {
        this.speedingCount = speedingCount;
    }

    public int getBrakingCount() {
        return brakingCount;
    }

    public void setSegments(List<String> segments) {
        this.segments = segments;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setBrakingCount(int brakingCount) {
        this.brakingCount = brakingCount;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripStartTime(String tripStartTime) {
        this.tripStartTime = tripStartTime;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    /**
     * Both termination fields start at -1, so a trip whose termination was never set reports -1
     * for each.
     */
    public void setTerminationId(int terminationId) {
        this.terminationId = terminationId;
    }

    public String getStartLocation() {
        return startLocation;
    }


    public void setTripEndTime(String tripEndTime) {
        this.tripEndTime = tripEndTime;
    }

    /**
     * Stores the argument divided by 1000, so setIdleTime(45000) stores 45.0 and getIdleTime then
     * returns 45.0; assigning the public field directly skips this division, so use one route
     * consistently.
     */
    public void setIdleTime(double idleTime) {
        this.idleTime = idleTime / 1000.0;
    }

    public void setTerminationType(int terminationType) {
        this.terminationType = terminationType;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setDekVersion(String dekVersion) {
        this.dekVersion = dekVersion;
    }

    public void setMileageWhileSpeeding(double mileageWhileSpeeding) {
        this.mileageWhileSpeeding = mileageWhileSpeeding;
    }

    public String getTripStartTime() {
        return tripStartTime;
    }

    public void setRemoveTime(String removeTime) {
        this.removeTime = removeTime;
    }

    public String getTripEndTime() {
        return tripEndTime;
    }

    public void setIgnoreTime(String ignoreTime) {
        this.ignoreTime = ignoreTime;
    }

    public double getDistance() {
        return distance;
    }

    public void setResearchDiagnostics(String researchDiagnostics) {
        this.researchDiagnostics = researchDiagnostics;

    }

    public double getDuration() {
        return duration;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * When eventInfos is null a new empty list is stored and returned, so items added to it are
     * kept and later calls return the same list; toString still prints null if this was never
     * called.
     */
    public List<EventInfo> getEventInfos() {
        if (eventInfos == null) {
            eventInfos = new ArrayList<>();
        }
        return eventInfos;
    }

    public int getTerminationId() {
        return terminationId;
    }

    public int getTerminationType() {
        return terminationType;
    }

    public double getIdleTime() {
        return idleTime;
    }

    /**
     * Same lazy creation as getEventInfos, for the GPS trail list.
     */
    public List<SignificantLocation2> getGpsTrails() {
        if (gpsTrails == null) {
            gpsTrails = new ArrayList<>();
        }
        return gpsTrails;
    }

    public double getMileageWhileSpeeding() {
        return mileageWhileSpeeding;
    }

    public String getDekVersion() {
        return dekVersion;
    }

    public List<String> getSegments() {
        if (segments == null) {
            segments = new ArrayList<>();
        }
        return segments;
    }

    /**
     * True for any reason other than "0", compared ignoring case; the field starts at "0", so a
     * new trip is not rejected, and it must not be null or equalsIgnoreCase throws
     * NullPointerException.
     */
    public boolean isTripRejected() {
        return !tripRejectReason.equalsIgnoreCase("0");
    }

    public String getRemoveTime() {
        return removeTime;
    }

    public String getIgnoreTime() {
        return ignoreTime;
    }

    public String getResearchDiagnostics() {
        return researchDiagnostics;
    }

    public long getDiagnosticsTime() {
        return diagnosticsTime;
    }

    @Override
    public String toString() {

        StringBuilder result = new StringBuilder();
        result.append("{");
        // A null or empty list skips the loop and yields {}.
        if (segments != null && segments.size() > 0) {

            // remaining counts the separators still owed: with segments a, b, c it starts at 2,
            // adds ", " after a and b, reaches 0 and adds none after c, giving {a, b, c}.
            int remaining = segments.size() - 1;
            for (String haspMap_Values : segments) {
                // StringBuilder.append returns the same builder, so the reassignment leaves result
                // pointing at the same object.
                result = result.append(haspMap_Values);
                if (remaining > 0) {
                    result.append(", ");
                    remaining--;
                }
            }
        }
        result = result.append("}");
        // eventInfos and gpsTrails are read directly and print as null when no getter or setter
        // has filled them; their elements print through their own toString.
        return "DEKTripInfo{" +
                ", tripID='" + tripId + '\'' +
                ", startTime='" + tripStartTime + '\'' +
                ", endTime='" + tripEndTime + '\'' +
                ", startLocation='" + startLocation + '\'' +
                ", endLocation='" + endLocation + '\'' +
                ", distanceCovered=" + distance +
                ", duration=" + duration +
                ", averageSpeed=" + averageSpeed +
                ", maximumSpeed=" + maxSpeed +
                ", idleTime=" + idleTime +
                ", terminationId=" + terminationId +
                ", terminationType=" + terminationType +
                ", eventInfoList=" + eventInfos +
                ", mileageWhileSpeeding=" + mileageWhileSpeeding +
                ", gpsTrails=" + gpsTrails +
                ", speedingCount=" + speedingCount +
                ", brakingCount=" + brakingCount +
                ", accelerationCount=" + accelerationCount +
                ", researchData=" + researchDiagnostics +
                ", dekVersion='" + dekVersion + '\'' +
                ", segments=" + result.toString() +
                '}';
    }
}
