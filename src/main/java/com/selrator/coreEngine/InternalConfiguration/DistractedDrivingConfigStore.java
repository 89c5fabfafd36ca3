/*
 * Caches, stores and validates the distracted-driving parameters. Server text enters through the
 * String overload of setDistractedDrivingConfiguration, is checked and decoded by
 * generateValidDistractedDrivingConfig and parseDistractedDrivingConfiguration, and the resulting
 * object is then handled in one of two ways. Either it is applied at once (static cache plus
 * stored copy), or, when the engine mode is 1, it is staged in a separate "latest" slot of
 * DataStore. updateDistractedDrivingConfiguration later applies a staged copy, and
 * getDistractedDrivingConfiguration lazily loads the applied copy from storage into the single
 * static cache. Every method here catches and logs its own exceptions, so bad input is logged
 * rather than thrown to the caller.
 */
package com.selrator.coreEngine.InternalConfiguration;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.Logger2;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Class for access and storage of DistractedDrivingConfiguration
 */
public class DistractedDrivingConfigStore {

    /**
     * Process-wide cache shared by all static methods here; it stays null until the first
     * getDistractedDrivingConfiguration call or until an applied (non-staged) set assigns it.
     */
    private static DistractedDrivingConfiguration mDistractedDrivingConfigurationObj;

    /**
     * Function to return the cached configuration, loading it from storage on first use.
     *
     * @return distracted driving configuration object
     */
    public static DistractedDrivingConfiguration
    getDistractedDrivingConfiguration(Context context) {
        // The defaults are assigned before any loading, so they are what gets cached and returned
        // in several cases: a null context, nothing stored, stored text "{}", or a parse
        // exception. Because the field is then non-null, later calls never retry the storage read.
        if (mDistractedDrivingConfigurationObj == null) {
            mDistractedDrivingConfigurationObj = new DistractedDrivingConfiguration();
            try {
                if (context != null) {
                    String details = DataStore.getDistractedDrivingConfiguration(context);
                    if (!TextUtils.isEmpty(details)) {
                        // Parsing into a JSONObject first rejects text that is not a JSON object,
                        // since the exception goes to the catch with the defaults already cached.
                        // It also lets an empty object be skipped by the length check.
                        JSONObject jsonObj = new JSONObject(details);
                        if (jsonObj.length() > 0) {
                            Gson gson = new Gson();
                            // Gson builds the object through the no-argument constructor, so any
                            // field missing from the stored JSON keeps its default, e.g. stored
                            // {"sampleFrequencyHz":2} yields 30, 0.6, 2 and 3.5.
                            mDistractedDrivingConfigurationObj = gson.fromJson(jsonObj.toString(),
                                    DistractedDrivingConfiguration.class);
                            Logger2.logWithTagAndDetail("DISTDRVNG_CONFIG_H", "getDistractedDrivingConfiguration",
                                    "DistractedDrivingConfiguration object fetched. Contents: " + mDistractedDrivingConfigurationObj.toString());
                        }
                    }
                } else {
                    Logger2.logWithTagAndDetail("DISTDRVNG_CONFIG_H", "getDistractedDrivingConfiguration",
                            "Context null");
                }
            } catch (Exception e) {
                Logger2.logWithTagAndDetail("DISTDRVNG_CONFIG_H", "getDistractedDrivingConfiguration",
                        "Exception : " + e.getMessage());
            }
        }
        return mDistractedDrivingConfigurationObj;
    }

    /**
     * Function to parse the distracted driving values
     *
     * @param distractedDrivingObject
     * @return the parsed configuration, or null if a value is missing or invalid
     */
    private static DistractedDrivingConfiguration parseDistractedDrivingConfiguration(JSONObject distractedDrivingObject) {
        // This local variable shadows the static cache, so parsing builds a fresh object and never
        // changes what getDistractedDrivingConfiguration returns.
        DistractedDrivingConfiguration mDistractedDrivingConfigurationObj = null;
        try {
            // All four keys are required: the first missing one returns null, so a partial payload
            // is rejected outright rather than mixed with defaults. The integer fields are read as
            // strings and rounded, e.g. "29.5" becomes 30 and "2.4" becomes 2.
            if (distractedDrivingObject.has("mergeMovementBaselineSeconds")) {
                mDistractedDrivingConfigurationObj = new DistractedDrivingConfiguration();
                mDistractedDrivingConfigurationObj.setMergeMovementBaselineSeconds(
                        Math.round(Float.valueOf(distractedDrivingObject
                                .getString("mergeMovementBaselineSeconds"))));
            } else {
                return null;
            }
            if (distractedDrivingObject.has("angleChangeThresholdRadians")) {

                mDistractedDrivingConfigurationObj.setAngleChangeThresholdRadians(Double
                        .valueOf(distractedDrivingObject
                                .getString("angleChangeThresholdRadians")));

            } else {
                return null;
            }
            if (distractedDrivingObject.has("sampleFrequencyHz")) {

                mDistractedDrivingConfigurationObj.setSampleFrequencyHz(
                        Math.round(Float.valueOf(distractedDrivingObject
                                .getString("sampleFrequencyHz"))));

            } else {
                return null;
            }
            if (distractedDrivingObject.has("handsFreeThreshold")) {

                mDistractedDrivingConfigurationObj
                        .setHandsFreeThreshold(Double.valueOf(distractedDrivingObject
                                .getString("handsFreeThreshold")));

            } else {
                return null;
            }
        } catch (Exception exception) {
            // A non-numeric value such as "abc" makes valueOf throw NumberFormatException, and any
            // exception discards the partly filled object, so the caller gets null.
            mDistractedDrivingConfigurationObj = null;
            Logger2.logEntry(true, "DISTDRVNG_CONFIG_H",
                    "parseDistractedDrivingConfiguration",
                    "Exception : " + exception.getMessage());
        }
        return mDistractedDrivingConfigurationObj;
    }

    /**
     * Function to set the configuration values.
     *
     * @param configuration distracted driving configuration object
     */
    public static void
    setDistractedDrivingConfiguration(Context context, DistractedDrivingConfiguration
            configuration) {
        // A null configuration or null context makes the call a no-op with no log.
        if ((configuration != null) && (context != null)) {
            try {
                Gson gson = new Gson();
                // Serializing with Gson keeps the stored text in the same field-name layout that
                // getDistractedDrivingConfiguration and updateDistractedDrivingConfiguration read
                // back with Gson.
                String config = gson.toJson(configuration);
                // In engine mode 1 the configuration is only staged in the "latest" slot and the
                // cache is left untouched, so the values in use do not change until
                // updateDistractedDrivingConfiguration applies it. In any other mode the cache and
                // the applied stored copy are both replaced at once.
                if (DEMDrivingEngineManager.getInstance().getEngineMode() == 1) {
                    DataStore.setLatestDistractedDrivingConfiguration(context, config);
                    Logger2.logEntry(true, "DISTDRVNG_CONFIG_H", "setDistractedDrivingConfiguration",
                            "New Configs Saved");
                    EngineUtils.handleUserLog("setDistractedDrivingConfiguration : New Configs Saved\n", context);
                } else {
                    // The cache is set before storing, so within this process the new values take
                    // effect even if the DataStore write throws.
                    mDistractedDrivingConfigurationObj = configuration;
                    DataStore.setDistractedDrivingConfiguration(context, config);
                    Logger2.logEntry(true, "DISTDRVNG_CONFIG_H", "setDistractedDrivingConfiguration",
                            "New Configs applied");
                    Logger2.logWithTagAndDetail("DISTDRVNG_CONFIG_H", "setDistractedDrivingConfiguration",
                            "DistractedDriving configuration set as: " + config);
                    EngineUtils.handleUserLog("setDistractedDrivingConfiguration : New Configs applied\n", context);
                }
            } catch (Exception exception) {
                Logger2.logEntry(true, "DISTDRVNG_CONFIG_H",
                        "setDistractedDrivingConfiguration",
                        "JSON exception while fetching details for DistractedDriving Configuration :" +
                                exception.getLocalizedMessage());
            }
        }
    }

    /**
     * Function to set DistractedDriving configurations.
     *
     * @param info Contains the DistractedDriving configuration information
     */
    public static void setDistractedDrivingConfiguration(Context context, String info) {
        // Only a non-null result of validation reaches the object overload, so an invalid payload
        // leaves both the current configuration and any staged one untouched.
        if (!TextUtils.isEmpty(info)) {
            try {
                DistractedDrivingConfiguration validDistractedDrivingConfig = generateValidDistractedDrivingConfig
                        (context, info);
                if (validDistractedDrivingConfig != null) {
                    setDistractedDrivingConfiguration(context, validDistractedDrivingConfig);
                }
            } catch (Exception exception) {
                Logger2.logWithTagAndDetail("DISTDRVNG_CONFIG_H",
                        "setDistractedDrivingConfiguration",
                        "Exception : " + exception.getLocalizedMessage());
            }
        } else {
            Logger2.logWithTagAndDetail("DISTDRVNG_CONFIG_H",
                    "setDistractedDrivingConfiguration",
                    "Cannot set DistractedDriving Configuration as it is " +
                            "Empty " +
                            "or NULL");
        }
    }

    /**
     * function to validate the configuration text received as Response
     * from the server and map it into a DistractedDrivingConfiguration object
     *
     * @param gsonResponse
     * @return DistractedDrivingConfiguration object, or null if invalid
     */
    private static DistractedDrivingConfiguration generateValidDistractedDrivingConfig(Context context, String gsonResponse) {
        // Expects a whole utility-text entry from the consolidated response: an object whose
        // "value" object holds a Base64 "utilityText". The decoded UTF-8 text is itself JSON, and
        // its own "value" object carries the four parameters. Every failure path returns null.
        Logger2.logWithTagAndDetail("DISTDRVNG_CONFIG_H",
                "generateValidDistractedDrivingIntConfig", "start");
        try {
            if (context != null) {

                if (!TextUtils.isEmpty(gsonResponse)) {
                    // If the outer object has no "value" key at all, control skips this branch and
                    // reaches the final return null without a specific log message.
                    JSONObject collisionUtilityInformationObject = new JSONObject(gsonResponse);
                    //getting value object
                    if (collisionUtilityInformationObject.has("value")) {
                        JSONObject valueObject;
                        if (!collisionUtilityInformationObject.isNull("value")) {
                            valueObject =
                                    collisionUtilityInformationObject.getJSONObject("value");
                        } else {
                            Logger2.logEntry(true, "DISTDRVNG_CONFIG_H",
                                    "generateValidDistractedDrivingIntConfig",
                                    "KEY_VALUE_OBJECT : value is null");
                            return null;
                        }

                        //get utility text
                        JSONObject collisionUtilityTextInformationObject;
                        if (valueObject.has("utilityText")) {
                            if (!valueObject.isNull("utilityText")) {
                                String utilityTextValue =
                                        valueObject.getString("utilityText");
                                // The decoded bytes are read as UTF-8 and must form a JSON object;
                                // otherwise the JSONException goes to the catch and the method
                                // returns null.
                                String utilityText = new String(Base64.decode(utilityTextValue
                                        .getBytes(), Base64.DEFAULT), "UTF-8");
                                collisionUtilityTextInformationObject = new JSONObject(utilityText);
                                Logger2.logWithTagAndDetail("DISTDRVNG_CONFIG_H",
                                        "generateValidDistractedDrivingIntConfig",
                                        "utilityText = " +
                                                collisionUtilityTextInformationObject);
                            } else {
                                Logger2.logEntry(true, "DISTDRVNG_CONFIG_H",
                                        "generateValidDistractedDrivingIntConfig",
                                        "KEY_UTILITY_TEXT : value is null");
                                return null;
                            }
                        } else {
                            Logger2.logEntry(true, "DISTDRVNG_CONFIG_H",
                                    "generateValidDistractedDrivingIntConfig",
                                    "KEY_UTILITY_TEXT : null");
                            return null;
                        }
                        // The parameters sit one level deeper, under the decoded text's own
                        // "value" key; getJSONObject throws if it is missing, which the catch
                        // turns into null.
                        return parseDistractedDrivingConfiguration(collisionUtilityTextInformationObject.getJSONObject("value"));
                    }

                }
            } else {
                Logger2.logEntry(true, "DISTDRVNG_CONFIG_H",
                        "generateValidDistractedDrivingConfig", "Context null");
            }
        } catch (Exception exception) {
            Logger2.logEntry(true, "DISTDRVNG_CONFIG_H",
                    "generateValidDistractedDrivingConfig", "Exception : " +
                            exception.getMessage());
        }
        return null;
    }

    /**
     * Function to update the DistractedDriving configuration.
     */
    public static void updateDistractedDrivingConfiguration(Context context) {
        // Applies a configuration staged by setDistractedDrivingConfiguration in engine mode 1,
        // and does nothing when the staged slot is empty.
        try {
            if (context != null) {
                String latestDistractedDrivingConfiguration =
                        DataStore.getLatestDistractedDrivingConfiguration(context);
                // An empty string means nothing is staged; clearStoredConfigs in
                // InternalConfigurationManager uses the same test before calling here.
                if (!TextUtils.isEmpty(latestDistractedDrivingConfiguration)) {
                    Logger2.logWithTagAndDetail("DISTDRVNG_CONFIG_H",
                            "updateDistractedDrivingConfiguration",
                            "Updating the new configuration received during trip!!!");
                    Gson gson = new Gson();
                    DistractedDrivingConfiguration setconfig = gson.fromJson(latestDistractedDrivingConfiguration,
                            DistractedDrivingConfiguration.class);
                    setDistractedDrivingConfiguration(context, setconfig);
                    // The staged slot is emptied only after the set call returns; if fromJson
                    // throws, the catch skips this line and the staged text remains for the next
                    // attempt.
                    DataStore.setLatestDistractedDrivingConfiguration(context, "");
                }
            } else {
                Logger2.logEntry(true, "DISTDRVNG_CONFIG_H",
                        "getDistractedDrivingConfiguration", "Context null");
            }
        } catch (Exception e) {
            Logger2.logEntry(true, "DISTDRVNG_CONFIG_H",
                    "getDistractedDrivingConfiguration",
                    "Exception : " + e.getMessage());
        }
    }
}
