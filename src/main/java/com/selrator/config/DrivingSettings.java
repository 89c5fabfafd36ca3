package com.selrator.config;

import com.selrator.json.JsonUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Settings serialized by Gson under the names in SerializedName.
 */
public class DrivingSettings {

    @SerializedName("researchDataEnabled")
    public boolean researchDataEnabled; // Research Data Enabled/ Disabled
    @SerializedName("hardTurnDetection")
    public int hardTurnDetection = 0; // Hard Turn Detection Enable/ Disable

    @SerializedName("speedLimit")
    public int speedLimit = 80;
    /**
     * Hidden only takes effect where a Gson uses an exclusion strategy for it, as toJson2 does.
     */
    @JsonUtils.Hidden
    public long maxRecordingTime = 700;

    /**
     * Unboxing: passing null throws NullPointerException.
     */
    public void setResearchDataEnabled(Boolean researchDataEnabled) {
        this.researchDataEnabled = researchDataEnabled;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public Boolean getResearchDataEnabled() {
        return researchDataEnabled;
    }

    public long getMaxRecordingTime() {
        return maxRecordingTime;
    }
}
