package com.selrator.coreEngine.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * A trip as the engine hands it to the app and uploads it: its id, start and end (time and
 * "lat,lon" text), distance, duration and speeds, how it ended, its event counts, events and GPS
 * trail. Distances are in miles, speeds in miles per hour; the duration is in seconds, and in
 * milliseconds in the copy that the app hears (EngineUtils.copyTripInfo).
 */
public class DEMTripInfo implements Cloneable {
    private String tripID;
    private String referenceData;
    private String version;
    private String startTime;
    private String endTime;
    private String startLocation;
    private String endLocation;
    private double distanceCovered;
    private double duration;
    private double averageSpeed;
    private double maximumSpeed;
    private double idleTime;
    private double mileageWhileSpeeding;
    private int terminationId;
    private int terminationType;
    private int speedingCount;
    private int brakingCount;
    private int accelerationCount;
    private int phoneLockCount;
    private int phoneUnLockCount;
    private int incomingCallCount;
    private int outgoingCallCount;
    private int collisionCount;
    private float startBatteryLevel;
    private float endBatteryLevel;
    private boolean tripIgnored;
    private String tripRemove_TS;
    private String tripIgnoreTime;
    private String metadata;
    private List<DEMEventInfo> eventList = new ArrayList<>();
    private List<DEMSignificantLocation> gpsTrailArray = new ArrayList<>();
    private List<DEMSignificantLocation> tripPreambleArray = new ArrayList<>();
    private List<String> segments;

    public String getTripID() { return tripID; }
    public void setTripID(String tripID) { this.tripID = tripID; }
    public String getReferenceData() { return referenceData; }
    public void setReferenceData(String referenceData) { this.referenceData = referenceData; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getStartLocation() { return startLocation; }
    public void setStartLocation(String startLocation) { this.startLocation = startLocation; }
    public String getEndLocation() { return endLocation; }
    public void setEndLocation(String endLocation) { this.endLocation = endLocation; }
    public double getDistanceCovered() { return distanceCovered; }
    public void setDistanceCovered(double distanceCovered) { this.distanceCovered = distanceCovered; }
    public double getDuration() { return duration; }
    public void setDuration(double duration) { this.duration = duration; }
    public double getAverageSpeed() { return averageSpeed; }
    public void setAverageSpeed(double averageSpeed) { this.averageSpeed = averageSpeed; }
    public double getMaximumSpeed() { return maximumSpeed; }
    public void setMaximumSpeed(double maximumSpeed) { this.maximumSpeed = maximumSpeed; }
    public double getIdleTime() { return idleTime; }
    public void setIdleTime(double idleTime) { this.idleTime = idleTime; }
    public double getMileageWhileSpeeding() { return mileageWhileSpeeding; }
    public void setMileageWhileSpeeding(double mileageWhileSpeeding) { this.mileageWhileSpeeding = mileageWhileSpeeding; }
    public int getTerminationId() { return terminationId; }
    public void setTerminationId(int terminationId) { this.terminationId = terminationId; }
    public int getTerminationType() { return terminationType; }
    public void setTerminationType(int terminationType) { this.terminationType = terminationType; }
    public int getSpeedingCount() { return speedingCount; }
    public void setSpeedingCount(int speedingCount) { this.speedingCount = speedingCount; }
    public int getBrakingCount() { return brakingCount; }
    public void setBrakingCount(int brakingCount) { this.brakingCount = brakingCount; }
    public int getAccelerationCount() { return accelerationCount; }
    public void setAccelerationCount(int accelerationCount) { this.accelerationCount = accelerationCount; }
    public int getPhoneLockCount() { return phoneLockCount; }
    public void setPhoneLockCount(int phoneLockCount) { this.phoneLockCount = phoneLockCount; }
    public int getPhoneUnLockCount() { return phoneUnLockCount; }
    public void setPhoneUnLockCount(int phoneUnLockCount) { this.phoneUnLockCount = phoneUnLockCount; }
    public int getIncomingCallCount() { return incomingCallCount; }
    public void setIncomingCallCount(int incomingCallCount) { this.incomingCallCount = incomingCallCount; }
    public int getOutgoingCallCount() { return outgoingCallCount; }
    public void setOutgoingCallCount(int outgoingCallCount) { this.outgoingCallCount = outgoingCallCount; }
    public int getCollisionCount() { return collisionCount; }
    public void setCollisionCount(int collisionCount) { this.collisionCount = collisionCount; }
    public float getStartBatteryLevel() { return startBatteryLevel; }
    public void setStartBatteryLevel(float startBatteryLevel) { this.startBatteryLevel = startBatteryLevel; }
    public float getEndBatteryLevel() { return endBatteryLevel; }
    public void setEndBatteryLevel(float endBatteryLevel) { this.endBatteryLevel = endBatteryLevel; }
    public boolean isTripIgnored() { return tripIgnored; }
    public void setTripIgnored(boolean tripIgnored) { this.tripIgnored = tripIgnored; }
    public String getTripRemove_TS() { return tripRemove_TS; }
    public void setTripRemove_TS(String tripRemove_TS) { this.tripRemove_TS = tripRemove_TS; }
    public String getTripIgnoreTime() { return tripIgnoreTime; }
    public void setTripIgnoreTime(String tripIgnoreTime) { this.tripIgnoreTime = tripIgnoreTime; }
    public String getMetadata() { return metadata; }
    public void setMetadata(String metadata) { this.metadata = metadata; }
    public List<DEMEventInfo> getEventList() { return eventList; }
    public void setEventList(List<DEMEventInfo> eventList) { this.eventList = eventList; }
    public List<DEMSignificantLocation> getGpsTrailArray() { return gpsTrailArray; }
    public void setGpsTrailArray(List<DEMSignificantLocation> gpsTrailArray) { this.gpsTrailArray = gpsTrailArray; }
    public List<DEMSignificantLocation> getTripPreambleArray() { return tripPreambleArray; }
    public void setTripPreambleArray(List<DEMSignificantLocation> tripPreambleArray) { this.tripPreambleArray = tripPreambleArray; }
    public List<String> getSegments() { return segments; }
    public void setSegments(List<String> segments) { this.segments = segments; }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "DEMTripInfo{tripID=" + tripID + ", start=" + startTime + ", end=" + endTime
                + ", distance=" + distanceCovered + ", duration=" + duration + ", events="
                + (eventList == null ? 0 : eventList.size()) + "}";
    }
}
