/*
 * Mutable holder for one driving event, filled field by field by the event processors and read
 * back when they report or store it. The phone-call processor stores the call length in
 * milliseconds in distance, the end coordinates or a trip end address in phoneNumber, and the
 * start-to-end distance in miles in bearing.
 */
package com.selrator.coreEngine.driving.events;

public class DrivingEvent2   {

    private String eventId;
    /**
     * Codes set by the processors: 101 screen off, 102 user present, 105 incoming call, 106
     * outgoing call.
     */
    private int eventType;
    private long startTime;
    private long endTime;
    /**
     * For calls, the absolute difference between end and start time; screen events set 0.
     */
    private double distance;
    /**
     * Both processors set this and endLocation to an empty string and put coordinates in
     * callDetail and phoneNumber instead.
     */
    private String startLocation;
    private String endLocation;
    private int accuracy;
    private float speed;
    /**
     * Stays -1 until set, while the other numeric fields default to 0.
     */
    private float maxMagnitude = -1;
    /**
     * Holds the string form of EngineUtils.classifySpeed applied to the location's speed.
     */
    private String networkType;
    /**
     * 1 for screen events; for calls, 10 for hands-free, 11 for not hands-free, and -1 when no
     * gyroscope reading was seen.
     */
    private int callDirection;
    private float bearing;
    /**
     * The "lat,lng" coordinates where the event began.
     */
    private String callDetail;
    /**
     * An empty value is how PhoneCallProcessor recognises a call that has not been ended, or that
     * ended without any location.
     */
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getEventType() {
        return this.eventType;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public void setMaxMagnitude(float maxMagnitude) {
        this.maxMagnitude = maxMagnitude;
    }

    public void setCallDirection(int callDirection) {
        this.callDirection = callDirection;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public long getEndTime() {
        return  this.endTime;
    }

    public void setCallDetail(String callDetail) {
        this.callDetail = callDetail;
    }

    public double getDistance() {
        return  this.distance;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getStartLocation() {
        return  this.startLocation;
    }

    public String getEndLocation() {
        return  this.endLocation;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public float getSpeed() {
        return speed;
    }

    public float getBearing() {
        return bearing;
    }

    public int getCallDirection() {
        return this.callDirection;
    }

    public String getCallDetail() {
        return  this.callDetail;
    }


    public String getNetworkType() {
        return networkType;
    }

    public float getMaxMagnitude() {
        return  this.maxMagnitude;
    }
}
