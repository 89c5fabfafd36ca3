package com.selrator.coreEngine.datastore;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.selrator.coreEngine.configuration.ConfigurationValidator;
import com.selrator.coreEngine.http.Logger2;
import com.selrator.coreEngine.http.PreferenceHelper;
import com.selrator.coreEngine.http.PrivatePreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stores SDK state and configuration in the application's shared preferences.
 */

public class DataStore {

    /**
     * Preference file name shared by the unuploaded trip list; it is kept apart from the default
     * preferences that PreferenceHelper uses.
     */
    private static final String RAW_DATA_TRIP_LIST_PREF = "raw_data_trip_list_pref";
    /**
     * Holds a single comma-joined string of trip ids, for example "t1,t2,t3", and not a string
     * set.
     */
    private static final String UNUPLOADED_RAW_DATA_TRIP_LIST = "unuploaded_raw_data_trip_list";
    /**
     * Preference file name grouping the drive detection, stop reason and trip list values,
     * separate from the default preferences.
     */
    private static final String RESEARCH_DATA_PREF = "research_data_pref";
    private static final String CURRENT_DRIVE_DETECTION_INFO = "current_drive_detection_info";
    private static final String TRIP_STOP_REASON = "trip_stop_reason";
    private static final String UNPROCESSED_TRIP_INFO_LIST = "unprocessed_trip_info_list";
    private static final String INVALID_TRIP_INFO_LIST = "invalid_trip_info_list";
    private static final String FALSE_DRIVE_DETECTION_INFO_LIST = "false_drive_detection_info_list";
    private static final String FALSE_DRIVE_DETECTION_REASON = "false_drive_detection_reason";
    private static final String UserId = "UserId";
    private static final String DeviceId = "DeviceId";
    private static final String ScopeToken = "ScopeToken";
    private static final String CustomerId = "CustomerId";
    private static final String AppId = "AppId";
    private static final String AppVersion = "AppVersion";
    private static final String TripId = "TripId";
    private static final String PrefTimeZone = "PrefTimeZone";
    private static final String PrefTimeZoneRawOffset = "PrefTimeZoneRawOffset";
    private static final String InternalConfigurationDev = "InternalConfigurationDev";
    private static final String HFDConfigurationDev = "HFDConfigurationDev";
    private static final String LoggingConfigurationDev = "LoggingConfigurationDev";
    private static final String DistractedDrivingConfigurationDev = "DistractedDrivingConfigurationDev";
    private static final String RealtimeGPSConfigurationDev = "RealtimeGPSConfigurationDev";
    private static final String CollisionConfigurationDev = "CollisionConfigurationDev";
    private static final String LatestInternalConfigurationDev = "LatestInternalConfigurationDev";
    private static final String LatestHFDConfigurationDev = "LatestHFDConfigurationDev";
    private static final String LatestLoggingConfigurationDev = "LatestLoggingConfigurationDev";
    /**
     * The Dev and Prod key pairs let developer mode and production keep separate copies of each
     * configuration, so toggling the mode never overwrites the other copy.
     */
    private static final String LatestDistractedDrivingConfigurationDev =
            "LatestDistractedDrivingConfigurationDev";
    private static final String LatestRealtimeGPSConfigurationDev = "LatestRealtimeGPSConfigurationDev";
    private static final String LatestCollisionConfigurationDev = "LatestCollisionConfigurationDev";
    private static final String InternalConfigurationProd = "InternalConfigurationProd";
    private static final String HFDConfigurationProd = "HFDConfigurationProd";
    private static final String LoggingConfigurationProd = "LoggingConfigurationProd";
    private static final String DistractedDrivingConfigurationProd = "DistractedDrivingConfigurationProd";
    private static final String RealtimeGPSConfigurationProd = "RealtimeGPSConfigurationProd";
    private static final String CollisionConfigurationProd = "CollisionConfigurationProd";
    private static final String LatestInternalConfigurationProd = "LatestInternalConfigurationProd";
    private static final String LatestHFDConfigurationProd = "LatestHFDConfigurationProd";
    private static final String LatestLoggingConfigurationProd = "LatestLoggingConfigurationProd";
    private static final String LatestDistractedDrivingConfigurationProd =
            "LatestDistractedDrivingConfigurationProd";
    private static final String LatestRealtimeGPSConfigurationProd = "LatestRealtimeGPSConfigurationProd";
    private static final String LatestCollisionConfigurationProd = "LatestCollisionConfigurationProd";
    private static final String ReferenceData = "ReferenceData";
    private static final String ApplicationPath = "ApplicationPath";
    /**
     * The field name differs from its stored string "SnoozeReleaseTime"; only the string matters
     * for stored data, so renaming the field is harmless but changing the string orphans existing
     * values.
     */
    private static final String SnSoozeReleaseTime = "SnoozeReleaseTime";
    private static final String LastUpdatedTime = "LastUpdatedTime";
    private static final String ConsolidatedAPITimeStamp = "ConsolidatedAPITimeStamp";
    /**
     * Read with a default of true, so a fresh install reports the SDK as active.
     */
    private static final String activeState = "activeState";
    private static final String LatestUnProcessTrip = "LatestUnProcessTrip";
    private static final String deviceLocale = "deviceLocale";
    private static final String BATT_STATE_AT_DETECTION = "battery_state_on_trip_detect";
    private static final String BATT_STATE_AT_RECORDING = "battery_state_on_trip_start";
    private static final String NOTIFI_PRIORITY_AT_DETECTION = "notifi_priority_at_detection";
    private static final String NOTIFI_PRIORITY_AT_RECORDING = "notifi_priority_at_recording";
    private static final String NOTIFICATION_ALIVE_TIME = "NOTIFICATION_ALIVE_TIME";
    /**
     * Stored in plain default preferences like every other key here.
     */
    private static final String AES_KEY = "aes_key";
    private static final String MaxSpeedReached = "MaxSpeedReached";
    private static final String SDK_VERSION = "sdk_version";
    /**
     * Stored as a string set even though the name suggests a single permission flag.
     */
    private static final String PHONE_STATE = "PhoneStatePermission";
    private static final String BUILD_NUMBER = "BuildNumber";
    private static final String EngineStartedByUser = "EngineStartedByUser";
    private static final String EngineShutdownByUser = "EngineShutdownByUser";
    private static final String IS_COLLISION_SUPPORT_VERIFIED = "IS_COLLISION_SUPPORT_VERIFIED";
    private static final String IS_PHONEMOVEMENT_SUPPORT_VERIFIED = "IS_PHONEMOVEMENT_SUPPORT_VERIFIED";
    private static final String IS_ACCELEROMETER_SENSOR_AVAILABLE = "IS_ACCELEROMETER_SENSOR_AVAILABLE";
    private static final String IS_GYROSCOPE_SENSOR_AVAILABLE = "IS_GYROSCOPE_SENSOR_AVAILABLE";
    private static final String IS_GRAVITY_SENSOR_AVAILABLE = "IS_GRAVITY_SENSOR_AVAILABLE";
    private static final String IS_BAROMETER_SENSOR_AVAILABLE = "IS_BAROMETER_SENSOR_AVAILABLE";

    /**
     * @return returns country centric locale id (formatted ISO 3166 (ISO 3166-1) source
     * data code for the country).
     */

    public static String getDeviceLocale(Context ctx) {
        return PreferenceHelper.getPreference(ctx, deviceLocale, Locale.getDefault().getCountry());
    }

    public static void setDeviceLocale(Context ctx, String locale) {
        PreferenceHelper.putPreference(ctx, deviceLocale, locale);
    }

    public static String getNotifiPriorityAtDetection(Context ctx) {
        return PreferenceHelper.getPreference(ctx, NOTIFI_PRIORITY_AT_DETECTION, "");
    }

    public static void setNotifiPriorityAtDetection(Context ctx, String batteryState) {
        PreferenceHelper.putPreference(ctx, NOTIFI_PRIORITY_AT_DETECTION, batteryState);
    }

    public static String getNotifiPriorityAtRecording(Context ctx) {
        return PreferenceHelper.getPreference(ctx, NOTIFI_PRIORITY_AT_RECORDING, "");
    }

    public static void setNotifiPriorityAtRecording(Context ctx, String batteryState) {
        PreferenceHelper.putPreference(ctx, NOTIFI_PRIORITY_AT_RECORDING, batteryState);
    }

    public static String getBatteryStateOnTripDetect(Context ctx) {
        return PreferenceHelper.getPreference(ctx, BATT_STATE_AT_DETECTION, "");
    }

    public static void setBatteryStateOnTripDetect(Context ctx, String batteryState) {
        PreferenceHelper.putPreference(ctx, BATT_STATE_AT_DETECTION, batteryState);
    }

    public static String getBatteryStateOnTripStart(Context ctx) {
        return PreferenceHelper.getPreference(ctx, BATT_STATE_AT_RECORDING, "");
    }

    public static void setBatteryStateOnTripStart(Context ctx, String batteryState) {
        PreferenceHelper.putPreference(ctx, BATT_STATE_AT_RECORDING, batteryState);
    }

    /**
     * This is getter method to get the unuploaded trip list
     *
     * @param ctx
     */
    public static String getUnUploadedTripList(Context ctx) {
        return PrivatePreferenceHelper.getPrivatePreference(ctx, RAW_DATA_TRIP_LIST_PREF,
                UNUPLOADED_RAW_DATA_TRIP_LIST, "");
    }

    /**
     * This is setter method to set the unUploaded trip in a list.
     *
     * @param ctx
     */
    public static void addUnUploadedTripToList(Context ctx, String unuploadedTripId) {
        String unuploadedTrips = getUnUploadedTripList(ctx);
        StringBuilder sb = new StringBuilder();
        // Skipping the separator on an empty list avoids a leading comma such as ",a".
        if (unuploadedTrips.length() > 0) {
            sb.append(unuploadedTrips).append(",");
        }
        sb.append(unuploadedTripId);
        Logger2.logWithTag("DS_", "addUnUploadedTripToList : sb.toString() : " + sb.toString());
        PrivatePreferenceHelper.putPrivatePreference(ctx, RAW_DATA_TRIP_LIST_PREF,
                UNUPLOADED_RAW_DATA_TRIP_LIST, sb.toString());

    }

    /**
     * Removes an id from the comma-joined list, and any exception is only logged, leaving the
     * stored list unchanged.
     */
    public static void clearUnUploadedTrip(Context ctx, String uploadedTripId) {
        try {
            String unuploadedTrips = getUnUploadedTripList(ctx);
            // Every comma-separated entry equal to uploadedTripId is removed, wherever it sits in
            // the list; all other ids are kept in their order.
            List<String> ids = new ArrayList<>(Arrays.asList(TextUtils.split(unuploadedTrips, ",")));
            ids.removeAll(Collections.singleton(uploadedTripId));
            unuploadedTrips = TextUtils.join(",", ids);
            PrivatePreferenceHelper.putPrivatePreference(ctx, RAW_DATA_TRIP_LIST_PREF,
                    UNUPLOADED_RAW_DATA_TRIP_LIST, unuploadedTrips);
        } catch (Exception e) {
            Logger2.logWithTag("DS_", "Exception : clearUnUploadedTrip : " + e.getMessage());

        }
    }

    /**
     * The verification and sensor availability flags all default to false until something sets
     * them.
     */
    public static boolean isCollisionSupportVerified(Context ctx) {
        return PreferenceHelper.getPreference(ctx, IS_COLLISION_SUPPORT_VERIFIED, false);
    }

    public static void setCollisionSupportVerified(Context ctx, boolean isVerified) {
        PreferenceHelper.putPreference(ctx, IS_COLLISION_SUPPORT_VERIFIED, isVerified);
    }

    public static boolean isPhoneMovementSupportVerified(Context ctx) {
        return PreferenceHelper.getPreference(ctx, IS_PHONEMOVEMENT_SUPPORT_VERIFIED, false);
    }

    public static void setPhoneMovementSupportVerified(Context ctx, boolean isVerified) {
        PreferenceHelper.putPreference(ctx, IS_PHONEMOVEMENT_SUPPORT_VERIFIED, isVerified);
    }

    public static boolean isAccelerometerSensorAvailable(Context ctx) {
        return PreferenceHelper.getPreference(ctx, IS_ACCELEROMETER_SENSOR_AVAILABLE, false);
    }

    public static void setAccelerometerSensorAvailable(Context ctx, boolean isVerified) {
        PreferenceHelper.putPreference(ctx, IS_ACCELEROMETER_SENSOR_AVAILABLE, isVerified);
    }

    public static boolean isGyroscopeSensorAvailable(Context ctx) {
        return PreferenceHelper.getPreference(ctx, IS_GYROSCOPE_SENSOR_AVAILABLE, false);
    }

    public static void setGyroscopeSensorAvailable(Context ctx, boolean isVerified) {
        PreferenceHelper.putPreference(ctx, IS_GYROSCOPE_SENSOR_AVAILABLE, isVerified);
    }

    public static boolean isGravitySensorAvailable(Context ctx) {
        return PreferenceHelper.getPreference(ctx, IS_GRAVITY_SENSOR_AVAILABLE, false);
    }

    public static void setGravitySensorAvailable(Context ctx, boolean isVerified) {
        PreferenceHelper.putPreference(ctx, IS_GRAVITY_SENSOR_AVAILABLE, isVerified);
    }

    public static boolean isBarometerSensorAvailable(Context ctx) {
        return PreferenceHelper.getPreference(ctx, IS_BAROMETER_SENSOR_AVAILABLE, false);
    }

    public static void setBarometerSensorAvailable(Context ctx, boolean isVerified) {
        PreferenceHelper.putPreference(ctx, IS_BAROMETER_SENSOR_AVAILABLE, isVerified);
    }

    /**
     * Sets the current user Id to the shared preference
     *
     * @param ctx app context
     */
    public static void setUserId(Context ctx, String userId) {
        PreferenceHelper.putPreference(ctx, UserId, userId);
    }

    /**
     * Returns the user id set to the shared preference
     *
     * @param ctx app context
     * @return userId user id
     */
    public static String getUserId(Context ctx) {
        return PreferenceHelper.getPreference(ctx, UserId, "");
    }

    /**
     * Sets the current device id to the shared preference
     *
     * @param ctx      app context
     * @param deviceId device id
     */
    public static void setDeviceId(Context ctx, String deviceId) {
        PreferenceHelper.putPreference(ctx, DeviceId, deviceId);
    }

    /**
     * Returns the device id set to the shared preference
     *
     * @param ctx app context
     * @return deviceId device id
     */

    public static String getDeviceId(Context ctx) {
        return PreferenceHelper.getPreference(ctx, DeviceId, "");
    }

    /**
     * Sets the current scope token to the shared preference
     *
     * @param ctx   app context
     * @param token scope token
     */
    public static void setScopeToken(Context ctx, String token) {
        PreferenceHelper.putPreference(ctx, ScopeToken, token);
    }

    /**
     * Returns the scope token set to the shared preference
     *
     * @param ctx app context
     * @return token scope token
     */
    public static String getScopeToken(Context ctx) {
        return PreferenceHelper.getPreference(ctx, ScopeToken, "");
    }

    /**
     * Sets the customerid to the shared preference
     *
     * @param ctx        app context
     * @param customerId customerid
     */
    public static void setCustomerId(Context ctx, String customerId) {
        PreferenceHelper.putPreference(ctx, CustomerId, customerId);

    }

    /**
     * Returns the customerId set to the shared preference
     *
     * @param ctx app context
     * @return customerId customer id
     */
    public static String getCustomerId(Context ctx) {
        return PreferenceHelper.getPreference(ctx, CustomerId, "");
    }

    /**
     * Sets the current app id to the shared preference
     *
     * @param ctx   app context
     * @param appId app id
     */
    public static void setAppId(Context ctx, String appId) {
        PreferenceHelper.putPreference(ctx, AppId, appId);
    }

    /**
     * Returns the app id set to the shared preference
     *
     * @param ctx app context
     * @return appId app id
     */
    public static String getAppId(Context ctx) {
        return PreferenceHelper.getPreference(ctx, AppId, "");
    }

    /**
     * Sets the current app version to the shared preference
     *
     * @param ctx        application context
     * @param appVersion app Version id
     */
    public static void setAppVersion(Context ctx, String appVersion) {
        PreferenceHelper.putPreference(ctx, AppVersion, appVersion);
    }

    /**
     * Returns the app version set to the shared preference
     *
     * @param ctx app context
     * @return appVersion app version
     */
    public static String getAppVersion(Context ctx) {
        return PreferenceHelper.getPreference(ctx, AppVersion, "");
    }

    /**
     * Sets the trip id
     *
     * @param ctx    app context
     * @param tripId trip id
     */
    public static void setTripId(Context ctx, String tripId) {
        PreferenceHelper.putPreference(ctx, TripId, tripId);
    }

    /**
     * Returns the trip id saved in the shared preference
     *
     * @param ctx app context
     * @return tripId trip id
     */
    public static String getTripId(Context ctx) {
        return PreferenceHelper.getPreference(ctx, TripId, "");
    }

    /**
     * Sets time zone of the device
     *
     * @param ctx  app context
     * @param time time zone id
     */
    public static void setPrefTimeZone(Context ctx, String time) {
        PreferenceHelper.putPreference(ctx, PrefTimeZone, time);
    }

    /**
     * Returns the set/default time zone to the shared preference
     *
     * @param ctx app context
     * @return timeZone time zone id
     */
    public static String getPrefTimeZone(Context ctx) {
        // The default is the device's current zone id, read fresh on each call until a value is
        // stored.
        return PreferenceHelper.getPreference(ctx, PrefTimeZone,
                TimeZone.getDefault().getID());
    }

    /**
     * Sets time zone raw offset of the device
     *
     * @param ctx app context
     */
    public static void setPrefTimeZoneRawOffset(Context ctx, int timeOffset) {
        PreferenceHelper.putPreference(ctx, PrefTimeZoneRawOffset, timeOffset);
    }

    /**
     * Returns the set/ Default time zone raw offset to the shared preference
     *
     * @param ctx app context
     * @return current time zone raw offset
     */
    public static int getPrefTimeZoneRawOffset(Context ctx) {
        // The raw offset is in milliseconds and ignores daylight saving. For example, a zone at
        // UTC+5:30 gives 19800000.
        return PreferenceHelper.getPreference(ctx, PrefTimeZoneRawOffset,
                TimeZone.getDefault().getRawOffset());
    }

    /**
     * Returns the build Number of the application
     *
     * @param ctx app context
     * @return buildNumber app build number
     */
    public static String getBuildNumber(Context ctx) {
        return PreferenceHelper.getPreference(ctx, BUILD_NUMBER, "");
    }

    /**
     * Sets the Phone state permission
     *
     * @param ctx                   app context
     * @param isPermissionIsGranted set of stored permission values
     */
    public static void setPhoneStatePermission(Context ctx, Set<String> isPermissionIsGranted) {
        PreferenceHelper.putPreference(ctx, PHONE_STATE, isPermissionIsGranted);
    }

    /**
     * Returns the stored phone state permission values
     *
     * @param ctx app context
     * @return set of stored permission values
     */
    public static Set<String> getPhoneStatePermission(Context ctx) {
        return PreferenceHelper.getPreference(ctx, PHONE_STATE, new HashSet<>());
    }

    /**
     * Sets a flag indicating this user has started the engine
     *
     * @param ctx  app context
     * @param flag is engine started
     */
    public static void setEngineStartedByUser(Context ctx, boolean flag) {
        if (ctx != null) {
            try {
                SharedPreferences settings = PreferenceManager
                        .getDefaultSharedPreferences(ctx);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean(EngineStartedByUser, flag);
                editor.apply();
            } catch (Exception e) {
                Logger2.logWithTagAndDetail("DataStore", "setEngineStartedByUser()", "Exception: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns <code>true</code> if engine is started by user,
     * <code>false</code> otherwise.
     *
     * @param context the application context
     * @return return the whether the engine has been started by user.
     */
    public static boolean hasEngineStartedByUser(Context context) {

        boolean engineStartedByUser = false;
        if (context != null) {
            try {
                SharedPreferences settings = PreferenceManager
                        .getDefaultSharedPreferences(context);
                engineStartedByUser = settings.getBoolean(EngineStartedByUser, false);
            } catch (Exception e) {
                Logger2.logWithTagAndDetail("DataStore", "hasEngineStartedByUser()", "Exception: " + e.getLocalizedMessage());
            }
        }
        return engineStartedByUser;
    }

    /**
     * Written through PreferenceHelper but read back from the default shared preferences in
     * isEngineShutdownByUser, so both must refer to the same file for the flag to round-trip.
     */
    public static void setEngineShutdownByUser(Context ctx, boolean flag) {
        PreferenceHelper.putPreference(ctx, EngineShutdownByUser, flag);
    }

    /**
     * Unlike hasEngineStartedByUser, there is no try/catch here, so a read failure propagates to
     * the caller.
     */
    public static boolean isEngineShutdownByUser(Context context) {
        boolean engineShutdownByUser = false;
        if (context != null) {
            SharedPreferences settings = PreferenceManager
                    .getDefaultSharedPreferences(context);
            engineShutdownByUser = settings.getBoolean(EngineShutdownByUser, false);
        }
        return engineShutdownByUser;
    }

    /**
     * Returns the stored Internal Configuration json string
     *
     * @param ctx application context
     * @return String InternalConfig info
     */
    public static String getInternalConfiguration(Context ctx) {

        return PreferenceHelper.getPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? InternalConfigurationDev
                        : InternalConfigurationProd, "");
    }

    /**
     * Setter for Internal Configuration
     *
     * @param ctx app ctx
     */
    public static void setInternalConfiguration(Context ctx, String resposneJson) {

        PreferenceHelper.putPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? InternalConfigurationDev
                        : InternalConfigurationProd, resposneJson);

    }

    /**
     * Returns the stored HFDConfiguration json string
     *
     * @param ctx The application context
     * @return returns the HFD Configuration
     */
    public static String getHfdConfiguration(Context ctx) {
        return PreferenceHelper.getPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? HFDConfigurationDev
                        : HFDConfigurationProd, "");
    }

    /**
     * Setter for HFDConfiguration
     *
     * @param ctx app ctx
     */
    public static void setHfdConfiguration(Context ctx, String resposneJson) {

        PreferenceHelper.putPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? HFDConfigurationDev
                        : HFDConfigurationProd, resposneJson);
    }

    /**
     * Returns the stored LoggingConfiguration json string
     *
     * @param ctx app context
     */
    public static String getLoggingConfiguration(Context ctx) {
        return PreferenceHelper.getPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? LoggingConfigurationDev
                        : LoggingConfigurationProd, "");
    }

    /**
     * Setter for LoggingConfiguration
     *
     * @param ctx app ctx
     */
    public static void setLoggingConfiguration(Context ctx, String resposneJson) {
        PreferenceHelper.putPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? LoggingConfigurationDev
                        : LoggingConfigurationProd, resposneJson);
    }

    /**
     * Returns the stored DistractedDrivingConfiguration json string
     *
     * @param ctx Application context value
     */
    public static String getDistractedDrivingConfiguration(Context ctx) {
        return PreferenceHelper.getPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? DistractedDrivingConfigurationDev
                        : DistractedDrivingConfigurationProd, "");
    }

    /**
     * Setter for DistractedDrivingConfiguration
     *
     * @param ctx app ctx
     */
    public static void setDistractedDrivingConfiguration(Context ctx, String resposneJson) {
        PreferenceHelper.putPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? DistractedDrivingConfigurationDev
                        : DistractedDrivingConfigurationProd, resposneJson);
    }


    /**
     * Returns the stored RealtimeGpsConfiguration json string
     *
     * @param ctx app context
     */
    public static String getRealtimeGpsConfiguration(Context ctx) {
        return PreferenceHelper.getPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? RealtimeGPSConfigurationDev
                        : RealtimeGPSConfigurationProd, "");

    }

    /**
     * Setter for RealtimeGpsConfiguration
     *
     * @param ctx app ctx
     */
    public static void setRealtimeGpsConfiguration(Context ctx, String resposneJson) {
        PreferenceHelper.putPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? RealtimeGPSConfigurationDev
                        : RealtimeGPSConfigurationProd, resposneJson);
    }

    /**
     * Returns the stored CollisionConfiguration json string
     *
     * @param ctx app context
     */
    public static String getCollisionConfiguration(Context ctx) {

        return PreferenceHelper.getPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? CollisionConfigurationDev
                        : CollisionConfigurationProd, "");
    }


    /**
     * Setter for CollisionConfiguration
     *
     * @param ctx app ctx
     */
    public static void setCollisionConfiguration(Context ctx, String resposneJson) {
        PreferenceHelper.putPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? CollisionConfigurationDev
                        : CollisionConfigurationProd, resposneJson);
    }

    /**
     * Returns the latest stored Internal Configuration json string
     *
     * @param ctx application context
     * @return String InternalConfig info
     */
    public static String getLatestInternalConfiguration(Context ctx) {
        return PreferenceHelper.getPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? LatestInternalConfigurationDev
                        : LatestInternalConfigurationProd, "");
    }

    /**
     * Setter for latest Internal Configuration
     *
     * @param ctx
     */
    public static void setLatestInternalConfiguration(Context ctx, String resposneJson) {
        PreferenceHelper.putPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? LatestInternalConfigurationDev
                        : LatestInternalConfigurationProd, resposneJson);
    }

    /**
     * Returns the latest stored HFDConfiguration json string
     *
     * @param ctx The application context
     * @return returns the HFD Configuration
     */
    public static String getLatestHfdConfiguration(Context ctx) {
        return PreferenceHelper.getPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? LatestHFDConfigurationDev
                        : LatestHFDConfigurationProd, "");

    }

    /**
     * Setter for latest HFDConfiguration
     *
     * @param ctx
     */
    public static void setLatestHfdConfiguration(Context ctx, String resposneJson) {
        PreferenceHelper.putPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? LatestHFDConfigurationDev
                        : LatestHFDConfigurationProd, resposneJson);
    }

    /**
     * Returns the latest stored LoggingConfiguration json string
     *
     * @param ctx app context
     */
    public static String getLatestLoggingConfiguration(Context ctx) {
        return PreferenceHelper.getPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? LatestLoggingConfigurationDev
                        : LatestLoggingConfigurationProd, "");
    }

    /**
     * Setter for latest LoggingConfiguration
     *
     * @param ctx
     */
    public static void setLatestLoggingConfiguration(Context ctx, String resposneJson) {
        PreferenceHelper.putPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? LatestLoggingConfigurationDev
                        : LatestLoggingConfigurationProd, resposneJson);
    }

    /**
     * Returns the latest stored DistractedDrivingConfiguration json string
     *
     * @param ctx Application context value
     */
    public static String getLatestDistractedDrivingConfiguration(Context ctx) {
        return PreferenceHelper.getPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? LatestDistractedDrivingConfigurationDev
                        : LatestDistractedDrivingConfigurationProd, "");
    }

    /**
     * Setter for latest DistractedDrivingConfiguration
     *
     * @param ctx
     */
    public static void setLatestDistractedDrivingConfiguration(Context ctx, String resposneJson) {
        PreferenceHelper.putPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? LatestDistractedDrivingConfigurationDev
                        : LatestDistractedDrivingConfigurationProd, resposneJson);
    }


    /**
     * Returns the latest stored RealtimeGpsConfiguration json string
     *
     * @param ctx
     */
    public static String getLatestRealtimeGpsConfiguration(Context ctx) {

        return PreferenceHelper.getPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? LatestRealtimeGPSConfigurationDev
                        : LatestRealtimeGPSConfigurationProd, "");

    }

    /**
     * Setter for latest RealtimeGpsConfiguration
     *
     * @param ctx
     */
    public static void setLatestRealtimeGpsConfiguration(Context ctx,
                                                         String resposneJson) {


        PreferenceHelper.putPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? LatestRealtimeGPSConfigurationDev
                        : LatestRealtimeGPSConfigurationProd, resposneJson);
    }

    /**
     * Returns the latest stored CollisionConfiguration json string
     *
     * @param ctx
     */
    public static String getLatestCollisionConfiguration(Context ctx) {
        return PreferenceHelper.getPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? LatestCollisionConfigurationDev
                        : LatestCollisionConfigurationProd, "");

    }


    /**
     * Setter for latest CollisionConfiguration
     *
     * @param ctx
     */
    public static void setLatestCollisionConfiguration(Context ctx, String resposneJson) {
        PreferenceHelper.putPreference(ctx,
                ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled()
                        ? LatestCollisionConfigurationDev
                        : LatestCollisionConfigurationProd, resposneJson);
    }

    /**
     * Returns the reference string
     */
    public static String getReferenceData(Context ctx) {
        return PreferenceHelper.getPreference(ctx, ReferenceData, "");
    }

    /**
     * Sets reference data in the shared preference
     *
     * @param ctx
     * @param referenceData
     */
    public static void setReferenceData(Context ctx, String referenceData) {
        PreferenceHelper.putPreference(ctx, ReferenceData, referenceData);
    }

    // Returns the time until which the engine is snoozed, or 0 if not set
    public static long getSnoozeReleaseTime(Context ctx) {
        long snoozeTill = 0;
        if (ctx != null) {
            try {
                SharedPreferences settings = PreferenceManager
                        .getDefaultSharedPreferences(ctx);
                snoozeTill = settings.getLong(SnSoozeReleaseTime, 0);
            } catch (Exception e) {
                Logger2.logWithTagAndDetail("DataStore", "getSnoozeReleaseTime()", "Exception: " + e.getLocalizedMessage());
            }
        }
        return snoozeTill;
    }

    /**
     * A null context silently skips the write. Failures are logged under the name
     * "setSnoozedUpTo()", which differs from this method's name.
     */
    public static void setSnoozeReleaseTime(Context ctx, long time) {
        if (ctx != null) {
            try {
                SharedPreferences settings = PreferenceManager
                        .getDefaultSharedPreferences(ctx);
                SharedPreferences.Editor editor = settings.edit();
                editor.putLong(SnSoozeReleaseTime, time);
                editor.apply();
            } catch (Exception e) {
                Logger2.logWithTagAndDetail("DataStore", "setSnoozedUpTo()", "Exception: " + e.getLocalizedMessage());
            }
        }

    }

    /**
     * Returns the stored application path, falling back to the base path
     * when none is stored or the context is null
     *
     * @param ctx app ctx
     * @return String application files path
     */
    public static String getApplicationPath(Context ctx) {
        // The initial value is the fallback returned when ctx is null or the read throws.
        String path = DataManager2.basePath;
        try {
            if (ctx != null) {
                SharedPreferences settings = PreferenceManager
                        .getDefaultSharedPreferences(ctx);
                path = settings.getString(ApplicationPath, "");
                if (TextUtils.isEmpty(path)) {
                    path = DataManager2.basePath;
                } else {
                    DataManager2.basePath = path;
                }
            } else {
                Logger2.logWithTagAndDetail("DataStore", "getApplicationPath()", "context null, returning BASE_PATH");
            }
        } catch (Exception e) {
            Logger2.logWithTagAndDetail("DataStore", "getApplicationPath()", "Exception: " + e.getLocalizedMessage());
        }
        return path;

    }

    /**
     * Sets the last updated time
     *
     * @param ctx         app ctx
     * @param updatedTime the time
     */

    public static void setLastUpdatedTime(Context ctx, long updatedTime) {
        PreferenceHelper.putPreference(ctx, LastUpdatedTime, updatedTime);
    }

    /**
     * Returns the LastUpdatedTime
     *
     * @param ctx app ctx
     * @return long last Updated time
     */
    public static long getLastUpdatedTime(Context ctx) {
        return PreferenceHelper.getPreference(ctx, LastUpdatedTime, 0L);
    }


    /**
     * Sets the Consolidated API updated time
     */
    public static void setConsolidatedApiTimeStamp(Context ctx, long timeStamp) {

        PreferenceHelper.putPreference(ctx, ConsolidatedAPITimeStamp, timeStamp);
    }

    /**
     * Returns the stored Consolidated API timestamp
     *
     * @param ctx
     * @return timestamp
     */
    public static long getConsolidatedApiTimeStamp(Context ctx) {
        return PreferenceHelper.getPreference(ctx, ConsolidatedAPITimeStamp, 0L);
    }


    /**
     * Sets the Engine status Enabled or Disabled
     *
     * @param ctx
     * @param status
     */

    public static void setActiveState(Context ctx, boolean status) {
        PreferenceHelper.putPreference(ctx, activeState, status);
    }

    /**
     * Returns the status of whether the SDK is Enabled or Disabled. SDK is Enabled
     * by default
     *
     * @param ctx
     */

    public static boolean isActiveState(Context ctx) {
        // Defaults to true, so the SDK counts as enabled until it is explicitly set to false.
        return PreferenceHelper.getPreference(ctx, activeState, true);
    }


    /**
     * Setter for LatestUnprocessTrip.
     *
     * @param ctx
     * @param tripID
     */
    public static void setLatestUnProcessTrip(Context ctx, String tripID) {
        PreferenceHelper.putPreference(ctx, LatestUnProcessTrip, tripID);
    }

    public static void setNotificationAliveTime(Context ctx, long time) {
        PreferenceHelper.putPreference(ctx, NOTIFICATION_ALIVE_TIME, time);
    }

    public static long getNotificationAliveTime(Context ctx) {
        return PreferenceHelper.getPreference(ctx, NOTIFICATION_ALIVE_TIME, 0L);
    }

    /**
     * Stores the AES key.
     *
     * @param context
     * @param key
     */
    public static void setAesKey(Context context, String key) {
        PreferenceHelper.putPreference(context, AES_KEY, key);
    }

    /**
     * Returns the stored AES key.
     *
     * @param context
     */
    public static String getAesKey(Context context) {
        return PreferenceHelper.getPreference(context, AES_KEY, "");
    }

    public static void setMaxSpeedReached(Context ctx, boolean flag) {
        PreferenceHelper.putPreference(ctx, MaxSpeedReached, flag);
    }

    /**
     * @param context - Application or Activity context
     * @return the stored max speed reached flag, false by default
     */
    public static boolean isMaxSpeedReached(Context context) {
        return PreferenceHelper.getPreference(context, MaxSpeedReached, false);
    }

    /**
     * Setter method for setting sdk version value
     *
     * @param context - Application or Activity context.
     * @param value   - SDK version value.
     */
    public static void setSdkVersion(Context context, String value) {
        PreferenceHelper.putPreference(context, SDK_VERSION, value);
    }

    /**
     * Getter method for getting current sdk version value
     *
     * @param context - Application or Activity context
     * @return value of the current sdk version.
     */
    public static String getSdkVersion(Context context) {
        return PreferenceHelper.getPreference(context, SDK_VERSION, "");
    }

    /**
     * This is setter method to set the current drive detection information.
     *
     * @param context        - Application or Activity context
     * @param timeStamp      - this is epoch time value
     * @param reason         - this is reason of detection
     * @param highlyLikeToBe - this is int value or probability
     */
    public static void setCurrentDriveDetectionInfo(Context context,
                                                    long timeStamp, String reason, int highlyLikeToBe) {
        String driveDetectionInfo = timeStamp + "," + reason + ","
                + highlyLikeToBe;
        PrivatePreferenceHelper.putPrivatePreference(context,
                RESEARCH_DATA_PREF, CURRENT_DRIVE_DETECTION_INFO,
                driveDetectionInfo);
    }

    /**
     * This is getter method to get the current drive detection information .
     *
     * @param context - Application or Activity context
     * @return comma separated values of current drive detection information
     */
    public static String getCurrentDriveDetectionInfo(Context context) {
        return PrivatePreferenceHelper.getPrivatePreference(context,
                RESEARCH_DATA_PREF, CURRENT_DRIVE_DETECTION_INFO, "");
    }

    /**
     * This is clear method to reset the data to default.
     *
     * @param context - Application or Activity context
     */
    public static void clearCurrentDriveDetectionInfo(Context context) {
        PrivatePreferenceHelper.putPrivatePreference(context,
                RESEARCH_DATA_PREF, CURRENT_DRIVE_DETECTION_INFO, "");
    }

    /**
     * This is setter method to set the trip stop reason.
     *
     * @param context - Application or Activity context
     * @param reason  - this is reason of stoppage of trip or detection
     */
    public static void setTripStopReason(Context context, String reason) {
        PrivatePreferenceHelper.putPrivatePreference(context,
                RESEARCH_DATA_PREF, TRIP_STOP_REASON, reason);
    }

    /**
     * This is getter method to get the trip stop reason.
     *
     * @param context - Application or Activity context
     * @return trip stop reason
     */
    public static String getTripStopReason(Context context) {
        return PrivatePreferenceHelper.getPrivatePreference(context,
                RESEARCH_DATA_PREF, TRIP_STOP_REASON, "");
    }

    /**
     * This is setter method to set all unprocessed trip information in a list.
     *
     * @param context - Application or Activity or Service context.
     * @param trips   - Trip list
     */
    public static void setUnprocessedTripInfoList(Context context,
                                                  Set<String> trips) {
        PrivatePreferenceHelper.putPrivatePreference(context,
                RESEARCH_DATA_PREF, UNPROCESSED_TRIP_INFO_LIST, trips);
    }

    /**
     * This is getter method to get the unprocessed trip list.
     *
     * @param context - Application or Activity or Service context
     * @return list of unprocessed trip list
     */
    public static Set<String> getUnprocessedTripInfoList(Context context) {
        return PrivatePreferenceHelper.getPrivatePreference(context,
                RESEARCH_DATA_PREF, UNPROCESSED_TRIP_INFO_LIST,
                new HashSet<>());
    }

    /**
     * This is clear method to reset the unprocessed trip list data.
     *
     * @param context - Application or Activity context
     */
    public static void clearUnprocessedTripInfoList(Context context) {
        PrivatePreferenceHelper.putPrivatePreference(context,
                RESEARCH_DATA_PREF, UNPROCESSED_TRIP_INFO_LIST,
                new HashSet<>());
    }

    /**
     * This is setter method to set invalid trip information in a list.
     *
     * @param context - Application or Activity or Service context.
     * @param trips   - Trip id list
     */
    public static void setInvalidTripInfoList(Context context,
                                              Set<String> trips) {
        PrivatePreferenceHelper.putPrivatePreference(context,
                RESEARCH_DATA_PREF, INVALID_TRIP_INFO_LIST, trips);
    }

    /**
     * This is getter method to get the invalid trip list.
     *
     * @param context - Application or Activity or Service context
     * @return list of invalid trip list
     */
    public static Set<String> getInvalidTripInfoList(Context context) {

        return PrivatePreferenceHelper.getPrivatePreference(context,
                RESEARCH_DATA_PREF, INVALID_TRIP_INFO_LIST,
                new HashSet<>());
    }

    /**
     * This is clear method to reset the invalid trip list data.
     *
     * @param context - Application or Activity context
     */
    public static void clearInvalidTripInfoList(Context context) {
        PrivatePreferenceHelper.putPrivatePreference(context,
                RESEARCH_DATA_PREF, INVALID_TRIP_INFO_LIST, new HashSet<>());
    }

    /**
     * This is setter method to set false drive detection information in a
     * list.
     *
     * @param context - Application or Activity or Service context.
     * @param trips   - Trip id list
     */
    public static void setFalseDriveDetectionInfoList(Context context,
                                                      Set<String> trips) {
        PrivatePreferenceHelper.putPrivatePreference(context,
                RESEARCH_DATA_PREF, FALSE_DRIVE_DETECTION_INFO_LIST, trips);
    }

    /**
     * This is getter method to get the false drive detection list.
     *
     * @param context - Application or Activity or Service context
     * @return list of false drive detection list
     */
    public static Set<String> getFalseDriveDetectionInfoList(Context context) {
        return PrivatePreferenceHelper.getPrivatePreference(context,
                RESEARCH_DATA_PREF, FALSE_DRIVE_DETECTION_INFO_LIST,
                new HashSet<>());
    }

    /**
     * This is clear method to reset the false drive detection list data.
     *
     * @param context - Application or Activity context
     */
    public static void clearFalseDriveDetectionInfoList(Context context) {
        PrivatePreferenceHelper.putPrivatePreference(context,
                RESEARCH_DATA_PREF, FALSE_DRIVE_DETECTION_INFO_LIST,
                new HashSet<>());
    }

    /**
     * This is setter method to set the false drive detection reason.
     *
     * @param context - Application or Activity or Service context.
     * @param reason  - reason of false drive
     */
    public static void setFalseDriveDetectionReason(Context context, String reason) {
        PrivatePreferenceHelper.putPrivatePreference(context,
                RESEARCH_DATA_PREF, FALSE_DRIVE_DETECTION_REASON, reason);

    }

    /**
     * This is getter method to get the false drive detection reason.
     *
     * @param context - Application or Activity or Service context
     * @return reason of false drive
     */
    public static String getFalseDriveDetectionReason(Context context) {
        return PrivatePreferenceHelper.getPrivatePreference(context,
                RESEARCH_DATA_PREF, FALSE_DRIVE_DETECTION_REASON, "");
    }

}
