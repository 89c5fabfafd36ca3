/*
 * Loads, validates and applies the realtime GPS settings. A server reply string enters through
 * setRealtimeGPSConfigurationFromJson. generateValidRealtimeGPSConfig unwraps it and
 * Base64-decodes it, and parseRealtimeGPSConfiguration checks it field by field. The result is
 * then either applied at once, in the static cache plus a stored copy, or parked as a pending copy
 * when the driving engine mode is 1. updateRealtimeGPSConfiguration later promotes the pending
 * copy and clears it. Readers call getRealtimeGPSConfiguration, which fills the shared static
 * cache from storage on first use and afterwards returns the same object.
 */
package com.selrator.coreEngine.realtimegps.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.realtimegps.constants.RealtimeGPSConstants;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealtimeGPSConfigManager {

    private static final String REALTIMEGPS_CONFIG_H = "REALTIMEGPS_CONFIG_H";

    /**
     * Stays null only until the first get call or an applied set. Nothing in this class resets it
     * to null afterwards.
     */
    private static RealtimeGPSConfiguration cachedConfiguration;

    /**
     * Method to fetch Realtime GPS  configurations.
     *
     * @return RealtimeGPSConfiguration object
     */
    public static RealtimeGPSConfiguration getRealtimeGPSConfiguration(Context context) {
        if (cachedConfiguration == null) {
            // Defaults are installed before storage is read. A missing, empty or unparsable stored
            // string therefore leaves the defaults cached, and later calls return them without
            // reading storage again. A null context on the first call likewise fixes the defaults
            // in the cache.
            cachedConfiguration = new RealtimeGPSConfiguration();
            try {
                if (context != null) {
                    String config = DataStore.getRealtimeGpsConfiguration(context);
                    if (!TextUtils.isEmpty(config)) {
                        JSONObject json = new JSONObject(config);
                        // An empty object "{}" skips Gson and keeps the defaults.
                        if (json.length() > 0) {
                            Gson gson = new Gson();
                            // Gson builds the object through the no-arg constructor, so any field
                            // absent from the stored JSON keeps its environment default. Because
                            // the text is first parsed by JSONObject, a string that JSONObject
                            // rejects never reaches Gson.
                            cachedConfiguration = gson.fromJson(json.toString(), RealtimeGPSConfiguration.class);
                            Logger2.logWithTagAndDetail(REALTIMEGPS_CONFIG_H, "getRealtimeGPSConfiguration",
                                    "RealtimeGPSConfiguration object fetched. Contents: " + cachedConfiguration.toString());
                        }
                    }
                } else {
                    Logger2.logWithTagAndDetail(REALTIMEGPS_CONFIG_H, "getRealtimeGPSConfiguration",
                            "Context null");
                }
            } catch (Exception e) {
                // The defaults assigned above stay cached when any step throws.
                Logger2.logEntry(true, REALTIMEGPS_CONFIG_H, "getRealtimeGPSConfiguration",
                        "Exception : " + e.getMessage());
            }
        }
        return cachedConfiguration;
    }

    /**
     * Method used to create Realtime GPS config from JSON
     *
     * @param json : JSONObject - Configuration Data in JSON format
     * @return : RealtimeGPSConfiguration : Realtime GPS configurations
     */
    private static RealtimeGPSConfiguration parseRealtimeGPSConfiguration(JSONObject json) {
        // All or nothing: every key must be present, otherwise null is returned instead of a
        // partly filled object. Numbers are read with getString and then Integer.valueOf, so 15
        // and "15" both yield 15. Values such as 15.5 or "abc" throw, and the catch below turns
        // that into null.
        RealtimeGPSConfiguration realtimeGPSConfig = new RealtimeGPSConfiguration();
        try {
            if (json.has(RealtimeGPSConstants.RealtimeGPSConfigJsonKeys.KEY_GPS_INTERVAL_SECS)) {
                realtimeGPSConfig.setGpsIntervalSecs(
                        Integer.valueOf(json.getString(RealtimeGPSConstants.RealtimeGPSConfigJsonKeys.KEY_GPS_INTERVAL_SECS))
                );
                if (json.has(RealtimeGPSConstants.RealtimeGPSConfigJsonKeys.KEY_UPLOAD_INTERVAL_SECS)) {
                    realtimeGPSConfig.setUploadIntervalSecs(
                            Integer.valueOf(json.getString(RealtimeGPSConstants.RealtimeGPSConfigJsonKeys.KEY_UPLOAD_INTERVAL_SECS))
                    );
                } else return null;

                if (json.has(RealtimeGPSConstants.RealtimeGPSConfigJsonKeys.KEY_URL)) {
                    realtimeGPSConfig.setUploadUrl(json.getString(RealtimeGPSConstants.RealtimeGPSConfigJsonKeys.KEY_URL));
                } else return null;

                // The key must exist, but a value that is not an array, or is an empty array,
                // keeps the environment's default schedule instead of failing.
                if (json.has(RealtimeGPSConstants.RealtimeGPSConfigJsonKeys.KEY_OVERLOAD_RETRY_MINS)) {
                    JSONArray intervals = json.optJSONArray(RealtimeGPSConstants.RealtimeGPSConfigJsonKeys.KEY_OVERLOAD_RETRY_MINS);
                    if (intervals != null && intervals.length() > 0) {
                        int[] overloadRetryMins = new int[intervals.length()];
                        for (int i = 0; i < intervals.length(); i++) {
                            // optInt gives 0 for elements that are not numbers, so [3, "x", 8]
                            // becomes {3, 0, 8}.
                            overloadRetryMins[i] = intervals.optInt(i);
                        }
                        realtimeGPSConfig.setOverloadRetryMins(overloadRetryMins);
                    }
                } else return null;

                if (json.has(RealtimeGPSConstants.RealtimeGPSConfigJsonKeys.KEY_VALIDITY_SECS)) {
                    realtimeGPSConfig.setValiditySecs(
                            Integer.valueOf(json.getString(RealtimeGPSConstants.RealtimeGPSConfigJsonKeys.KEY_VALIDITY_SECS))
                    );
                } else return null;

                if (json.has(RealtimeGPSConstants.RealtimeGPSConfigJsonKeys.KEY_RETRY_COUNT)) {
                    realtimeGPSConfig.setRetryCount(
                            Integer.valueOf(json.getString(RealtimeGPSConstants.RealtimeGPSConfigJsonKeys.KEY_RETRY_COUNT))
                    );
                } else return null;
                return realtimeGPSConfig;
            } else {
                // Reached when gpsIntervalSecs is missing; the check on that key guards all the
                // others.
                return null;
            }
        } catch (Exception e) {
            Logger2.logEntry(true, REALTIMEGPS_CONFIG_H, "parseRealtimeGPSConfiguration",
                    "Exception : " + e.getMessage());
            return null;
        }
    }


    /**
     * Method to set Realtime GPS  configurations.
     */
    public static void setRealtimeGPSConfiguration(Context context, RealtimeGPSConfiguration localConfig) {
        // A null config, such as a failed parse passed in by setRealtimeGPSConfigurationFromJson,
        // is ignored, so the settings already in force stay unchanged.
        if (localConfig != null && context != null) {
            try {
                String configString = new Gson().toJson(localConfig);
                // Mode 1 leaves the cache and the active stored copy unchanged. A second pending
                // save replaces the first, so only the newest one is later promoted.
                if (DEMDrivingEngineManager.getInstance().getEngineMode() == 1) {
                    // Only store the configs as pending; updateRealtimeGPSConfiguration applies them later
                    DataStore.setLatestRealtimeGpsConfiguration(context, configString);
                    Logger2.logEntry(true, REALTIMEGPS_CONFIG_H, "setRealtimeGPSConfiguration", "New Configs Saved");
                    EngineUtils.handleUserLog("setRealtimeGPSConfiguration : New Configs Saved\n", context);
                } else {
                    // Just apply the given Configuration for realtime GPS
                    cachedConfiguration = localConfig;
                    // Persisting the same JSON lets getRealtimeGPSConfiguration rebuild the
                    // settings whenever the static cache is empty, for example after the process
                    // restarts.
                    DataStore.setRealtimeGpsConfiguration(context, configString);
                    Logger2.logEntry(true, REALTIMEGPS_CONFIG_H, "setRealtimeGPSConfiguration", "New Configs applied");
                    Logger2.logEntry(true, REALTIMEGPS_CONFIG_H, "setRealtimeGPSConfiguration", "RealtimeGPS Configuration  set as: " + configString);
                    EngineUtils.handleUserLog("setRealtimeGPSConfiguration : New Configs applied\n", context);
                }
            } catch (Exception e) {
                Logger2.logEntry(true,REALTIMEGPS_CONFIG_H,"setRealtimeGPSConfiguration","JSON exception while fetching details for RealtimeGPS Configuration :"+e.getLocalizedMessage());
            }
        }
    }


    public static void setRealtimeGPSConfigurationFromJson(Context context, String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                // Any validation failure yields null, which setRealtimeGPSConfiguration then
                // ignores.
                setRealtimeGPSConfiguration(context, generateValidRealtimeGPSConfig(context, jsonString));
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.logWithTagAndDetail(REALTIMEGPS_CONFIG_H, "setRealtimeGPSConfiguration", "Exception : " + e.getLocalizedMessage());
            }
        } else {
            Logger2.logWithTagAndDetail(REALTIMEGPS_CONFIG_H, "setRealtimeGPSConfiguration", "Cannot set RealTimeGPS Configuration as it is Empty or NULL");
        }
    }

    /**
     * Expects an envelope of the form {"value": {"utilityText": "<Base64 text>"}}. The decoded
     * text must itself be JSON holding another "value" object with the settings. Returns null for
     * a null context, a missing or null key, bad Base64 or JSON, or a failed field check.
     */
    private static RealtimeGPSConfiguration generateValidRealtimeGPSConfig(Context context, String configJson) {
        Logger2.logWithTagAndDetail(REALTIMEGPS_CONFIG_H, "generateValidRealtimeGPSIntConfig", "start");
        if (context != null) {
            try {
                if (!TextUtils.isEmpty(configJson)) {
                    JSONObject jsonObjMain = new JSONObject(configJson);
                    // A missing "value" key falls through to the final null without any log entry.
                    if (jsonObjMain.has("value")) {
                        if (!jsonObjMain.isNull("value")) {
                            // the value object carries the encoded configuration as utility text
                            JSONObject jsonObjValue = jsonObjMain.getJSONObject("value");
                            if (jsonObjValue.has("utilityText")) {
                                if (!jsonObjValue.isNull("utilityText")) {
                                    String utilityText = jsonObjValue.getString("utilityText");
                                    // utility text is Base64 encoded UTF-8 JSON
                                    JSONObject decodedJson = new JSONObject(new String(Base64.decode(utilityText.getBytes(), Base64.DEFAULT), "UTF-8"));
                                    Logger2.logWithTagAndDetail(REALTIMEGPS_CONFIG_H, "generateValidRealtimeGPSIntConfig", "utilityText = " + decodedJson);
                                    // getJSONObject throws when the decoded JSON lacks an inner
                                    // "value" object, and the catch below turns that into null.
                                    return parseRealtimeGPSConfiguration(decodedJson.getJSONObject("value"));
                                } else
                                    Logger2.logEntry(true, REALTIMEGPS_CONFIG_H, "generateValidRealtimeGPSIntConfig", "KEY_UTILITY_TEXT : value is null");
                            } else
                                Logger2.logEntry(true, REALTIMEGPS_CONFIG_H, "generateValidRealtimeGPSIntConfig", "KEY_UTILITY_TEXT : null");
                        } else
                            Logger2.logEntry(true, REALTIMEGPS_CONFIG_H, "generateValidRealtimeGPSIntConfig", "KEY_VALUE_OBJECT : value is null");
                    }
                }
            } catch (Exception e) {
                Logger2.logEntry(true, REALTIMEGPS_CONFIG_H, "generateValidRealTimeGPSConfig", "Exception : " + e.getMessage());
            }
        } else
            Logger2.logEntry(true, REALTIMEGPS_CONFIG_H, "generateValidRealTimeGPSConfig", "Context null");
        return null;
    }

    /**
     * Method to handling case when new configurations for Realtime GPS  has to be updated during the active trip session
     *
     * @param context : context
     */
    public static void updateRealtimeGPSConfiguration(Context context) {
        // Reads the pending string saved in engine mode 1 and applies it through
        // setRealtimeGPSConfiguration. It then blanks the pending slot so the same settings are
        // not promoted a second time.
        try {
            if (context != null) {
                String configString = DataStore.getLatestRealtimeGpsConfiguration(context);
                if (!TextUtils.isEmpty(configString)) {
                    Logger2.logWithTagAndDetail(REALTIMEGPS_CONFIG_H, "updateRealtimeGPSConfiguration", "Updating the new configuration received during trip!!!");
                    // The pending string was written by Gson from a complete object, so it is read
                    // back without the key checks of parseRealtimeGPSConfiguration.
                    RealtimeGPSConfiguration localConfig = new Gson().fromJson(configString, RealtimeGPSConfiguration.class);
                    setRealtimeGPSConfiguration(context, localConfig);
                    // If the Gson step above throws, this line is skipped. A pending string that
                    // Gson rejects therefore stays stored and is tried again on each call.
                    DataStore.setLatestRealtimeGpsConfiguration(context, "");
                }
            } else {
                Logger2.logEntry(true, REALTIMEGPS_CONFIG_H, "getRealtimeGPSConfiguration", "Context null");
            }
        } catch (Exception e) {
            Logger2.logEntry(true, REALTIMEGPS_CONFIG_H, "getRealtimeGPSConfiguration", "Exception : " + e.getMessage());
        }
    }
}
