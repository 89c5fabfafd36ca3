/*
 * Plain data holder for the four distracted-driving parameters, written and read by Gson under the
 * SerializedName keys, which are the same keys parseDistractedDrivingConfiguration reads from the
 * server payload.
 */
package com.selrator.coreEngine.InternalConfiguration;

import com.google.gson.annotations.SerializedName;

public class DistractedDrivingConfiguration {

    @SerializedName("mergeMovementBaselineSeconds")
    private int mergeMovementBaselineSeconds;
    /**
     * The two thresholds are boxed Double, so unlike the int fields they can hold null, e.g. when
     * stored JSON contains an explicit null for that key.
     */
    @SerializedName("angleChangeThresholdRadians")
    private Double angleChangeThresholdRadians;
    @SerializedName("sampleFrequencyHz")
    private int sampleFrequencyHz;
    @SerializedName("handsFreeThreshold")
    private Double handsFreeThreshold;

    /**
     * These defaults are returned by getDistractedDrivingConfiguration when nothing usable is
     * stored. Because Gson uses this constructor, they also fill any field absent from stored
     * JSON.
     */
    public DistractedDrivingConfiguration() {
        this.mergeMovementBaselineSeconds = 30;
        this.angleChangeThresholdRadians = 0.6;
        this.sampleFrequencyHz = 1;
        this.handsFreeThreshold = 3.5;
    }

    public int getMergeMovementBaselineSeconds() {
        return mergeMovementBaselineSeconds;
    }

    public void setMergeMovementBaselineSeconds(int mergeMovementBaselineSeconds) {
        this.mergeMovementBaselineSeconds = mergeMovementBaselineSeconds;
    }

    public void setAngleChangeThresholdRadians(Double angleChangeThresholdRadians) {
        this.angleChangeThresholdRadians = angleChangeThresholdRadians;
    }

    public Double getAngleChangeThresholdRadians() {
        return angleChangeThresholdRadians;
    }

    public void setSampleFrequencyHz(int sampleFrequencyHz) {
        this.sampleFrequencyHz = sampleFrequencyHz;
    }

    public int getSampleFrequencyHz() {
        return sampleFrequencyHz;
    }

    public Double getHandsFreeThreshold() {
        return handsFreeThreshold;
    }

    public void setHandsFreeThreshold(Double handsFreeThreshold) {
        this.handsFreeThreshold = handsFreeThreshold;
    }

    @Override
    public String toString() {
        // The trailing newline is part of the returned text, so log messages that append this
        // string end with a line break.
        return "DistractedDrivingConfiguration{" +
                "mergeMovementBaselineSeconds=" + mergeMovementBaselineSeconds +
                ", angleChangeThresholdRadians=" + angleChangeThresholdRadians +
                ", sampleFrequencyHz=" + sampleFrequencyHz +
                ", handsFreeThreshold=" + handsFreeThreshold +
                "}\n";
    }
}
