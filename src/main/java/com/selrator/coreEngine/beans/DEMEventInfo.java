package com.selrator.coreEngine.beans;

/**
 * One driving or phone-handling event as the engine hands it to the app: where and when it began
 * and ended, the speeds and sensor readings around it, and its type and confidence.
 */
public class DEMEventInfo {
    private String tripID;
    private int gpsStrength;
    private int sensorType;
    private float sampleSpeed;
    private double speedChange;
    private double milesDriven;
    private String eventStartTime;
    private String eventEndTime;
    private String eventStartLocation;
    private String eventEndLocation;
    private double eventDuration;
    private int eventType;
    private float eventConfidence = -1;
    private double sensorStartReading;
    private double sensorEndReading;

    public String getTripID() { return tripID; }
    public void setTripID(String tripID) { this.tripID = tripID; }
    public int getGpsStrength() { return gpsStrength; }
    public void setGpsStrength(int gpsStrength) { this.gpsStrength = gpsStrength; }
    public int getSensorType() { return sensorType; }
    public void setSensorType(int sensorType) { this.sensorType = sensorType; }
    public float getSampleSpeed() { return sampleSpeed; }
    public void setSampleSpeed(float sampleSpeed) { this.sampleSpeed = sampleSpeed; }
    public double getSpeedChange() { return speedChange; }
    public void setSpeedChange(double speedChange) { this.speedChange = speedChange; }
    public double getMilesDriven() { return milesDriven; }
    public void setMilesDriven(double milesDriven) { this.milesDriven = milesDriven; }
    public String getEventStartTime() { return eventStartTime; }
    public void setEventStartTime(String eventStartTime) { this.eventStartTime = eventStartTime; }
    public String getEventEndTime() { return eventEndTime; }
    public void setEventEndTime(String eventEndTime) { this.eventEndTime = eventEndTime; }
    public String getEventStartLocation() { return eventStartLocation; }
    public void setEventStartLocation(String location) { this.eventStartLocation = location; }
    public String getEventEndLocation() { return eventEndLocation; }
    public void setEventEndLocation(String location) { this.eventEndLocation = location; }
    public double getEventDuration() { return eventDuration; }
    public void setEventDuration(double eventDuration) { this.eventDuration = eventDuration; }
    public int getEventType() { return eventType; }
    public void setEventType(int eventType) { this.eventType = eventType; }
    public float getEventConfidence() { return eventConfidence; }
    public void setEventConfidence(float eventConfidence) { this.eventConfidence = eventConfidence; }
    public double getSensorStartReading() { return sensorStartReading; }
    public void setSensorStartReading(double reading) { this.sensorStartReading = reading; }
    public double getSensorEndReading() { return sensorEndReading; }
    public void setSensorEndReading(double reading) { this.sensorEndReading = reading; }

    @Override
    public String toString() {
        return "DEMEventInfo{tripID=" + tripID + ", eventType=" + eventType + ", start="
                + eventStartTime + ", end=" + eventEndTime + ", speed=" + sampleSpeed
                + ", speedChange=" + speedChange + ", confidence=" + eventConfidence + "}";
    }
}
