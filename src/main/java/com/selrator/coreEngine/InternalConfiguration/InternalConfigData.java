/*
 * Holds the engine's internal settings as a DrivingSettings subclass whose fields Gson maps to
 * JSON keys through @SerializedName. The constructor fills defaults and reads developer mode from
 * the current ConfigurationValidator configuration, so that configuration must already exist when
 * this class is built. setInternalConfigurationFromJson creates a fresh instance and overwrites
 * only the keys present in the incoming JSON through the setters. toString serialises the whole
 * object back to JSON, and that string is what gets stored and later parsed back with Gson.
 */
package com.selrator.coreEngine.InternalConfiguration;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import com.selrator.config.DrivingSettings;
import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.http.Logger2;

/**
 * Gson uses this no-arg constructor when it deserialises the class, so any key missing from stored
 * JSON keeps the default set here.
 */
public class InternalConfigData extends DrivingSettings {

    /**
     * Constructor
     */
    public InternalConfigData() {
        // set internal defaults
        boolean bIsDevMode = ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled();

        // GPSTrailFrequency = 15 (GTF)
        gpsTrailFrequency = 15;

        // NextKVMDownload = 720 (NXT)
        nextKvmDownload = 720;

        // enableWebServices = true (WS)
        enableWebServices = true;

        // engineEnabled = true (ENE)
        engineEnabled = true;

        // geoLock = true (GLK)
        geoLock = true;

        // enableResearch = true (RES)
        enableResearch = true;

        // arityBaseUrl set according to the "isDevMode"
        if (bIsDevMode) {
            // The two branches set the same flag values; only the base URL and the job list differ
            // between developer and production mode.
            arityBaseUrl = "https://api-staging.drivingservice.example/drivingbehavior/v3";
            // enableDataExchange = false (EXC)
            enableDataExchange = false;

            // enableCollisionDetection = false (COL)
            enableCollisionDetection = false;

            // enableTripSummaryUpload = true (TSU)
            enableTripSummaryUpload = true;

            // enableCollisionHFUpload = true (CHFU)
            enableCollisionHFUpload = true;

            // speedlimit (BSE)
            speedLimit = 80;
            // Researchdata enabled (ERES)
            researchDataEnabled = true;
            // enableCourseFilter (ECF)
            enableCourseFilter = false;
            // enableCallDetection (CALL) - false as default
            enableCallDetection = false;
            // realTimeGps (RGPS) - false as default
            realTimeGps = false;

            // The jobConfigs field initializer runs before this constructor body, so the list is
            // non-null here; clearing it first keeps the two default entries from being added
            // twice.
            jobConfigs.clear();
            final JobConfig defaultTripJobConfig = new JobConfig("TripReport", "V1", "");
            final JobConfig defaultSummaryJobConfig = new JobConfig("TripSummary", "V1", "");

            jobConfigs.add(defaultTripJobConfig);
            jobConfigs.add(defaultSummaryJobConfig);
        } else {
            // configure for PROD
            arityBaseUrl = "https://api.drivingservice.example/drivingbehavior/v3";
            // In production the job list stays empty unless setJobConfigs later fills it from the
            // server JSON.
            jobConfigs.clear();
            enableDataExchange = false;
            enableCollisionDetection = false;
            enableTripSummaryUpload = true;
            enableCollisionHFUpload = true;
            speedLimit = 80;
            researchDataEnabled = true;
            enableCallDetection = false;
            realTimeGps = false;
            enableCourseFilter = false;
        }
        //  enableHFD =  (EHFD) false
        enableHFD = false;

        // MaxRecordingTime
        maxRecordingTime = 1000L;

        // Default hardTurnDetection
        hardTurnDetection = 0;
    }

    // GPSTrailFrequency (GTF)
    @SerializedName("gpsTrailFrequency")
    private int gpsTrailFrequency;

    /**
     * Read by toDebugString as the GTF entry.
     */
    public int getGpsTrailFrequency() {
        return gpsTrailFrequency;
    }

    public void setGpsTrailFrequency(final int gpsTrailFrequency) {
        this.gpsTrailFrequency = gpsTrailFrequency;
    }

    /**
     * This override, like setSpeedLimit, getSpeedLimit and getResearchDataEnabled, only delegates
     * to DrivingSettings, where the value is actually stored; the constructor assigns those
     * superclass fields directly.
     */
    @Override
    public void setResearchDataEnabled(final Boolean researchDataEnabled) {
        super.setResearchDataEnabled(researchDataEnabled);
    }

    /**
     * Normalised by setInternalConfigurationFromJson before it is set, so a trailing separator and
     * a trailing "/data" are already removed.
     */
    @SerializedName("arityBaseUrl")
    private String arityBaseUrl;

    public void setArityBaseUrl(final String url){
        arityBaseUrl = url;
    }

    /**
     * Replaced by setJobConfigs only when the incoming array has at least one entry.
     */
    @SerializedName("jobConfigs")
    private ArrayList<JobConfig> jobConfigs = new ArrayList<>();

    /**
     * Replaces the job configurations with the ones in the array, if it is not empty.
     *
     * @param jobConfigArray JSON array of job configurations
     */
    public void setJobConfigs(final JSONArray jobConfigArray) {
        Logger2.logWithTagAndDetail("InternalConfiguration", "setJobConfigs",
                "Length is " + jobConfigArray.length());
        // An empty array leaves the current list untouched, so the constructor defaults survive,
        // for example the two V1 entries in developer mode.
        if (jobConfigArray.length() > 0) {
            // The list is cleared before parsing, so a failure partway through leaves only the
            // entries read before it.
            jobConfigs.clear();
            try {
                for (int i = 0; i < jobConfigArray.length(); i++) {
                    JobConfig jobConfig = new JobConfig();
                    // getJSONObject throws JSONException when element i is not an object, which
                    // ends the whole loop; fromJson catches its own errors, so an object missing a
                    // key is still added with whatever fields it managed to read.
                    jobConfig.fromJson(jobConfigArray.getJSONObject(i));
                    this.jobConfigs.add(jobConfig);
                }
            } catch (JSONException e) {
                // The exception is logged and not rethrown, so the caller keeps going with the
                // partial list.
                Logger2.logEntry(true, "InternalConfiguration", "setJobConfigs",
                        "Exception: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * The JSON key is "nextKVMDownload" with a different case from the field, so renaming either
     * side breaks stored configs. The value is in minutes: applyActiveState multiplies it by 60 *
     * 1000, so the default 720 gives 43,200,000 ms, or 12 hours, before elapsed upload time is
     * subtracted.
     */
    @SerializedName("nextKVMDownload")
    private int nextKvmDownload;

    @SerializedName("enableWebServices")
    private boolean enableWebServices;

    public void setEnableWebServices(final boolean enableWebServices) {
        this.enableWebServices = enableWebServices;
    }

    public int getNextKvmDownload() {
        return nextKvmDownload;
    }

    public void setNextKvmDownload(final int nextKvmDownload) {
        this.nextKvmDownload = nextKvmDownload;
    }

    /**
     * Together with engineEnabled, this decides the active state: the engine may run only if
     * engineEnabled is true and either geoLock is false or the device locale is the USA.
     */
    @SerializedName("geoLock")
    private boolean geoLock;

    @SerializedName("enableResearch")
    private boolean enableResearch;

    @SerializedName("engineEnabled")
    private boolean engineEnabled;

    public void setGeoLock(final boolean geoLock) {
        this.geoLock = geoLock;
    }

    public String getArityBaseUrl() {
        return arityBaseUrl;
    }

    @Override
    public void setSpeedLimit(final int speedLimit) {
        super.setSpeedLimit(speedLimit);
    }

    public void setEnableResearch(final boolean enabled) {
        enableResearch = enabled;
    }

    @SerializedName("realTimeGps")
    private boolean realTimeGps;

    public void setRealTimeGps(final boolean realTimeGps) {
        this.realTimeGps = realTimeGps;
    }

    public boolean getEnableWebServices() {
        return enableWebServices;
    }

    public void setEngineEnabled(final boolean enabled) {
        engineEnabled = enabled;
    }

    @SerializedName("enableDataExchange")
    private boolean enableDataExchange;

    @SerializedName("enableCollisionDetection")
    private boolean enableCollisionDetection;

    @SerializedName("enableTripSummaryUpload")
    private boolean enableTripSummaryUpload;

    @SerializedName("enableCollisionHFUpload")
    private boolean enableCollisionHFUpload;

    @SerializedName("enableCourseFilter")
    private boolean enableCourseFilter;

    @SerializedName("enableCallDetection")
    private boolean enableCallDetection;

    /**
     * @return the enableCollisionHFUpload
     */
    public boolean isEnableCollisionHFUpload() {
        return enableCollisionHFUpload;
    }

    @SerializedName("enableHFD")
    private boolean enableHFD;

    public void setEnableHFD(final boolean enableHFD) {
        this.enableHFD = enableHFD;
    }

    @Override
    public int getSpeedLimit() {
        return super.getSpeedLimit();
    }

    public boolean isEnableCourseFilter() {
        return enableCourseFilter;
    }

    @Override
    public Boolean getResearchDataEnabled() {
        return super.getResearchDataEnabled();
    }

    @Override
    public String toString() {
        // This JSON is what applyInternalConfiguration persists and what getInternalConfiguration
        // and updateInternalConfiguration parse back, so changing the output format changes what
        // is stored.
        return new Gson().toJson(this);
    }

    public boolean isEnableCallDetection() {
        return enableCallDetection;
    }

    /**
     * Read by applyHfdState to start or stop HFDManager, and by getHfdState to report 1 or 0.
     */
    public boolean isEnableHFD() {
        return enableHFD;
    }

    public boolean isEnableResearch() {
        return enableResearch;
    }

    public boolean isGeoLock() {
        return geoLock;
    }

    public void setEnableDataExchange(final boolean enableDataExchange) {
        this.enableDataExchange = enableDataExchange;
    }

    public boolean isEnableTripSummaryUpload() {
        return enableTripSummaryUpload;
    }

    public boolean isEnableCollisionDetection() {
        return enableCollisionDetection;
    }

    public void setEnableCollisionDetection(final boolean enableCollisionDetection) {
        this.enableCollisionDetection = enableCollisionDetection;
    }

    public boolean isEnableDataExchange() {
        return enableDataExchange;
    }

    public void setEnableTripSummaryUpload(final boolean enableTripSummaryUpload) {
        this.enableTripSummaryUpload = enableTripSummaryUpload;
    }
    /**
     *
     * @param isEnabled set the value for the EnableCallDetection
     */
    public void setEnableCallDetection(boolean isEnabled) {
        // This plain setter does no permission check itself; setInternalConfigurationFromJson
        // triggers the call-detection permission check before calling it when the incoming value
        // is true and the current value is false.
        this.enableCallDetection = isEnabled;
    }
    public void setEnableCourseFilter(boolean isEnabled) {
        this.enableCourseFilter = isEnabled;
    }

    public boolean isRealTimeGps() {
        return realTimeGps;
    }

    public boolean isEngineEnabled() {
        return engineEnabled;
    }

    public void setEnableCollisionHFUpload(final boolean enableCollisionHFUpload) {
        this.enableCollisionHFUpload = enableCollisionHFUpload;
    }


}
