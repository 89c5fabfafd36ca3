/*
 * Holds the driving engine's tuning values, with built-in defaults, and keeps them as one JSON
 * string in the app's default SharedPreferences. Every getConfiguration call re-reads that string,
 * rebuilds an instance and stores it in the static sConfiguration cache. setConfiguration refuses
 * changes while the engine reports mode 1 and requires ConfigurationValidator to accept the new
 * values. It then compares the new values with the cached instance, may broadcast a battery change
 * or start an internal config fetch, and finally persists the JSON and replaces the cache. The
 * developer-mode setter is tied to the raw-data and logging setters, so call order matters.
 */
package com.selrator.coreEngine.configuration;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selrator.json.JsonUtils;
import com.selrator.coreEngine.InternalConfiguration.InternalConfigurationManager;
import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final  class DEMConfiguration implements Cloneable {
    private static final String TAG = "CONFIG";
    /**
     * Each field is volatile, so one value written on one thread is seen by others, but a group of
     * fields is not updated atomically. The SerializedName keys, not the field names, are what
     * appear in the stored JSON.
     */
    @SerializedName("maxPermittedSpeed")
    public volatile float maximumPermittedSpeed = 125f;
    @SerializedName("autoStopSpeed")
    public volatile float autoStopSpeed = 20f;
    @SerializedName("speedLimit")
    public volatile float speedLimit = 80f;
    @SerializedName("minSpeedToBeginTrip")
    public volatile float minSpeedToBeginTrip = 20f;
    @SerializedName("autoStopDuration")
    public volatile int autoStopDuration = 360;
    @SerializedName("maxTripRecordingTime")
    public volatile int maxTripRecordingTime = 12 * 60 * 60;
    @SerializedName("minBatteryLevelWhileCharging")
    public volatile int minBatteryLevelWhileCharging = 5;
    @SerializedName("minBatteryLevelWhileUnPlugged")
    public volatile int minBatteryLevelWhileUnPlugged = 25;
    @SerializedName("distanceForSavingTrip")
    public volatile float distanceForSavingTrip = 5f;
    @SerializedName("maxTripRecordingDistance")
    public volatile float maxTripRecordingDistance = 1000f;
    @SerializedName("brakingThreshold")
    public volatile float brakingThreshold = 3.17398f; //7.1 mph/sec
    @SerializedName("accelerationThreshold")
    public volatile float accelerationThreshold = 3.17398f;//7.1 mph/sec
    @SerializedName("enableRawDataCollection")
    public volatile boolean rawDataEnabled = false;
    @SerializedName("generateEngineActivityLog")
    public volatile boolean loggingEnabled = false;
    @SerializedName("captureFineLocation")
    @Deprecated
    private volatile boolean captureFineLocation = true;
    @SerializedName("enableDeveloperMode")
    public volatile boolean enableDeveloperMode = false;
    @SerializedName("minTripRecordDistance")
    public volatile float minimumTripDistance= 0.186411f;
    @SerializedName("airPlaneModeDuration")
    public volatile int airplaneModeDuration = 60;
    @SerializedName("minTripRecordTime")
    public volatile long minimumTripDuration =  3*60;
    @SerializedName("isBrakingEventSuppressionEnabled")
    private volatile boolean isBrakingEventSuppressionEnabled =  true;
    @SerializedName("isAccelerationEventSuppressionEnabled")
    private volatile boolean isAccelerationEventSuppressionEnabled = true;
    @SerializedName("gpsWarningThresholdValue")
    public volatile int gpsWarningThresholdValue = 30;
    @SerializedName("phoneUsageTimeWindow")
    public volatile int phoneUsageTimeWindow = 30;
    @SerializedName("phoneMovementTimeWindow")
    public volatile int phoneMovementTimeWindow = 30;
    @SerializedName("minSpeedWindow")
    public volatile int minSpeedWindow = 180;
    @SerializedName("angleChangeThresholdCustomer")
    public volatile double angleChangeThresholdCustomer = 0.6;

    /**
     * Preference key under which the whole configuration is stored as a single JSON string.
     */
    private static final String SDK_CONFIGURATION = "SdkConfiguration";
    /**
     * Shared cache that stays null until initConfiguration reads preferences or setConfiguration
     * succeeds. Both methods replace it, and setConfiguration uses it as the "previous" values for
     * its change checks.
     */
    public static DEMConfiguration sConfiguration = null;

    /**
     * Uses the context held by DEMDrivingEngineManager. If that is null, initConfiguration returns
     * a fresh default instance and the cache is left unchanged.
     */
    public static DEMConfiguration getConfiguration() {
        return getConfiguration(DEMDrivingEngineManager.getContext());
    }


    public static DEMConfiguration getConfiguration(Context context) {
        return initConfiguration(context);
    }

    /**
     * Reads preferences on every call rather than reusing sConfiguration, so the result always
     * reflects the last persisted JSON. A null context or any exception yields a new default
     * instance without touching the cache.
     */
    private static DEMConfiguration initConfiguration(@NonNull Context context) {
        try {
            if(context != null) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                String json = sharedPref.getString(SDK_CONFIGURATION, "");
                // An empty or missing preference string means nothing was saved yet, so the
                // defaults declared on the fields are used and cached.
                sConfiguration = TextUtils.isEmpty(json) ? new DEMConfiguration() : JsonUtils.fromJson2(DEMConfiguration.class, json);
                return sConfiguration;
            } else
                return new DEMConfiguration();

        }catch (Exception e)
        {
            return new DEMConfiguration();
        }
    }

    /**
     * Set engine configuration values.
     *
     * @param context       {@link Context}
     * @param configuration see {@link DEMConfiguration}
     * @return true if success else false
     */
    public static synchronized boolean setConfiguration(Context context, DEMConfiguration configuration) {
        try{
            if (context == null) {
                Logger2.logEntry(true, "CONFIG", "setConfiguration", "context == null");
                return false;
            }
            if (configuration == null) {
                Logger2.logEntry(true, "CONFIG", "setConfiguration", "sent configuration == null");
                return false;
            }
            // engine mode 1: a trip is being recorded
            if (DEMDrivingEngineManager.getInstance().getEngineMode() == 1) {
                // The rejection is both logged and published through ErrorManager, so listeners
                // learn why the call returned false.
                DEMError error = new DEMError( "ErrorTripConfiguration", 30002 ,
                        "Configuration can not be changed while trip recording is in progress.");
                // The detailed log line is built only when the error has a category, a non-zero
                // code and a non-empty additional-info map. Its entries are joined as "key : value
                // " pairs.
                if (error.getCategory() != null && error.getErrorCode() != 0 && !error.getAdditionalInfo().isEmpty()) {
                    StringBuilder stringBuilder=new StringBuilder();
                    for (Map.Entry<String, Object> entry : error.getAdditionalInfo().entrySet()) {
                        stringBuilder.append(entry.getKey()).append(" : ");
                        stringBuilder.append(entry.getValue()).append(" ");
                    }
                    Logger2.logEntry(true, "CONFIG", "setConfiguration",
                            "Error category is :" + error.getCategory() + "Error Code is :" + error.getErrorCode() +
                                    "Additional Info :" +stringBuilder.toString());
                } else {
                    Logger2.logEntry(true, "CONFIG", "setConfiguration", "Sending as null");
                }
                ErrorManager.getInstance().publishError(error);

                return false;
            }


            // When validation fails, nothing is broadcast, fetched or persisted, and the cache
            // keeps its old values.
            if (ConfigurationValidator.getInstance().validate(configuration)) {
                // These comparisons need the old values, so they must run before the preference
                // write and cache swap below. If sConfiguration is still null, for example when no
                // getConfiguration call came first, both checks are skipped.
                if(sConfiguration != null){
                    // Example: cached thresholds 5 and 25 with new thresholds 10 and 25 differ on
                    // the charging value, so the broadcast is sent. Identical thresholds send
                    // nothing.
                    if (configuration.getMinBatteryLevelWhileCharging() != sConfiguration.getMinBatteryLevelWhileCharging()
                            || configuration.getMinBatteryLevelWhileUnPlugged() != sConfiguration.getMinBatteryLevelWhileUnPlugged()) {
                        Intent intent = new Intent("BATTERY_CONFIGURATION_CHANGED");
                        context.sendBroadcast(intent);
                    }

                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                    String json = sharedPref.getString(SDK_CONFIGURATION,"");
                    // The developer flag in the persisted JSON is compared with the cached
                    // instance's flag. When they differ, InternalConfigurationManager is asked for
                    // a forced fetch.
                    if(!TextUtils.isEmpty(json)){
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // getBoolean throws JSONException if the key is absent or not a
                            // boolean. That case is only logged, and saving continues.
                            boolean devModeLocal = jsonObject.getBoolean("enableDeveloperMode");
                            boolean devModeGlobal = sConfiguration.isDeveloperModeEnabled();
                            if(devModeLocal != devModeGlobal){
                                new InternalConfigurationManager(context).fetchConfig(true);
                            }
                        }catch (JSONException e){
                            Logger2.logEntry(true, "CONFIG", "setConfiguration", "DEMConfiguration fetching Exception!!! : "+e.getLocalizedMessage());

                        }
                    }
                }

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor prefsEditor = sharedPref.edit();
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so an immediate getConfiguration already reads the new JSON.
                String json = JsonUtils.toJson2(configuration);
                prefsEditor.putString(SDK_CONFIGURATION, json);
                prefsEditor.apply();
                // The caller's own object becomes the cache, so later changes made to that object
                // through its setters also change sConfiguration.
                sConfiguration = configuration;
                EngineUtils.handleUserLog("Configuration set in sdk: \n" + ConfigurationValidator.describeConfiguration(null),context);
                return true;
            }
            return false;
        }catch (Exception e)
        {
            // Any exception reports false. Side effects that already ran, such as the battery
            // broadcast or the config fetch, are not undone.
            Logger2.logEntry(true, "CONFIG", "setConfiguration", "Exception: " + e.getLocalizedMessage());
            return false;
        }


    }

    public boolean IsLoggingEnabled() {
        return loggingEnabled;
    }

    public float getAccelerationThreshold() {
        return accelerationThreshold;
    }

    public int getAirplaneModeDuration() {
        return airplaneModeDuration;
    }

    /**
     * Returns the value stored under the angleChangeThresholdCustomer key.
     */
    public double getAngleChangeThreshold() {
        return angleChangeThresholdCustomer;
    }

    public int getAutoStopDuration() {
        return autoStopDuration;
    }

    public float getAutoStopSpeed() {
        return autoStopSpeed;
    }

    public float getBrakingThreshold() {
        return brakingThreshold;
    }

    public float getDistanceForSavingTrip() {
        return distanceForSavingTrip;
    }

    public int getGpsWarningThresholdValue() {
        return gpsWarningThresholdValue;
    }

    public float getMaxTripRecordingDistance() {
        return maxTripRecordingDistance;
    }

    public int getMaxTripRecordingTime() {
        return maxTripRecordingTime;
    }

    public float getMaximumPermittedSpeed() {
        return maximumPermittedSpeed;
    }

    public int getMinBatteryLevelWhileCharging() {
        return minBatteryLevelWhileCharging;
    }

    public int getMinBatteryLevelWhileUnPlugged() {
        return minBatteryLevelWhileUnPlugged;
    }

    public float getMinSpeedToBeginTrip() {
        return minSpeedToBeginTrip;
    }

    public int getMinSpeedWindow() {
        return minSpeedWindow;
    }

    public float getMinimumTripDistance() {
        return minimumTripDistance;
    }

    public long getMinimumTripDuration() {
        return minimumTripDuration;
    }

    public int getPhoneMovementTimeWindow() {
        return phoneMovementTimeWindow;
    }

    public int getPhoneUsageTimeWindow() {
        return phoneUsageTimeWindow;
    }

    public float getSpeedLimit() {
        return speedLimit;
    }

    public boolean isAccelerationEventSuppressionEnabled() {
        return isAccelerationEventSuppressionEnabled;
    }

    public boolean isBrakingEventSuppressionEnabled() {
        return isBrakingEventSuppressionEnabled;
    }

    /**
     * Returns the deprecated flag, which keeps its own default of true unless set or loaded.
     */
    @Deprecated
    public boolean isCaptureFineLocation() {
        return captureFineLocation;
    }

    public boolean isDeveloperModeEnabled() {
        return enableDeveloperMode;
    }

    public boolean isRawDataEnabled() {
        return rawDataEnabled;
    }

    public void setAccelerationEventSuppressionEnabled(boolean accelerationEventSuppressionEnabled) {
        isAccelerationEventSuppressionEnabled = accelerationEventSuppressionEnabled;
    }

    public void setAccelerationThreshold(float accelerationThreshold) {
        this.accelerationThreshold = accelerationThreshold;
    }

    public void setAirplaneModeDuration(int airplaneModeDuration) {
        this.airplaneModeDuration = airplaneModeDuration;
    }

    public void setAngleChangeThreshold(double angleChangeThresholdCustomer) {
        this.angleChangeThresholdCustomer = angleChangeThresholdCustomer;
    }

    public void setAutoStopDuration(int autoStopDuration) {
        this.autoStopDuration = autoStopDuration;
    }

    public void setAutoStopSpeed(float autoStopSpeed) {
        this.autoStopSpeed = autoStopSpeed;
    }

    public void setBrakingEventSuppressionEnabled(boolean brakingEventSuppressionEnabled) {
        isBrakingEventSuppressionEnabled = brakingEventSuppressionEnabled;
    }

    public void setBrakingThreshold(float brakingThreshold) {
        this.brakingThreshold = brakingThreshold;
    }

    @Deprecated
    public void setCaptureFineLocation(boolean captureFineLocation) {
        this.captureFineLocation = captureFineLocation;
    }

    public void setDistanceForSavingTrip(float distanceForSavingTrip) {
        this.distanceForSavingTrip = distanceForSavingTrip;
    }

    /**
     * Turning developer mode off also forces raw data collection and logging off. Turning it on
     * leaves those two flags as they are, so they must be enabled separately afterwards.
     */
    public void setEnableDeveloperMode(boolean enableDeveloperMode) {
        this.enableDeveloperMode = enableDeveloperMode;
        if (!enableDeveloperMode) {
            this.rawDataEnabled = enableDeveloperMode;
            this.loggingEnabled = enableDeveloperMode;
        }
    }

    public void setGpsWarningThresholdValue(int gpsWarningThresholdValue) {
        this.gpsWarningThresholdValue = gpsWarningThresholdValue;
    }

    /**
     * Logging can only become true while developer mode is already on. Example:
     * setLoggingEnabled(true) followed by setEnableDeveloperMode(true) leaves logging false.
     * Reversing the order makes it true. Writing the public field directly skips this check.
     */
    public void setLoggingEnabled(boolean loggingEnabled) {
        this.loggingEnabled = enableDeveloperMode && loggingEnabled;
    }

    public void setMaxTripRecordingDistance(float maxTripRecordingDistance) {
        this.maxTripRecordingDistance = maxTripRecordingDistance;
    }

    public void setMaxTripRecordingTime(int maxTripRecordingTime) {
        this.maxTripRecordingTime = maxTripRecordingTime;
    }

    public void setMaximumPermittedSpeed(float maximumPermittedSpeed) {
        this.maximumPermittedSpeed = maximumPermittedSpeed;
    }

    public void setMinBatteryLevelWhileCharging(int minBatteryLevelWhileCharging) {
        this.minBatteryLevelWhileCharging = minBatteryLevelWhileCharging;
    }

    public void setMinBatteryLevelWhileUnPlugged(int minBatteryLevelWhileUnPlugged) {
        this.minBatteryLevelWhileUnPlugged = minBatteryLevelWhileUnPlugged;
    }

    public void setMinSpeedToBeginTrip(float minSpeedToBeginTrip) {
        this.minSpeedToBeginTrip = minSpeedToBeginTrip;
    }

    public void setMinSpeedWindow(int minSpeedWindow) {
        this.minSpeedWindow = minSpeedWindow;
    }

    public void setMinimumTripDistance(float minimumTripDistance) {
        this.minimumTripDistance = minimumTripDistance;
    }

    public void setMinimumTripDuration(long minimumTripDuration) {
        this.minimumTripDuration = minimumTripDuration;
    }

    public void setPhoneMovementTimeWindow(int phoneMovementTimeWindow) {
        this.phoneMovementTimeWindow = phoneMovementTimeWindow;
    }

    public void setPhoneUsageTimeWindow(int phoneUsageTimeWindow) {
        this.phoneUsageTimeWindow = phoneUsageTimeWindow;
    }

    /**
     * Same rule as logging: with developer mode off, this stores false whatever is passed. Enable
     * developer mode first.
     */
    public void setRawDataEnabled(boolean rawDataEnabled) {
        this.rawDataEnabled = enableDeveloperMode && rawDataEnabled;
    }

    /**
     * No range check is done here. Limits, if any, are applied by ConfigurationValidator when the
     * instance is passed to setConfiguration.
     */
    public void setSpeedLimit(float speedLimit) {
        this.speedLimit = speedLimit;
    }
}
