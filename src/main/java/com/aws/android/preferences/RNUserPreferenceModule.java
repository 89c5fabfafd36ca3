/*
 * A React Native bridge module, registered under NAME, through which the JavaScript settings
 * screen writes user preferences. Each unit setter stores the value through PreferencesManager
 * twice: once as given and once converted to its display type. The live-conditions setters also
 * broadcast a refresh action. Every setter except setEnableMyLocation then calls updateUi.
 * updateUi tells the current activity about the change only if it implements
 * UserPreferenceActivityInterface; UserPreferenceActivity does, and rebuilds its launch options in
 * response.
 */
package com.aws.android.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.elite.R;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.location.EnableMyLocationActivity;
import com.aws.android.notification.NotificationServiceBroadcastReceiver;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = RNUserPreferenceModule.NAME)
public class RNUserPreferenceModule extends ReactContextBaseJavaModule {

    public static final String NAME = "UserPreferenceController";

    public RNUserPreferenceModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Sets the title of the activity.
     * Use the title parameter to set the title; pass a null value to set the default label.
     * This will run the title change on the UI thread.
     */
    @ReactMethod
    public void setActivityTitle(final String title){
        // Bridge calls arrive off the main thread, and setTitle touches views, so the work is
        // handed to the activity's UI thread.
        getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                if(title != null) {
                    getCurrentActivity().setTitle(title);
                } else {
                    // The fallback is the same settings string that
                    // UserPreferenceActivity.initActionBar sets as the title.
                    getCurrentActivity().setTitle(getCurrentActivity().getString(R.string.settings));
                }
            }
        });
    }

    @ReactMethod
    public void setDistanceUnit(String value){
        // The raw unit string and the type derived from it by toDisplayDistanceUnit are written
        // one after the other, so both reflect the same choice.
        PreferencesManager instance = PreferencesManager.getInstance();
        // Set distance Unit
        instance.setDistanceUnitPreference(value);
        // set corresponding object type
        instance.setDistanceUnitType(instance.toDisplayDistanceUnit(value));

        // This runs after both writes, so the launch options rebuilt from the activity callback
        // see the new unit.
        updateUi();
    }

    @ReactMethod
    public void setPrecipitationUnit(String value){
        // Same pattern as setDistanceUnit: store the rain unit and its display type, then notify
        // the activity.
        PreferencesManager instance = PreferencesManager.getInstance();

        // Set rain Unit
        instance.setRainUnit(value);
        // set corresponding object type
        instance.setRainUnitType(instance.toDisplayRainUnit(value));

        updateUi();
    }

    @ReactMethod
    public void setPressureUnit(String value){
        // Same pattern as setDistanceUnit, for the pressure unit.
        PreferencesManager instance = PreferencesManager.getInstance();

        // Set pressure Unit
        instance.setPressureUnit(value);
        // set corresponding object type
        instance.setPressureUnitType(instance.toDisplayPressureUnit(value));

        updateUi();
    }

    @ReactMethod
    public void setTemperatureUnit(String value){
        // Same pattern as setDistanceUnit, for the temperature unit.
        PreferencesManager instance = PreferencesManager.getInstance();

        // Set temperature Unit
        instance.setTemperatureUnit(value);
        // set corresponding objects type
        instance.setTemperatureUnitType(instance.toDisplayTemperatureUnit(value));

        updateUi();
    }

    @ReactMethod
    public void setWindUnit(String value){
        // Same pattern as setDistanceUnit, for the wind unit.
        PreferencesManager instance = PreferencesManager.getInstance();

        // Set wind Unit
        instance.setWindUnit(value);
        // set corresponding objects type
        instance.setWindUnitType(instance.toDisplayWindUnit(value));

        updateUi();
    }

    // Live Conditions

    @ReactMethod
    public void setEnableLiveConditions(boolean isEnabled){
        // The flag is stored under the prefs_show_tnc key. UserPreferenceParams.isTncEnabled reads
        // it back and returns true while it has never been written.
        UserPreferenceParams.getInstance().setTncEnabled(getCurrentActivity(), isEnabled);
        updateLiveConditions();
        updateUi();
    }

    @ReactMethod
    public void setLiveConditionsLocation(String locationId){
        // The id becomes the homescreen location, which buildLaunchOptions reports back as
        // statusBarLocation.
        LocationManager.getInstance().saveHomescreenLocation(locationId);
        updateLiveConditions();
        updateUi();
    }

    @ReactMethod
    public void setStatusBarTextColor(String color) {
        final Context context = getCurrentActivity().getBaseContext();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The key matches the one read by UserPreferenceParams.getStatusBarTextColor. commit()
        // writes before returning, so the value is stored before the refresh broadcasts go out.
        prefs.edit()
                .putString(context.getString(R.string.prefs_tnc_color), color)
                .commit();
        updateLiveConditions();
        updateUi();
    }

    // MyLocation

    @ReactMethod
    public void setEnableMyLocation(boolean isEnabled){
        // The result comes back to the current activity's onActivityResult with request code 1234,
        // and the extra is set to false. setPackage keeps the intent inside this app.
        Intent enableMyLocationIntent = new Intent(getCurrentActivity(), EnableMyLocationActivity.class);
        enableMyLocationIntent.setPackage(getCurrentActivity().getPackageName());
        enableMyLocationIntent.putExtra(getCurrentActivity().getString(R.string.called_from_startup),false);
        getCurrentActivity().startActivityForResult(enableMyLocationIntent, 1234);
    }

    @ReactMethod
    public void showCannotMyLocationDisableToast(){
        // A long toast with the last-location error string. It uses the activity's base context.
        Toast.makeText(getCurrentActivity().getBaseContext(),
                getCurrentActivity().getBaseContext().getString(R.string.location_error_disable_mylocation_last_location),
                Toast.LENGTH_LONG).show();
    }

    // Helper Methods

    private void updateLiveConditions() {
        // The first broadcast is implicit and reaches receivers registered for the action. The
        // explicit copy targets the receiver class directly, which Android delivers even where it
        // restricts implicit broadcasts to manifest receivers.
        getCurrentActivity().sendBroadcast(new Intent("com.aws.action.elite.TNC_REFRESH"));
        // Same action, sent explicitly to the notification receiver
        Intent tncRefreshIntent = new Intent(getCurrentActivity(), NotificationServiceBroadcastReceiver.class);
        tncRefreshIntent.setAction("com.aws.action.elite.TNC_REFRESH");
        getCurrentActivity().sendBroadcast(tncRefreshIntent);
    }

    private void updateUi() {
        // instanceof is false for a null activity, so the callback is skipped when no activity is
        // attached.
        Activity activity = getCurrentActivity();

        if(activity instanceof UserPreferenceActivityInterface){
            ((UserPreferenceActivityInterface) activity).onPreferencesChanged();
        }
    }

    /**
     * Implemented by the activity hosting the settings screen. It is called after each preference
     * write made through this module.
     */
    public interface UserPreferenceActivityInterface {
        public void onPreferencesChanged();
    }

}
