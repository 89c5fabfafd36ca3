/*
 * Fetches the consolidated engine configuration from a remote service and hands each part to its
 * feature's configuration manager. fetchConfig decides whether to fetch now; if so, a background
 * thread checks client details and credentials, and requestConfiguration sends the authenticated
 * request. On success, saveConfigurations uses parseConfigurationMap to pick out one JSON string
 * per configuration type, passes each to its manager, and stores the server timestamp that the
 * next request sends back. When a fetch is not allowed, clearStoredConfigs applies configurations
 * staged earlier instead. All methods work on the context given to the constructor.
 */
package com.selrator.coreEngine.InternalConfiguration;

import android.content.Context;
import android.text.TextUtils;

import com.selrator.coreEngine.beans.DEMError;
import com.selrator.coreEngine.upload.model2.ClientDetails;
import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.datastore.DataStore;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.http.EngineUtils;
import com.selrator.coreEngine.http.ErrorManager;
import com.selrator.coreEngine.http.HttpRequestExecutor;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.http.PrivatePreferenceHelper;
import com.selrator.coreEngine.logconfig.LoggingConfigManager;
import com.selrator.coreEngine.realtimegps.config.RealtimeGPSConfigManager;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternalConfigurationManager {

    /**
     * Log tag used by every log call in this class.
     */
    private static final String CLASS_NAME = "CON_CONFIG_MGR";

    // context
    private Context context;

    /**
     * public parameterized constructor
     *
     * @param context
     */
    public InternalConfigurationManager(final Context context) {
        // The context is kept for the object's lifetime; fetchConfig checks it for null before any
        // other method here is reached.
        this.context = context;
    }

    /**
     * this method will validate the context and initiate content fetch if context is valid
     *
     * @param isConfigUpdateTriggeredFromSDKInit true to fetch regardless of interval and network state
     */
    public void fetchConfig(final boolean isConfigUpdateTriggeredFromSDKInit) {
        if (null != context) {
            // A call from SDK initialization always fetches; otherwise both the interval and
            // network checks must pass, and if either fails the staged configurations are applied
            // instead of fetching.
            if (isConfigUpdateTriggeredFromSDKInit || canFetchConfig()) {
                // The request runs on a new thread because Android does not allow network calls on
                // the main thread. fetchConfig therefore returns before the fetch ends, and
                // results surface only through logs, stored configurations and ErrorManager.
                new Thread(new Runnable() {
                    @Override public void run() {
                        ClientDetails clientDetails =
                                DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails();
                        // Missing client details or an empty scope token end the thread with a log
                        // and no published error.
                        if (clientDetails == null) {
                            Logger2.logEntry(true, CLASS_NAME, "fetchConfig",
                                    "DEMClientDetails is NULL. Configuration can't be fetched.");
                            return;
                        }
                        String validScopeToken = clientDetails.getScopeToken();
                        if (TextUtils.isEmpty(validScopeToken)) {
                            Logger2.logEntry(true, CLASS_NAME, "fetchConfig",
                                    "ScopeToken is Empty or NULL."
                                            + " Configuration can't be fetched.");
                            return;
                        }
                        // When any of the three credential values is empty, the thread ends
                        // without a request and without any log.
                        if (hasClientCredentials()) {
                            Logger2.logEntry(true, CLASS_NAME, "fetchConfig",
                                    "Calling getConsolidatedResponse, credentials set.");
                            HttpRequestExecutor.Response2 response =
                                    requestConfiguration(validScopeToken);
                            // Success needs both the success flag and a non-empty body, since
                            // saveConfigurations parses the body as JSON.
                            if (response != null && response.isSuccess() && !TextUtils.isEmpty(
                                    response.message)) {
                                Logger2.logEntry(true, CLASS_NAME, "fetchConfig",
                                        "API call successful. Response received!");
                                saveConfigurations(response);
                            } else if (response != null && response.statusCode == 429) {
                                Logger2.logEntry(true, CLASS_NAME, "fetchConfig",
                                        "The maximum limit of requests are exceeding");
                                EngineUtils.handleUserLog(CLASS_NAME
                                        + "The maximum limit of requests are exceeding", context);
                            } else if (response != null && response.statusCode == 999) {
                                Logger2.logEntry(true, CLASS_NAME, "fetchConfig",
                                        "Error in fetching." + " No " + "network");
                                EngineUtils.handleUserLog("Error in fetching due to network "
                                        + "unavailability. ", context);
                            } else if (response != null && response.statusCode == 1) {
                                Logger2.logEntry(true, CLASS_NAME, "fetchConfig",
                                        "Error in fetching config" + response.message + ","
                                                + response.message);
                                EngineUtils.handleUserLog("Error in fetching config "
                                        + response.message + "," + response.message, context);
                            } else {
                                // Every other outcome, including a null response, is published to
                                // ErrorManager as a credentials error. It carries the server
                                // status and message, or 0 and "Response is null" when there was
                                // no response.
                                DEMError demError = new DEMError(
                                        "ErrorInvalidCustomerCredentials", 40002,
                                        "Server encountered an error due to invalid customer app "
                                                + "information");
                                if (response != null) {
                                    demError.addAdditionalInfo("ServerErrorCode", response.statusCode);
                                    demError.addAdditionalInfo("ServerErrorDescription", response.message);
                                    Logger2.logWithTagAndDetail(CLASS_NAME, "fetchConfig",
                                            "Server encountered an unknown error. Result : " + response.message +
                                            ", response code :" + response.statusCode);
                                } else {
                                    demError.addAdditionalInfo("ServerErrorCode", 0);
                                    demError.addAdditionalInfo("ServerErrorDescription", "Response is null");
                                    Logger2.logEntry(true, CLASS_NAME, "fetchConfig",
                                            "Server encountered an unknown error. ");
                                }
                                ErrorManager.getInstance().publishError(demError);
                            }
                        }
                    }
                }).start();
            } else {
                // Applies any configurations staged earlier, so they still take effect on calls
                // that skip the network fetch.
                clearStoredConfigs();
            }
        } else {
            Logger2.logWithTagAndDetail(CLASS_NAME, "fetchConfig",
                    "Failure in configuration fetch, " + "Context is NULL");
        }
    }

    /**
     * This flag will be checked to determine if configuration fetch can be initiated
     *
     * @return true if the update interval has elapsed and the network is available, else false
     */
    private boolean canFetchConfig() {

        // The && short-circuits, so network availability is checked only once the update interval
        // has elapsed.
        boolean canFetch =
                EngineUtils.hasIntervalElapsed(context) && EngineUtils.isNetworkAvailable(context);
        return canFetch;
    }

    /**
     * Before configuration fetch request, client credentials set by CA will be validated.
     *
     * @return true if customer Id, App Id, and App Version are set, else false
     */
    private boolean hasClientCredentials() {
        // Client details are fetched again for each key, which relies on fetchConfig having
        // already checked they are non-null. The three keys become the customerId, appId and
        // appVersion headers in requestConfiguration.
        boolean valid = !TextUtils.isEmpty(
                DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails().getSecondaryKey())
                && !TextUtils.isEmpty(
                DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails().getTertiaryKey())
                && !TextUtils.isEmpty(
                DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails().getQuaternaryKey());

        return valid;
    }

    /**
     * This method will hit the service to load the configuration data.
     *
     * @return the service response
     */
    private HttpRequestExecutor.Response2 requestConfiguration(final String scopeToken) {
        // http service URL
        final String serviceUrl;
        // Developer mode selects the staging endpoint, otherwise the production endpoint; both get
        // the same headers.
        boolean isDevModeEnabled = ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled();
        if (isDevModeEnabled) {
            serviceUrl = "https://api-staging.telematics.example/engineapi/v1/configuration";
        } else {
            serviceUrl = "https://api.telematics.example/engineapi/v1/configuration";
        }
        HttpRequestExecutor.Response2 requestResponse = null;
        HttpRequestExecutor.RequestConfig requestConfig =
                new HttpRequestExecutor.RequestConfig(serviceUrl);

        ClientDetails clientDetails = DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails();
        requestConfig.addHeader("customerId", clientDetails.getSecondaryKey());

        requestConfig.addHeader("appId", clientDetails.getTertiaryKey());
        requestConfig.addHeader("appVersion", clientDetails.getQuaternaryKey());


        requestConfig.addHeader("sdkVersion", CoreConstants.SDK_VERSION);
        // The scope token already checked in fetchConfig is sent as a bearer token in the
        // Authorization header.
        requestConfig.addHeader("Authorization", "Bearer " + scopeToken);
        requestConfig.addHeader("deviceId", clientDetails.getDeviceId());

        long ARITY_TIME_STAMP = DataStore.getConsolidatedApiTimeStamp(context);

        // The stored timestamp is 0 until saveConfigurations stores one from a response. So the
        // first request goes without a timeStamp header, and later ones send the last value the
        // server returned.
        if (ARITY_TIME_STAMP != 0) {
            requestConfig.addHeader("timeStamp",
                    String.valueOf(ARITY_TIME_STAMP));
        }

        Logger2.logWithTagAndDetail(CLASS_NAME,"getConsolidatedResponse",
                "Headers are set, now calling executeServiceRequest");
        // creating the service
        HttpRequestExecutor serviceRequest = new HttpRequestExecutor(context, requestConfig);
        // calling the service to get the response
        requestResponse = serviceRequest.executeWithRetry(3);

        // fetchConfig checks this response for null before reading any field of it.
        return requestResponse;
    }

    private void saveRecentResponse(String response) {
        // Keeps the raw response body in a private preference file only when it is non-empty;
        // saveConfigurations calls this only in developer mode.
        if (!EngineUtils.isEmpty(response)) {
            PrivatePreferenceHelper.putPrivatePreference(context, "eapi_response_pref_file",
                    "recentEApiResponse", response);
        }
    }

    /**
     * apply or save the configurations contained in the response
     *
     */
    private void saveConfigurations(HttpRequestExecutor.Response2 response) {
        // Types are applied in a fixed order: internal, collision, distracted driving, HFD,
        // logging, then realtime GPS. Each manager receives the whole JSON entry for its type.
        final String KEY_TIME_STAMP = "timeStamp";

        /**
         * temporary map keys, one per configuration type
         */
        final String MAP_KEY_INTERNAL_CONFIG = "MapKeyInternalConfiguration";
        // These key strings must equal the literal keys that parseConfigurationMap puts into the
        // map, because dispatch is by containsKey and a mismatch would skip that configuration
        // type without any log.
        final String MAP_KEY_COLLISION_CONFIG = "MapKeyCollisionConfiguration";
        final String MAP_KEY_DISTRACTED_CONFIG = "MapKeyDistractedConfiguration";
        final String MAP_KEY_HFD_CONFIG = "MapKeyHFDConfiguration";
        final String MAP_KEY_LOG_CONFIG = "MapKeyLogConfiguration";
        final String MAP_KEY_REALTIME_GPS_CONFIG = "MapKeyRealtimeGPSConfiguration";
        // Parse configurationMap
        HashMap<String, String> configurationMap = parseConfigurationMap(response);

        // An empty map skips all managers but still reaches the timestamp step below. This
        // happens, for example, with a response holding only a timestamp or only entries whose
        // status codes fail.
        if (!configurationMap.isEmpty()) {
            Logger2.logWithTagAndDetail(CLASS_NAME,"setConfigurations",
                    "Nodes other than timestamp are present" + " in response, saving respective configs");

            // Apply or save configuration according to driving status
            if (configurationMap.containsKey(MAP_KEY_INTERNAL_CONFIG)) {

                InternalConfigManager.setInternalConfigurationFromJson(context,
                        configurationMap.get(MAP_KEY_INTERNAL_CONFIG), true);
            }
            if (configurationMap.containsKey(MAP_KEY_COLLISION_CONFIG)) {
                CollisionConfigManager.setCollisionConfiguration(context,
                        configurationMap.get(MAP_KEY_COLLISION_CONFIG));
            }
            if (configurationMap.containsKey(MAP_KEY_DISTRACTED_CONFIG)) {
                // Receives the full utility-text entry, which DistractedDrivingConfigStore decodes
                // from its Base64 utilityText.
                DistractedDrivingConfigStore.setDistractedDrivingConfiguration(context,
                        configurationMap.get(MAP_KEY_DISTRACTED_CONFIG));
            }
            if (configurationMap.containsKey(MAP_KEY_HFD_CONFIG)) {
                HfdConfigManager.INSTANCE
                        .setConfigurationFromJson(context,
                                configurationMap.get(MAP_KEY_HFD_CONFIG));
            }
            if (configurationMap.containsKey(MAP_KEY_LOG_CONFIG)) {
                LoggingConfigManager.INSTANCE
                        .saveLoggingConfiguration(context,
                                configurationMap.get(MAP_KEY_LOG_CONFIG));
            }
            if (configurationMap.containsKey(MAP_KEY_REALTIME_GPS_CONFIG)) {
                RealtimeGPSConfigManager.setRealtimeGPSConfigurationFromJson(context,
                        configurationMap.get(MAP_KEY_REALTIME_GPS_CONFIG));
            }

            // Persist response only in developer mode
            if (ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()) {
                saveRecentResponse(response.message);
            }
            configurationMap.clear();
        }
        // Persisting timestamp
        try {
            // A missing or null timeStamp leaves the stored value unchanged, and a malformed body
            // is only logged.
            JSONObject resObj = new JSONObject(response.message);
            // getting the timeStamp for next API call
            if (hasNonNullKey(resObj, KEY_TIME_STAMP)) {
                long longTimeStamp = resObj.getLong(KEY_TIME_STAMP);
                Logger2.logWithTagAndDetail(CLASS_NAME,"setConfigurations",
                        "Fetch timestamp: " + EngineUtils.formatTime(longTimeStamp, "yyyy-MM-dd'T'HH:mm:ss"
                                + ".SSSZZZZZ"));
                // This value becomes the timeStamp header of the next requestConfiguration call.
                DataStore.setConsolidatedApiTimeStamp(context, longTimeStamp);
            }
        } catch (JSONException jsonException) {
            Logger2.logEntry(true, CLASS_NAME, "setConfigurations",
                    "Exception: " + jsonException.getLocalizedMessage());
        }
    }

    private HashMap<String, String> parseConfigurationMap(HttpRequestExecutor.Response2 response) {
        // Maps the fixed keys used in saveConfigurations to each chosen entry's full JSON text. A
        // JSONException stops parsing but still returns whatever was collected before it.
        HashMap<String, String> configurationMap = new HashMap<>();
        // consolidated response string keys
        final String KEY_INTERNAL_CONFIGURATION_ARRAY = "configuration";
        final String KEY_UTILITY_TEXTS = "utilityTexts";
        final String KEY_VALUE_OBJECT = "value";
        final String KEY_UTILITY_TYPE = "utilityType";
        final String KEY_UTILITY_FILES = "utilityFiles";
        // key to identify utility type
        final String KEY_COLLISION_PARAMETER = "collisionParameters";
        final String KEY_DISTRACTED_DRIVING_PARAMETER = "distractedDrivingParameters";
        final String KEY_HFD_PARAMETER = "hfdParameters";
        final String KEY_LOG_PARAMETER = "logging";
        final String KEY_REALTIME_GPS_PARAMETER = "realtimeGPS";
        JSONArray dataArray;
        JSONObject dataObject;
        try {
            JSONObject resObj = new JSONObject(response.message);
            // check if internal configuration present in the received response
            if (hasNonNullKey(resObj, KEY_INTERNAL_CONFIGURATION_ARRAY)) {
                dataArray = resObj.getJSONArray(KEY_INTERNAL_CONFIGURATION_ARRAY);
                int count = dataArray.length();
                // Every passing entry is stored under the same key, so the last one wins, e.g.
                // entries with codes "700" then "701" leave the second entry in the map.
                for (int i = 0; i < count; i++) {
                    dataObject = dataArray.getJSONObject(i);
                    // Skip configurations whose custom status is not successful
                    if (!isCustomStatusSuccessful(dataObject)) {
                        continue;
                    }

                    String configString = dataObject.toString();
                    if (!configString.isEmpty()) {
                        configurationMap.put("MapKeyInternalConfiguration", configString);
                    }
                }
            }
            // check if utility text present in the received response
            if (hasNonNullKey(resObj, KEY_UTILITY_TEXTS)) {
                dataArray = resObj.getJSONArray(KEY_UTILITY_TEXTS);
                int count = dataArray.length();
                for (int i = 0; i < count; i++) {
                    dataObject = dataArray.getJSONObject(i);
                    // Skip utilities whose custom status is not successful
                    if (!isCustomStatusSuccessful(dataObject)) {
                        continue;
                    }
                    // The whole entry, including customStatus and value, is stored, not just its
                    // value object.
                    String configString = dataObject.toString();
                    if (hasNonNullKey(dataObject, KEY_VALUE_OBJECT)) {
                        if (hasNonNullKey(dataObject.getJSONObject(KEY_VALUE_OBJECT),
                                KEY_UTILITY_TYPE)) {
                            // The utilityType chooses the map key, e.g.
                            // "distractedDrivingParameters" goes to MapKeyDistractedConfiguration.
                            // An unrecognized type is ignored, and a later entry of the same type
                            // replaces an earlier one.
                            String utilityType =
                                    dataObject.getJSONObject(KEY_VALUE_OBJECT).getString(KEY_UTILITY_TYPE);
                            if (KEY_COLLISION_PARAMETER.equals(utilityType)) {
                                configurationMap.put("MapKeyCollisionConfiguration", configString);
                            }
                            utilityType = dataObject.getJSONObject(KEY_VALUE_OBJECT)
                                    .getString(KEY_UTILITY_TYPE);
                            if (KEY_DISTRACTED_DRIVING_PARAMETER.equals(utilityType)) {
                                configurationMap.put("MapKeyDistractedConfiguration", configString);
                            }
                            utilityType = dataObject.getJSONObject(KEY_VALUE_OBJECT)
                                    .getString(KEY_UTILITY_TYPE);
                            if (KEY_HFD_PARAMETER.equals(utilityType)) {
                                configurationMap.put("MapKeyHFDConfiguration", configString);
                            }
                            utilityType = dataObject.getJSONObject(KEY_VALUE_OBJECT)
                                    .getString(KEY_UTILITY_TYPE);
                            if (KEY_LOG_PARAMETER.equals(utilityType)) {
                                configurationMap.put("MapKeyLogConfiguration", configString);
                            }
                            utilityType = dataObject.getJSONObject(KEY_VALUE_OBJECT)
                                    .getString(KEY_UTILITY_TYPE);
                            if (KEY_REALTIME_GPS_PARAMETER.equals(utilityType)) {
                                configurationMap.put("MapKeyRealtimeGPSConfiguration", configString);
                            }
                        }
                    }


                }
            }

            hasNonNullKey(resObj, KEY_UTILITY_FILES);
        } catch (JSONException e) {
            Logger2.logEntry(true, CLASS_NAME, "generateListOfAvailableConfigsInResponse",
                    e.getLocalizedMessage());
        }
        return configurationMap;
    }

    /**
     * Returns true only when customStatus is a non-null object with a non-null code that passes
     * isSuccessCustomCode. A missing customStatus or code, or a customStatus that is not an object
     * (via the JSONException), all count as failure.
     */
    private boolean isCustomStatusSuccessful(JSONObject dataObject) {
        try{
            if (hasNonNullKey(dataObject, "customStatus")) {
                JSONObject customStatus = dataObject.getJSONObject("customStatus");
                // Discard the configuration if customStatusCode other than successful is returned
                if (hasNonNullKey(customStatus, "code")) {
                    // getString coerces a numeric code, so both 700 and "700" are read as the
                    // string "700".
                    String customStatusCode = customStatus.getString("code");
                    if (!isSuccessCustomCode(customStatusCode)) {
                        Logger2.logWithTagAndDetail(CLASS_NAME,"isCustomStatusSuccessful",
                                "Attention! Custom status pointing" + " to failure, retaining previous " +
                                        "config. CustomStatusCode : " + customStatusCode);
                    } else {
                        return true;
                    }
                }
            }
        } catch (JSONException jsonException) {
            Logger2.logEntry(true, CLASS_NAME, "isCustomStatusSuccessful",
                    "Exception: " + jsonException.getLocalizedMessage());
        }
        return false;
    }

    /**
     * In org.json, isNull is true both for an absent key and for an explicit JSON null, so this
     * returns true only for a present, non-null value, e.g. {"a":null} gives false for "a".
     */
    private boolean hasNonNullKey(JSONObject resObj, String key) {
        boolean hasKey = false;
        if (!resObj.isNull(key) && resObj.has(key)) {
            return true;
        }
        return hasKey;
    }

    // Successful custom status codes are three digits starting with 7
    private boolean isSuccessCustomCode(final String code) {
        // The \A and \z anchors tie the match to the whole string, so "700" and "799" pass while
        // "70", "7000", " 700" and "800" fail.
        return Pattern.matches("\\A7\\d\\d\\z", code);
    }

    /**
     * This method will apply the latest configurations saved earlier, where present
     *
     */
    private void clearStoredConfigs() {
        //for Internal Configuration
        if (!DataStore.getLatestInternalConfiguration(context).equals("")) {
            // Each configuration type has its own staged "latest" slot, and only a non-empty slot
            // triggers that manager's update. For distracted driving, that update applies the
            // staged object and then empties the slot; nothing here deletes a slot directly.
            InternalConfigManager.updateInternalConfiguration(context);
        }
        //for Collision Configuration
        if (!DataStore.getLatestCollisionConfiguration(context).equals("")) {
            CollisionConfigManager.updateCollisionConfiguration(context);
        }
        //for Distracted Driving Configuration
        if (!DataStore.getLatestDistractedDrivingConfiguration(context).equals("")) {
            DistractedDrivingConfigStore.updateDistractedDrivingConfiguration(context);
        }
        //for HFD Configuration
        if (!DataStore.getLatestHfdConfiguration(context).isEmpty()) {
            HfdConfigManager.INSTANCE.updateConfiguration(context);
        }
        //for Logging Configuration
        if (!DataStore.getLatestLoggingConfiguration(context).isEmpty()) {
            LoggingConfigManager.INSTANCE.updateLoggingConfiguration(context);
        }

        //for Realtime GPS Configuration
        if (!DataStore.getLatestRealtimeGpsConfiguration(context).equals("")) {
            RealtimeGPSConfigManager.updateRealtimeGPSConfiguration(context);
        }
    }
}
