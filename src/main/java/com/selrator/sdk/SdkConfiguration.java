package com.selrator.sdk;

import com.selrator.config.ConfigManager;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class Provides setter and getter methods for the various configurations available in the SDK
 */

public class SdkConfiguration {
    /**
     * Public unlike the other settings, so it can be read and written directly without an
     * accessor.
     */
    @SerializedName("htAccelThreshold")
    public volatile float htAccelThreshold = 0.3f;

    /**
     * All settings are volatile so that a change made on one thread is visible to the detection
     * thread without locking.
     */
    @SerializedName("maxPermittedSpeed")
    private volatile float maxPermittedSpeed = 125;

    @SerializedName("speedLimit")
    private volatile float speedLimit = 80;

    // 12 hours in seconds
    @SerializedName("maxTripRecordingTime")
    private volatile int maxTripRecordingTime = 43200;

    @SerializedName("maxTripRecordingDistance")
    private volatile float maxTripRecordingDistance = 1000f;

    /**
     * Braking and acceleration share the same default threshold, so tuning one does not move the
     * other.
     */
    @SerializedName("brakingThreshold")
    private volatile float brakingThreshold = 3.17398f;

    @SerializedName("accelerationThreshold")
    private volatile float accelerationThreshold = 3.17398f;

    @SerializedName("isBrakingEventSuppressionEnabled")
    private volatile boolean brakingEventSuppressionEnabled = true;

    @SerializedName("isAccelerationEventSuppressionEnabled")
    private volatile boolean accelerationEventSuppressionEnabled = true;

    /**
     * Default of 60 is the allowed time delta between two consecutive GPS readings.
     */
    @SerializedName("airPlaneModeDuration")
    private volatile int airPlaneModeDuration = 60;

    @SerializedName("distanceForSavingTrip")
    private volatile float distanceForSavingTrip = 5f;

    @SerializedName("enableRawDataCollection")
    private volatile boolean rawDataCollectionEnabled = false;

    /**
     * Get Maximum speed permitted during the trip
     * @return max speed
     */
    public float getMaxPermittedSpeed() {
        return maxPermittedSpeed;
    }
    /**
     * Set Maximum speed permitted during the trip
     * default - 125
     */
    public void setMaxPermittedSpeed(float maxPermittedSpeed) {
        this.maxPermittedSpeed = maxPermittedSpeed;
    }

    /**
     * Set Maximum time taken for recording the trip
     * @param maxTripRecordingTime maxTripRecordingTime
     */
    public void setMaxTripRecordingTime(int maxTripRecordingTime) {
        this.maxTripRecordingTime = maxTripRecordingTime;
    }
    /**
     * Set Event suppression flag for braking events
     * @param brakingEventSuppressionEnabled braking event suppression state
     */
    public void setBrakingEventSuppressionEnabled(
            boolean brakingEventSuppressionEnabled) {
        this.brakingEventSuppressionEnabled = brakingEventSuppressionEnabled;
    }

    /**
     * Get Speed limit for triggering a speeding event
     * @return speedlimit
     */
    public float getSpeedLimit() {
        return speedLimit;
    }

    /**
     * Set the speed limit; exceeding this speed limit will trigger a speeding violation, default - 80
     */
    public void setSpeedLimit(float speedLimit) {
        this.speedLimit = speedLimit;
    }

    /**
     * Set the Time delta between two consecutive gps readings
     * @param airPlaneModeDuration the time difference, default 60
     */
    public void setAirPlaneModeDuration(int airPlaneModeDuration) {
        this.airPlaneModeDuration = airPlaneModeDuration;
    }

    /**
     * Set the acceleration event supression
     * @param accelerationEventSuppressionEnabled acceleration event suppression
     */
    public void setAccelerationEventSuppressionEnabled(
            boolean accelerationEventSuppressionEnabled) {
        this.accelerationEventSuppressionEnabled = accelerationEventSuppressionEnabled;
    }

    public int getMaxTripRecordingTime() {
        return maxTripRecordingTime;
    }

    /**
     * Set the data collection flag to record raw samples
     * @param rawDataCollectionEnabled raw data collection flag
     */
    public void setRawDataCollectionEnabled(boolean rawDataCollectionEnabled) {
        this.rawDataCollectionEnabled = rawDataCollectionEnabled;

    }

    /**
     * Set the alternative maximum recording distance
     * @param maxTripRecordingDistance recording distance
     */
    public void setMaxTripRecordingDistance(float maxTripRecordingDistance) {
        this.maxTripRecordingDistance = maxTripRecordingDistance;
    }

    public float getMaxTripRecordingDistance() {
        return maxTripRecordingDistance;
    }

    /**
     * Set the braking event threshold
     * @param brakingThreshold braking threshold
     */
    public void setBrakingThreshold(float brakingThreshold) {
        this.brakingThreshold = brakingThreshold;
    }

    public float getBrakingThreshold() {
        return brakingThreshold;
    }

    /**
     * Set the acceleration event threshold
     * @param accelerationThreshold  acceleration threshold
     */
    public void setAccelerationThreshold(float accelerationThreshold) {
        this.accelerationThreshold = accelerationThreshold;
    }

    public float getAccelerationThreshold() {
        return accelerationThreshold;
    }

    public void setDistanceForSavingTrip(float distanceForSavingTrip) {
        this.distanceForSavingTrip = distanceForSavingTrip;
    }

    public boolean isBrakingEventSuppressionEnabled() {
        return brakingEventSuppressionEnabled;
    }

    public boolean isAccelerationEventSuppressionEnabled() {
        return accelerationEventSuppressionEnabled;
    }

    public int getAirPlaneModeDuration() {
        return airPlaneModeDuration;
    }

    public float getDistanceForSavingTrip() {
        return distanceForSavingTrip;
    }

    public boolean isRawDataCollectionEnabled() {
        return rawDataCollectionEnabled;
    }

    /**
     * @return list of validation errors if found. returns an empty list
     * in case no error found
     */
    public List<String> getValidationErrors() {
        // A new ConfigManager is built on every call, so errors from earlier validations are not
        // carried over.
        ConfigManager configExpander = new ConfigManager();
        // The manager's error list is only returned when validation fails; a passing configuration
        // always yields a fresh empty list, never null.
        if (!configExpander.validate(this)) {
            return configExpander.getValidationErrors();
        }

        return new ArrayList<>();
    }


    @Override
    public String toString() {
        // The label text differs from the class name; anything that parses this output depends on
        // the label as written.
        return "DEKConfiguration: " +
                "\nMaximum permitted speed: " + maxPermittedSpeed +
                "\nSpeed Limit: " + speedLimit +
                "\nMaximum Trip Recording Time: " + maxTripRecordingTime +
                "\nMaximum Trip Recording Distance: " + maxTripRecordingDistance +
                "\nBraking Threshold: " + brakingThreshold +
                "\nAcceleration Threshold: " + accelerationThreshold +
                "\nBraking Event Suppression: " + brakingEventSuppressionEnabled +
                "\nAcceleration Event Suppression: " + accelerationEventSuppressionEnabled +
                "\nAirplane Mode Duration: " + airPlaneModeDuration +
                "\nDistance for saving trip: " + distanceForSavingTrip +
                "\nRaw Data Enabled: " + rawDataCollectionEnabled;
    }
}
