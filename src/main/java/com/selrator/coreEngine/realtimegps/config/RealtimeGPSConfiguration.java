/*
 * Holds one set of realtime GPS settings. It serves both as a Gson model, with field names fixed
 * by the annotations, and as the target of the manager's field-by-field parser. The constructor
 * fills every field with a default and uses the developer-mode flag to choose between the staging
 * and production upload URL and retry schedule. The URL and schedule are therefore set from the
 * start rather than null.
 */
package com.selrator.coreEngine.realtimegps.config;

import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.realtimegps.constants.RealtimeGPSConstants;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class RealtimeGPSConfiguration {
    // GPS collection interval in seconds
    @SerializedName("gpsIntervalSecs")
    private int gpsIntervalSecs;

    // API GPS upload interval in seconds
    @SerializedName("uploadIntervalSecs")
    private int uploadIntervalSecs;

    /**
     * Target of every realtime GPS upload; RealtimeGPSUploadHelper reads it through getUploadUrl
     * for each request.
     */
    @SerializedName("uploadUrl")
    private String uploadUrl;

    // API GPS upload retry time in minutes
    @SerializedName("overloadRetryMins")
    private int[] overloadRetryMins;

    // API GPS time validity in seconds
    @SerializedName("validitySecs")
    private int validitySecs;

    // API data upload retry count
    @SerializedName("retryCount")
    private int retryCount;

    public RealtimeGPSConfiguration() {
        // The flag is read again for each new instance rather than taken from the static copy held
        // in RealtimeGPSConstants.
        boolean isEnvStage = ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled();
        gpsIntervalSecs = RealtimeGPSConstants.defaultGPSCollectIntervalSecs;
        uploadIntervalSecs = RealtimeGPSConstants.defaultUploadIntervalSecs;
        if (isEnvStage) {
            uploadUrl = RealtimeGPSConstants.RealtimeGPSUrls.uploadUrlStage;
            overloadRetryMins = RealtimeGPSConstants.OverloadRetrySchedule.stagingRetryMins;
        } else {
            uploadUrl = RealtimeGPSConstants.RealtimeGPSUrls.uploadUrlProd;
            overloadRetryMins = RealtimeGPSConstants.OverloadRetrySchedule.productionRetryMins;
        }
        validitySecs = RealtimeGPSConstants.defaultValiditySecs;
        // RealtimeGPSUploadHelper hands this count to the request builder, so by default a failed
        // upload is retried once.
        retryCount = 1;
    }

    public int getGpsIntervalSecs() {
        return gpsIntervalSecs;
    }

    public void setGpsIntervalSecs(int gpsIntervalSecs) {
        this.gpsIntervalSecs = gpsIntervalSecs;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setOverloadRetryMins(int[] overloadRetryMins) {
        this.overloadRetryMins = overloadRetryMins;
    }

    public int getUploadIntervalSecs() {
        return uploadIntervalSecs;
    }

    public void setUploadIntervalSecs(int uploadIntervalSecs) {
        this.uploadIntervalSecs = uploadIntervalSecs;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setValiditySecs(int validitySecs) {
        this.validitySecs = validitySecs;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int[] getOverloadRetryMins() {
        return overloadRetryMins;
    }

    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the schedule as, for example, [3, 5, 8, 13, 21]. The trailing
        // newline becomes part of the logged text.
        return "RealtimeGPSConfiguration{ " +
                "gpsIntervalSecs=" + gpsIntervalSecs +
                ", uploadIntervalSecs=" + uploadIntervalSecs +
                ", uploadUrl=" + uploadUrl +
                ", overloadRetryMins=" + Arrays.toString(overloadRetryMins) +
                ", validitySecs=" + validitySecs +
                ", retryCount=" + retryCount + "}\n";
    }
}
