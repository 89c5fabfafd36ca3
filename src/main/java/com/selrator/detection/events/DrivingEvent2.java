/*
 * Mutable record of one detected event; the processors fill it through setters and pass it to
 * addEvent and reportEvent. Several fields hold values other than their names suggest: the
 * processors put elapsed milliseconds in distance and metres in averageSpeed, and the speed values
 * are kept as strings.
 */
package com.selrator.detection.events;

public class DrivingEvent2 {
    private long startTime;

    private String startSpeed;

    private long endTime;

    private String endSpeed;

    /**
     * The speeding and braking processors set it to end time minus start time, in milliseconds.
     */
    private double distance;

    /**
     * 401 from the baseline processor, 10401 from the speeding processor and 2 from the braking
     * processor.
     */
    private int eventCode;

    private int stateCode;

    /**
     * The braking processor stores the rounded braking rate here.
     */
    private float peakSpeed;

    /**
     * Metres: the speeding processors add segment lengths to a speedBand seed, and the braking
     * processor stores one endpoint-to-endpoint length.
     */
    private float averageSpeed;

    /**
     * 0 for direct detection; the braking processor uses 101 when the event came from interpolated
     * readings.
     */
    private int detectionMode;

    private String sessionId;

    private String startCoordinates;

    private String endCoordinates;

    private String maxSpeed;

    /**
     * Parsed back to a double by the speeding processors' anomaly check, so it needs to hold a
     * numeric string.
     */
    private String speedBar;
    /**
     * No setter exists, so this stays -1 for every instance.
     */
    private float confidence = -1;




    public String getEndCoordinates() {
        return endCoordinates;
    }
    public void setDistance(double distance) {
        this.distance = distance;
    }
    public void setPeakSpeed(float peakSpeed) {
        this.peakSpeed = peakSpeed;
    }
    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public void setEndCoordinates(String endCoordinates) {
        this.endCoordinates = endCoordinates;
    }
    public String getSessionId() {
        return sessionId;
    }
    public void setAverageSpeed(float averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getEventCode() {
        return eventCode;
    }
    public void setDetectionMode(int detectionMode) {
        this.detectionMode = detectionMode;
    }
    public void setStartSpeed(String startSpeed) {
        this.startSpeed = startSpeed;
    }
    public long getStartTime() {
        return startTime;
    }
    public void setEndSpeed(String endSpeed) {
        this.endSpeed = endSpeed;
    }
    public long getEndTime() {
        return endTime;
    }
    public void setStartCoordinates(String startCoordinates) {
        this.startCoordinates = startCoordinates;
    }
    public double getDistance() {
        return distance;
    }
    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }
    public String getStartSpeed() {
        return startSpeed;
    }
    public void setSpeedBar(String speedBar) {
        this.speedBar = speedBar;
    }
    public String getEndSpeed() {
        return endSpeed;
    }




    public int getStateCode(){return this.stateCode;}
    public float getPeakSpeed(){return this.peakSpeed;}
    public float getAverageSpeed(){return this.averageSpeed;}
    public int getDetectionMode(){return this.detectionMode;}
    public String getStartCoordinates(){return this.startCoordinates;}
    public String getSpeedBar() {
        return speedBar;
    }
    public float getConfidence() {
        return confidence;
    }





}
