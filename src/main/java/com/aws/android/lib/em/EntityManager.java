/*
 * Keeps EM session state as static helpers over the app's default SharedPreferences: access and
 * refresh tokens, app instance id, a generated device id, install country, push token and the
 * show_ads flag. It also holds an in-memory UserInfo and a cached ANDROID_ID. Token reads and
 * writes share tokenLock; reads of install country, instance id and device id share prefsLock;
 * reset and logOut are synchronized on the class. updatePreferences translates server unit
 * settings into local and React Native preferences.
 */
package com.aws.android.lib.em;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aws.android.lib.Constants;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.debug.DebugHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rn.android.preferences.RNPreferenceManager;

import java.util.List;
import java.util.UUID;

public class EntityManager {

    public static final String TAG = "EntityManager";
    /**
     * Filled lazily by getAndroidId under androidIdLock and then kept for the life of the process.
     */
    public static String androidId = null;
    /**
     * Starts as an empty UserInfo and is replaced as a whole, never mutated here, by setUserInfo
     * and reset.
     */
    public static UserInfo userInfo = new UserInfo();

    /**
     * Plain monitor objects; each one guards a group of preference reads or writes, not the data
     * itself.
     */
    public static Object tokenLock = new Object();
    public static Object androidIdLock = new Object();
    public static Object prefsLock = new Object();


    /**
     * Restores the signed-out state. setTokens with nulls removes both stored tokens, setShowAds
     * turns ads on and fires TOGGLE_AD_EVENT, and user info becomes empty.
     */
    public static synchronized void reset(@NonNull Context context) {
        EntityManager.setTokens(context, null, null);
        EntityManager.setShowAds(context, true);


        EntityManager.userInfo = new UserInfo();
        new AdFreeStateRequest().persistResponse();
    }

    public static String getInstallCountry(Context context) {

        synchronized (prefsLock) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            // Returns an empty string, not null, when no country was ever stored.
            String installCountry = prefs.getString("KEY_APP_INSTALL_COUNTRY", "");
            LogImpl.getLog().debug(TAG + "-InstallCountry:" + installCountry);
            return (installCountry);
        }
    }


    public static boolean hasInstanceId(Context context) {

        synchronized (prefsLock) {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            // Reads the stored key directly, without the device-id fallback that getInstanceId
            // applies, so it tells whether an instance id was actually set.
            String userId = prefs.getString("KEY_APP_INSTANCE_ID", null);


            return userId != null;
        }
    }

    public static String getInstanceId(Context context) {

        synchronized (prefsLock) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Java evaluates the default before getString runs, so every call goes through
            // getOrCreateDeviceId and may create a device id even when an instance id is stored.
            // Taking prefsLock again there is fine because Java monitors are reentrant.
            String instanceId = prefs.getString("KEY_APP_INSTANCE_ID", getOrCreateDeviceId(context));
            return instanceId;
        }
    }

    public static String getOrCreateDeviceId(Context context) {
        synchronized (prefsLock) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Created on the first call as a random UUID and stored with apply, which updates the
            // in-memory preferences at once. Later calls under the same lock therefore return the
            // same id.
            String deviceId = prefs.getString("KEY_DEVICE_ID", null);

            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                SharedPreferences.Editor e = prefs.edit();
                e.putString("KEY_DEVICE_ID", deviceId);
                e.apply();
            }
            return deviceId;
        }
    }

    public static String getEmAccessToken(Context context) {

        synchronized (tokenLock) {

            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);

            String emAccessToken = prefs.getString(
                    "KEY_EM_ACCESS_TOKEN", null);
            // Logs only null or a mask, never the token itself.
            LogImpl.getLog().debug(TAG + "-emAccessToken:" + (emAccessToken == null ? "null" : "****"));
            return emAccessToken;
        }
    }

    public static String getEmRefreshToken(Context context) {

        synchronized (tokenLock) {

            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);

            String emRefreshToken = prefs.getString(
                    "KEY_EM_REFRESH_TOKEN", null);
            return emRefreshToken;
        }
    }

    public static String getAndroidId() {
        synchronized (androidIdLock) {
            // Needs DataManager's app to be available on first use; later calls return the cached
            // value without a lookup.
            if (androidId == null) {
                androidId = Settings.Secure.getString(DataManager.getManager().getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            return androidId;
        }
    }

    public static String getPushToken(Context context) {
        String pushToken = null;
        try {
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            pushToken = prefs.getString(
                    "KEY_PUSH_TOKEN", null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally so the fallback also covers a read that threw: a missing or empty
            // token becomes Constants.defaultBitmask.
            if (TextUtils.isEmpty(pushToken)) {
                pushToken = Constants.defaultBitmask;
            }
        }
        return pushToken;
    }


    public static UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * invalidates current tokens and user info
     */
    public synchronized static void logOut(Context context) {
        reset(context);
    }

    public static void setInstallCountry(Context context, String installCountry) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = prefs.edit();
        e.putString("KEY_APP_INSTALL_COUNTRY", installCountry);
        LogImpl.getLog().debug(TAG + "-InstallCountry:" + installCountry);

        e.apply();

    }

    public static void setInstanceId(Context context, String instanceId) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        SharedPreferences.Editor e = prefs.edit();
        e.putString("KEY_APP_INSTANCE_ID", instanceId);
        // commit writes synchronously, so the id is stored before storeAppInstanceVersion runs.
        e.commit();
        PreferencesManager.getInstance().storeAppInstanceVersion();
    }

    public static void setTokens(Context context, String emAccessToken,
                                 String emRefreshToken) {
        synchronized (tokenLock) {

            // Empty strings become null, and putString with null removes the key, so the getters
            // return null rather than an empty token afterwards.
            if (emAccessToken != null && emAccessToken.isEmpty())
                emAccessToken = null;
            if (emRefreshToken != null && emRefreshToken.isEmpty())
                emRefreshToken = null;
            // With logging enabled, clearing the access token throws and catches a throwaway
            // exception only to log the stack trace of the code that cleared it.
            if (LogImpl.getLog().isLogEnabled() && emAccessToken == null) {
                try {
                    throw new Exception();
                } catch (Exception e1) {

                    e1.printStackTrace();
                    DebugHelper.log("Set Null Access Token");
                    DebugHelper.logStackTrace(e1.getStackTrace());
                }

            }


            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);

            SharedPreferences.Editor e = prefs.edit();
            e.putString("KEY_EM_ACCESS_TOKEN", emAccessToken);
            e.putString("KEY_EM_REFRESH_TOKEN", emRefreshToken);
            // Committed synchronously while tokenLock is held, so a reader waiting on the lock
            // sees both tokens already updated together.
            e.commit();
        }
    }

    public static void setPushToken(Context context, String pushToken) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);

        SharedPreferences.Editor e = prefs.edit();
        e.putString("KEY_PUSH_TOKEN", pushToken);
        e.apply();

    }


    public static void setUserInfo(UserInfo userInfo) {
        EntityManager.userInfo = userInfo;
    }


    /**
     * Sets the local preferences from the EM settings, mapping each server key
     * to its preference value
     */
    public static void savePreferences(Context context, Setting emSetting) {

        updatePreferences(context, emSetting);
    }

    /**
     * Does nothing for a null setting. Each unit setting is looked up in a server-key list, and
     * the entry at the same position in the matching unit-key list becomes the local preference,
     * so paired lists must stay in the same order. Example: a pressure value at index 1 of
     * pressureServerKeys sets the unit at index 1 of pressureUnitKeys and copies the raw value
     * into the request.
     */
    public static void updatePreferences(Context context, Setting emSetting) {
        if (emSetting != null) {
            try {

                PreferencesManager manager = PreferencesManager.getInstance();
                UserPreferenceRequest userPreferenceRequest = new UserPreferenceRequest();

                String pressure = emSetting.getPressure();
                List<String> pressuresKeys = Constants.resolveStringResources(context, Constants.pressureServerKeys);
                int index = pressuresKeys.indexOf(pressure);
                // An unknown or null value gives -1 and leaves that local preference and request
                // field untouched.
                if (index != -1) {
                    List<String> pressureUnits = Constants.resolveStringResources(context, Constants.pressureUnitKeys);
                    manager.setPressureUnit(pressureUnits.get(index));
                    userPreferenceRequest.pressure = emSetting.getPressure();
                }

                String temperature = emSetting.getTemperature();
                List<String> temperatureKeys = Constants.resolveStringResources(context, Constants.temperatureServerKeys);
                int temperatureIndex = temperatureKeys.indexOf(temperature);
                if (temperatureIndex != -1) {
                    List<String> temperatureUnits = Constants.resolveStringResources(context, Constants.temperatureUnitKeys);
                    manager.setTemperatureUnit(temperatureUnits.get(temperatureIndex));
                    userPreferenceRequest.temperature = emSetting.getTemperature();
                }

                String distance = emSetting.getDistance();
                List<String> distanceKeys = Constants.resolveStringResources(context, Constants.distanceServerKeys);
                int distanceIndex = distanceKeys.indexOf(distance);
                if (distanceIndex != -1) {
                    List<String> distanceUnits = Constants.resolveStringResources(context, Constants.distanceUnitKeys);
                    manager.setDistanceUnitPreference(distanceUnits.get(distanceIndex));
                    userPreferenceRequest.distance = emSetting.getDistance();
                }

                String rain = emSetting.getRain();
                List<String> rainKeys = Constants.resolveStringResources(context, Constants.rainServerKeys);
                int rainIndex = rainKeys.indexOf(rain);
                if (rainIndex != -1) {
                    List<String> rainUnits = Constants.resolveStringResources(context, Constants.rainUnitKeys);
                    manager.setRainUnit(rainUnits.get(rainIndex));
                    userPreferenceRequest.rain = emSetting.getRain();
                }

                String wind = emSetting.getWind();
                List<String> windKeys = Constants.resolveStringResources(context, Constants.windServerKeys);
                int windIndex = windKeys.indexOf(wind);
                if (windIndex != -1) {
                    List<String> windUnits = Constants.resolveStringResources(context, Constants.windUnitKeys);
                    manager.setWindUnit(windUnits.get(windIndex));
                    userPreferenceRequest.wind = emSetting.getWind();
                }
                // Direction is always sent, falling back to deg when the server sends none.
                userPreferenceRequest.direction = TextUtils.isEmpty(emSetting.direction)?"deg":emSetting.direction;

                // The collected request is serialized with Jackson and merged into the React
                // Native preference store, but only when the JSON is non-empty.
                ObjectMapper mapper = new ObjectMapper();
                String jsonString = mapper.writeValueAsString(userPreferenceRequest);
                LogImpl.getLog().debug(TAG + " updatePreferences jsonString " + jsonString);
                if (!TextUtils.isEmpty(jsonString)) {
                    RNPreferenceManager rnPreferenceManager = RNPreferenceManager.getInstance(context);
                    rnPreferenceManager.putAllFromJson(jsonString);
                }
            } catch (Exception e) {
                // Exceptions are only logged; unit setters already applied before the failure stay
                // in effect.
                LogImpl.getLog().debug(TAG + "updatePreferences -Exception:" + e.getMessage());
            }
        }
    }


    /**
     * Stores the flag with apply and then fires TOGGLE_AD_EVENT; reset uses this to turn ads back
     * on.
     */
    public static void setShowAds(Context context, boolean showAds) {


        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putBoolean("show_ads", showAds);
        e.apply();

        DataManager.getManager().getApp().sendEvent(EventType.TOGGLE_AD_EVENT);


    }

    // The names the screens and workers call; each is the method above.

    public static String getAccessToken(Context context) {
        return getEmAccessToken(context);
    }

    public static String getAppInstanceId(Context context) {
        return getInstanceId(context);
    }

    public static boolean hasAppInstanceId(Context context) {
        return hasInstanceId(context);
    }

    public static void setAppInstanceId(Context context, String instanceId) {
        setInstanceId(context, instanceId);
    }

    public static String getDeviceId(Context context) {
        return getOrCreateDeviceId(context);
    }

    public static void logout(Context context) {
        logOut(context);
    }
}
