/*
 * Holds the details of one driving event as mutable public fields with matching getters and
 * setters, shaped for Gson: each serialized field carries its JSON key through @SerializedName,
 * while sensorStartReading, sensorEndReading and tripId are transient and so are left out by
 * Gson's default serialization and deserialization. The string fields start as empty strings and
 * eventConfidence starts at -1, so an object filled only in part still prints and serializes those
 * fields with those values. No method checks or converts its argument; each setter stores the
 * value as given, null included for the string fields.
 */
package com.selrator.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * The object describes all the raw information linked with a DrivingEvent
 */

public class EventInfo {
    //Sensor Start Reading
    public transient double sensorStartReading;

    //Sensor End reading
    public transient double sensorEndReading;

    //ID of the trip this event is linked to
    @SerializedName("tripId")
    public transient String tripId = "";


    //GPS signal strength
    @SerializedName("eventGPSSignalStrength")
    public int gpsStrength;


    //Sensor detection method
    @SerializedName("eventSensorDetectionMthd")
    public int sensorDetectionMethod;


    //Instantaneous Speed at sensor Event time
    @SerializedName("eventSampleSpeed")
    public float sampleSpeed;

    //Speed delta between start and end of event
    @SerializedName("eventSpeedChange")
    public double speedChange;

    //Miles driven during event
    @SerializedName("eventMilesDriven")
    public double milesDriven;

    //Event start time
    @SerializedName("eventStart_TS")
    public String eventStartTime = "";


    //Event end time
    @SerializedName("eventEnd_TS")
    public String eventEndTime = "";

    //Event start location
    @SerializedName("eventStartLocation")
    public String eventStartLocation = "";

    //Event end location
    @SerializedName("eventEndLocation")
    public String eventEndLocation = "";

    //Event duration
    @SerializedName("eventDuration")
    public double eventDuration;

    //Event type
    @SerializedName("eventType")
    public int eventType;

    // Provides the confidence of the event.
    @SerializedName("eventConfidence")
    public float eventConfidence = -1;


    public int getGpsStrength() {
        return gpsStrength;
    }

    /**
     * Stores the text as given with no format check; passing null replaces the empty-string
     * default, and Gson's default serializer then leaves the eventStart_TS key out because it
     * skips null values.
     */
    public void setEventStartTime(String eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    /**
     * The sensor readings are transient, so values set here stay in memory and show in toString
     * but are not written to JSON.
     */
    public void setSensorStartReading(double sensorStartReading) {
        this.sensorStartReading = sensorStartReading;
    }

    public void setSampleSpeed(float sampleSpeed) {
        this.sampleSpeed = sampleSpeed;
    }

    /**
     * Any int is kept without a range check and serialized under eventGPSSignalStrength.
     */
    public void setGpsStrength(int gpsStrength) {
        this.gpsStrength = gpsStrength;
    }

    public float getSampleSpeed() {
        return sampleSpeed;
    }

    public void setEventEndTime(String eventEndTime) {
        this.eventEndTime = eventEndTime;
    }

    public void setSensorEndReading(double sensorEndReading) {
        this.sensorEndReading = sensorEndReading;
    }

    /**
     * Overwrites the -1 default, so a -1 read back can mean either that no confidence was set or
     * that -1 was set.
     */
    public void setEventConfidence(float eventConfidence) {
        this.eventConfidence = eventConfidence;
    }


    public void setSensorDetectionMethod(int sensorDetectionMethod) {
        this.sensorDetectionMethod = sensorDetectionMethod;
    }

    public double getSensorStartReading() {
        return sensorStartReading;
    }

    public void setEventStartLocation(String eventStartLocation) {
        this.eventStartLocation = eventStartLocation;
    }

    public void setSpeedChange(double speedChange) {
        this.speedChange = speedChange;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public double getSensorEndReading() {
        return sensorEndReading;
    }

    public void setEventEndLocation(String eventEndLocation) {
        this.eventEndLocation = eventEndLocation;
    }

    public void setMilesDriven(double milesDriven) {
        this.milesDriven = milesDriven;
    }

    public double getSpeedChange() {
        return speedChange;
    }

    /**
     * tripId is transient, so the id set here is used in memory and in toString only and is not
     * written to JSON.
     */
    public void setTripId(String tripID) {
        this.tripId = tripID;
    }

    /**
     * Stored as a double with no unit conversion, so eventDuration in JSON is exactly this value.
     */
    public void setEventDuration(double eventDuration) {
        this.eventDuration = eventDuration;
    }

    public double getMilesDriven() {
        return milesDriven;
    }

    public String getEventStartTime() {
        return eventStartTime;
    }

    public String getEventEndTime() {
        return eventEndTime;
    }

    public String getEventStartLocation() {
        return eventStartLocation;
    }

    public String getEventEndLocation() {
        return eventEndLocation;
    }

    public double getEventDuration() {
        return eventDuration;
    }

    public String getTripId() {
        return tripId;
    }

    public int getSensorDetectionMethod() {
        return sensorDetectionMethod;
    }

    public int getEventType() {
        return eventType;
    }

    public float getEventConfidence() {
        return eventConfidence;
    }

    /**
     * Prints every field, transient ones included, under its own labels rather than the JSON keys:
     * sensorDetectionMethod appears as sensorType and tripId as tripID.
     */
    @Override
    public String toString() {
        return "DEKEventInfo{" +
                "sensorStartReading=" + sensorStartReading +
                ", sensorEndReading=" + sensorEndReading +
                ", tripID='" + tripId + '\'' +
                ", gpsStrength=" + gpsStrength +
                ", sensorType=" + sensorDetectionMethod +
                ", sampleSpeed=" + sampleSpeed +
                ", speedChange=" + speedChange +
                ", milesDriven=" + milesDriven +
                ", eventStartTime='" + eventStartTime + '\'' +
                ", eventEndTime='" + eventEndTime + '\'' +
                ", eventStartLocation='" + eventStartLocation + '\'' +
                ", eventEndLocation='" + eventEndLocation + '\'' +
                ", eventDuration=" + eventDuration +
                ", eventType=" + eventType +
                ", eventConfidence=" + eventConfidence +
                '}';
    }
}
