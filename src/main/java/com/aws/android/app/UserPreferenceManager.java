/*
 * Turns the user's unit settings into a UserPreferenceRequest, then seeds the React Native
 * preference store with it or posts it to the user-settings endpoint. Each unit is looked up by
 * its position in a list of local keys and mapped to the entry at the same position in a list of
 * server keys. loadRnPreferences writes the request as JSON only when the store is empty.
 * postUserPreference sends it asynchronously and records the result as the "userSettingsUploaded"
 * flag. Errors are logged and never thrown.
 */
package com.aws.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aws.android.app.api.settings.CustomSettingsAPI;
import com.aws.android.lib.Constants;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.app.data.UserPreferenceRequest;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rn.android.preferences.RNPreferenceManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserPreferenceManager {

    public static final String TAG = UserPreferenceManager.class.getSimpleName();

    @NonNull
    public Context context;

    public UserPreferenceManager(@NonNull Context context) {
        this.context = context;
    }

    public static String getTag() {
        return TAG;
    }

    public static Context getContext(UserPreferenceManager userPreferenceManager) {
        return userPreferenceManager.context;
    }

    /**
     * Unit lists are parallel arrays: if the stored rain unit is element 1 of rainUnitKeys,
     * precipitationUnit becomes element 1 of rainServerKeys. An unknown value gives -1, and that
     * field is left unset.
     */
    public UserPreferenceRequest buildUserPreferenceRequest() {
        final UserPreferenceRequest upload = new UserPreferenceRequest();

        PreferencesManager preferencesManager = PreferencesManager.getInstance();

        // The direction unit has no user setting; it is always sent as degrees.
        upload.directionUnit = "deg";

        int indexOfRainUnit = Constants.resolveStringResources(context, Constants.rainUnitKeys).indexOf(preferencesManager.getRainUnit());

        if (indexOfRainUnit != -1) {
            upload.precipitationUnit = Constants.resolveStringResources(context, Constants.rainServerKeys).get(indexOfRainUnit);
        }

        int indexOfTempUnit = Constants.resolveStringResources(context, Constants.temperatureUnitKeys).indexOf(preferencesManager.getTemperatureUnit());

        if (indexOfTempUnit != -1) {
            upload.temperatureUnit = Constants.resolveStringResources(context, Constants.temperatureServerKeys).get(indexOfTempUnit);
        }

        int indexOfDistanceUnit = Constants.resolveStringResources(context, Constants.distanceUnitKeys).indexOf(preferencesManager.getDistanceUnit());

        if (indexOfDistanceUnit != -1) {
            upload.distanceUnit = Constants.resolveStringResources(context, Constants.distanceServerKeys).get(indexOfDistanceUnit);
        }

        int indexOfWindUnit = Constants.resolveStringResources(context, Constants.windUnitKeys).indexOf(preferencesManager.getWindUnit());

        if (indexOfWindUnit != -1) {
            upload.speedUnit = Constants.resolveStringResources(context, Constants.windServerKeys).get(indexOfWindUnit);
        }

        int indexOfPressureUnit = Constants.resolveStringResources(context, Constants.pressureUnitKeys).indexOf(preferencesManager.getPressureUnit());

        if (indexOfPressureUnit != -1) {
            upload.pressureUnit = Constants.resolveStringResources(context, Constants.pressureServerKeys).get(indexOfPressureUnit);
        }

        LogImpl.getLog().d(TAG + " userPreferenceRequest " + upload);

        return upload;
    }

    /**
     * Any existing preferences win: the store is filled only when getAllAsJson returns null or
     * empty, so values already saved are never overwritten.
     */
    public void loadRnPreferences() {
        try {
            RNPreferenceManager manager = RNPreferenceManager.getInstance(context);
            String existingPreferences = manager.getAllAsJson();
            LogImpl.getLog().d(TAG + "loadRNPreferences RNPreferenceManager getAll json " + existingPreferences);

            if (TextUtils.isEmpty(existingPreferences)) {
                ObjectMapper mapper = new ObjectMapper();
                UserPreferenceRequest userPreferenceRequest = buildUserPreferenceRequest();
                String jsonString = mapper.writeValueAsString(userPreferenceRequest);
                LogImpl.getLog().d(TAG + " loadRNPreferences jsonString " + jsonString);

                // Seeds the store from the serialized request; Jackson exceptions land in the
                // catch below and leave the store unchanged.
                if (!TextUtils.isEmpty(jsonString)) {
                    manager.putAllFromJson(jsonString);
                }
            }
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + "migrateUserPreferences Exception " + e.getMessage());
        }
    }

    /**
     * With false the method does nothing. With true it returns at once and sends the request in
     * the background.
     */
    public void postUserPreference(boolean calledFromOnCreate) {
        try {
            if (calledFromOnCreate) {
                String url = Path.getRelativePath("UserSettingsPath");
                UserPreferenceRequest userPreferenceRequest = buildUserPreferenceRequest();

                // Sends the access token and instance id from EntityManager with the request; the
                // relative URL comes from the "UserSettingsPath" entry.
                Call<Object> userSettingsResponseCall = CustomSettingsAPI.getInstance().postUserSettings(EntityManager.getEmAccessToken(context), url, EntityManager.getInstanceId(context), userPreferenceRequest);

                userSettingsResponseCall.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        LogImpl.getLog().d(TAG + " postUserPreference onResponse ");
                        try {
                            SharedPreferences preferences =  PreferenceManager.getDefaultSharedPreferences(context);

                            // A non-2xx reply sets the flag to false, the same as a network
                            // failure, so the flag is true only after the server accepts the
                            // upload.
                            if (response != null && response.isSuccessful()) {
                                preferences.edit().putBoolean("userSettingsUploaded", true).apply();
                                LogImpl.getLog().d(TAG + " postUserPreference onResponse Success");
                            } else {
                                preferences.edit().putBoolean("userSettingsUploaded", false).apply();
                                LogImpl.getLog().d(TAG + " postUserPreference onResponse Not Success");
                            }
                        } catch (Exception e) {
                            LogImpl.getLog().d(TAG + " postUserPreference onResponse Exception " + e.getMessage());
                        }
                    }

                    // Network or conversion errors end here; the flag is set to false so a later
                    // check knows the upload did not succeed.
                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        LogImpl.getLog().d(TAG + " postUserPreference onFailure " + t.getMessage());
                        try {
                            SharedPreferences preferences =  PreferenceManager.getDefaultSharedPreferences(context);
                            preferences.edit().putBoolean("userSettingsUploaded", false).apply();
                        } catch (Exception e) {
                            LogImpl.getLog().d(TAG + " postUserPreference onFailure Exception " + e.getMessage());
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Only errors from building or enqueuing the call are caught here; callback errors are
            // handled inside each callback.
            LogImpl.getLog().d(TAG + " postUserPreference exception " + e.getMessage());
        }
    }
}
