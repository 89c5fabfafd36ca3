/*
 * Builds the settings screen in code and reacts to edits made on it. onActivityCreated works out
 * whether my-location can be on, then createPreferenceScreen2 adds the unit, location,
 * ongoing-notification and debug categories, fills their summaries and registers for
 * shared-preference changes. onPreferenceChange sorts each edit: unit changes set
 * backgroundUpdateNeeded, ongoing-notification changes set tncRefreshNeeded, and the rest take
 * effect at once. onPause clears the data cache, writes the unit types back and uses the two flags
 * to choose between an EM sync with a server post and a notification refresh broadcast.
 * onSharedPreferenceChanged, on the UI thread, starts the my-location activity, whose result comes
 * back to onActivityResult, or switches the log level.
 */
package com.aws.android.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.widget.Toast;

import androidx.work.Data;

import com.aws.android.ad.view.AppNexusAdView;
import com.aws.android.app.UserPreferenceManager;
import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.Debug;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EMSyncService;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.main.PreferenceModifiedEvent;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.loc.LocationProvider;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.location.EnableMyLocationActivity;
import com.aws.android.notification.NotificationServiceBroadcastReceiver;
import com.aws.android.utils.PermissionUtil;
import com.aws.android.workers.WorkerManager;

/**
 * Settings Screen Fragment.
 */
public class
Preferences_Fragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Prefix for this fragment's debug log lines.
     */
    public static String TAG = "PrefFragment";

    /**
     * These fields hold the preferences built in the add* methods, so onPreferenceChange can tell
     * by equals which one changed and updateSummaries can reach them; they are null until
     * createPreferenceScreen2 has run.
     */
    public CheckBoxPreference tncCheckBoxPreference;
    public TNCLocationPreference ongoingLocationPreference;
    public ListPreference tncColorPreference;
    public ListPreference tncDropdownColorPreference;
    public ListPreference temperatureUnitPreference;
    public ListPreference distanceUnitPreference;
    public ListPreference pressureUnitPreference;
    public ListPreference windUnitPreference;
    public ListPreference rainUnitPreference;
    public CheckBoxPreference useMyLocationPreference;
    public EditTextPreference cacheIntervalPreference;
    public EditTextPreference appInstanceIdPreference;
    public CheckBoxPreference adAnimationPreference;

    /**
     * Computed in onActivityCreated before the screen is built, then written to shared preferences
     * by addLocationPreferences.
     */
    public boolean locationEnabled;

    /**
     * Set in onCreate, which runs before onActivityCreated reads it.
     */
    public PermissionUtil permissionUtil;

    /**
     * Set by onPreferenceChange for ongoing-notification edits and read in onPause to choose a
     * refresh broadcast.
     */
    public boolean tncRefreshNeeded = false;
    /**
     * Set by onPreferenceChange for unit edits; in onPause it takes precedence over
     * tncRefreshNeeded.
     */
    public boolean backgroundUpdateNeeded = false;

    /**
     * Lets the anonymous Runnable in onSharedPreferenceChanged reach permissionUtil through
     * Preferences_Fragment.this.
     */
    public static PermissionUtil getPermissionUtil(Preferences_Fragment fragment) {
        return fragment.permissionUtil;
    }

    /**
     * add the debug preferences as a preference category
     * @param root the root perference screen to be added to
     */
    public final void 
    addDebugPreferences(PreferenceScreen root)
    {
        // The whole debug category is added only when Debug reports debug mode; otherwise this
        // method adds nothing and the debug fields stay null.
        Context context = getActivity();
        Debug debug = Debug.getInstance(context);
        if (debug.isDebugMode())
        {
            PreferenceCategory debugCategory = new CustomPreferenceCategory(getActivity());
            debugCategory.setTitle(getString(R.string.prefs_debug_title));
            root.addPreference(debugCategory);

            CheckBoxPreference checkBoxPreference = new CheckBoxPreference(getActivity());
            checkBoxPreference.setKey(getString(R.string.prefs_debug_to_log_key));
            checkBoxPreference.setTitle(R.string.prefs_debug_to_log);
            checkBoxPreference.setOnPreferenceChangeListener(this);
            checkBoxPreference.setSummary(R.string.prefs_debug_to_system_log_summary);
            // The same LogImpl.debugToLogDefault is the fallback read in
            // onSharedPreferenceChanged, so the box and the log level agree when the key was never
            // stored.
            checkBoxPreference.setDefaultValue(LogImpl.debugToLogDefault);
            debugCategory.addPreference(checkBoxPreference);

            //Add ad animation preference
            adAnimationPreference = new CheckBoxPreference(getActivity());
            adAnimationPreference.setTitle("AD ANIMATION");
            adAnimationPreference.setOnPreferenceChangeListener(this);
            adAnimationPreference.setSummary("If you check the box then it means animation is ON");
            adAnimationPreference.setDefaultValue(!AppNexusAdView.adsEnabled);
            adAnimationPreference.setOnPreferenceChangeListener(this);
            debugCategory.addPreference(adAnimationPreference);

            //Add cache interval preference
            cacheIntervalPreference = new EditTextPreference(getActivity());
            cacheIntervalPreference.setKey(getString(R.string.prefs_cache_interval_key));
            cacheIntervalPreference.setTitle(R.string.prefs_cache_interval);
            cacheIntervalPreference.setOnPreferenceChangeListener(this);
            cacheIntervalPreference.setSummary(R.string.prefs_debug_to_system_log_summary);
            // EditTextPreference stores text, so the default is the string form of -1, which the
            // dialog message describes as keeping each request's own cache interval.
            cacheIntervalPreference.setDefaultValue(String.valueOf(-1L));
            cacheIntervalPreference.getEditText().setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);
            cacheIntervalPreference.setDialogTitle("Cache Interval");
            cacheIntervalPreference.setDialogMessage("Enter value in minutes. Use -1 to fallback to original cache interval for each request. Any other value will be applied to all requests.");
            debugCategory.addPreference(cacheIntervalPreference);

            //Add app instance ID preference
            appInstanceIdPreference = new EditTextPreference(getActivity());
            appInstanceIdPreference.setKey(getString(R.string.prefs_appinstanceid_key));
            appInstanceIdPreference.setTitle("2131690581:"+ EntityManager.getOrCreateDeviceId(getContext()));
            appInstanceIdPreference.setDefaultValue(String.valueOf(EntityManager.getOrCreateDeviceId(getContext())));
            debugCategory.addPreference(appInstanceIdPreference);
        }
    }

    
    /**
     * Add the myLocation category and preference
     * @param root the root fragment to add preferences to
     */
    public final void 
    addLocationPreferences(PreferenceScreen root) 
    {
        // The computed locationEnabled is stored under the checkbox key before the checkbox
        // exists; setDefaultValue only applies when no value is stored, so this write is what
        // makes the box show the current state.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putBoolean(getString(R.string.prefs_use_my_location_key), locationEnabled);
        editor.apply();

        PreferenceCategory userLocationCategory = new CustomPreferenceCategory(getActivity());
        userLocationCategory.setTitle(R.string.location_user);

        // The category joins the screen only on devices with location support.
        if (DeviceInfo.hasLocationSupport(getActivity()))
        	root.addPreference(userLocationCategory);
 

        // The checkbox is built even without location support, because updateSummaries calls
        // setEnabled on it unconditionally.
        useMyLocationPreference = new CheckBoxPreference(getActivity());
        useMyLocationPreference.setKey(getString(R.string.prefs_use_my_location_key));
        useMyLocationPreference.setTitle(R.string.prefs_use_my_location);
        useMyLocationPreference.setOnPreferenceChangeListener(this);
        useMyLocationPreference.setSummary(R.string.prefs_use_my_location_summary);
        useMyLocationPreference.setDefaultValue(locationEnabled);

        
        if (DeviceInfo.hasLocationSupport(getActivity()))
        	userLocationCategory.addPreference(useMyLocationPreference);

    }
    
    /**
     * Add the TNC category and preferences
     * @param root the root fragment to use
     */
    public final void 
    addTncPreferences(PreferenceScreen root)
    {

        // This category is always added, so tncCheckBoxPreference, ongoingLocationPreference and
        // tncColorPreference exist for updateSummaries.
        PreferenceCategory myWeatherCategory = new CustomPreferenceCategory(getActivity());
        myWeatherCategory.setTitle(R.string.prefs_alert_category);
        root.addPreference(myWeatherCategory);
        
        tncCheckBoxPreference = new CheckBoxPreference(getActivity());
        tncCheckBoxPreference.setOnPreferenceChangeListener(this);
        tncCheckBoxPreference.setKey(getString(R.string.prefs_show_tnc));
        tncCheckBoxPreference.setTitle(R.string.prefs_tnc_title);
        tncCheckBoxPreference.setSummary(R.string.prefs_tnc_summary);
        tncCheckBoxPreference.setDefaultValue(Boolean.TRUE);
        tncCheckBoxPreference.setOnPreferenceChangeListener(this);
        myWeatherCategory.addPreference(tncCheckBoxPreference);
        
        // Given a fixed literal key rather than a string resource; its summary is the home-screen
        // location label set in updateSummaries, onActivityResult and onPreferenceChange.
        ongoingLocationPreference = new TNCLocationPreference(getActivity(), null);
        ongoingLocationPreference.setTitle(R.string.prefs_ongoing_location_title);        
        ongoingLocationPreference.setOnPreferenceChangeListener(this);
        ongoingLocationPreference.setKey("prefs_ongoing_location_key");
        myWeatherCategory.addPreference(ongoingLocationPreference);
        
        tncColorPreference = new ListPreference(getActivity());
        tncColorPreference.setEntries(R.array.prefs_tnc_color);
        tncColorPreference.setEntryValues(R.array.prefs_tnc_color);
        tncColorPreference.setDialogTitle(R.string.prefs_ongoing_color);
        tncColorPreference.setKey(getString(R.string.prefs_tnc_color));
        tncColorPreference.setTitle(R.string.prefs_ongoing_color);
        tncColorPreference.setDefaultValue(getString(R.string.blue));
        tncColorPreference.setOnPreferenceChangeListener(this);
        // The color list is always built and summarised but only shown when the notification color
        // is not fixed for the device.
        if(!DeviceInfo.isTncColorFixed()) {
            myWeatherCategory.addPreference(tncColorPreference);
        }
        tncDropdownColorPreference = new ListPreference(getActivity());
        tncDropdownColorPreference.setEntries(R.array.prefs_tnc_color);
        tncDropdownColorPreference.setEntryValues(R.array.prefs_tnc_color);             
    } 

    /**
     * create and add in the preference screen
     * @return the preference screen featuring the settings
     */
    public final PreferenceScreen
    createPreferenceScreen2()
    {
        // Categories appear in the order the add* calls below attach them to this root.
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());

        // All four add* calls must run before updateSummaries, which dereferences the preference
        // fields they assign.
        addUnitPreferences(root);
        addLocationPreferences(root);
        addTncPreferences(root);
        addDebugPreferences(root);

        updateSummaries();
        
        // Set up a listener whenever a key changes
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getBaseContext());
        // From here on every write to the default shared preferences reaches
        // onSharedPreferenceChanged until onPause unregisters.
        if (sharedPreferences != null)
        	sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        return root;
    }

    /**
     * add unit selection preferences
     * @param root the root preference screen
     */
    public final void 
    addUnitPreferences(PreferenceScreen root) 
    {        
        // Each unit list below uses the same array for entries and entry values, so the stored
        // value is the displayed text and onPreferenceChange can use it directly as the summary.
        PreferenceCategory unitsCategory = new CustomPreferenceCategory(getActivity());
        unitsCategory.setTitle(getString(R.string.prefs_units));
        root.addPreference(unitsCategory);

        temperatureUnitPreference = new ListPreference(getActivity());
        temperatureUnitPreference.setEntries(R.array.temperature_unit_preference);
        temperatureUnitPreference.setEntryValues(R.array.temperature_unit_preference);
        temperatureUnitPreference.setDialogTitle(R.string.temperature_units);
        temperatureUnitPreference.setKey(getString(R.string.key_temperature_unit));
        temperatureUnitPreference.setTitle(R.string.temperature_unit);
        // Defaults apply only when no value is stored yet: Fahrenheit, mph, millibars, miles and
        // millimeters.
        temperatureUnitPreference.setDefaultValue(getString(R.string.temperature_unit_fahrenheit));
        temperatureUnitPreference.setOnPreferenceChangeListener(this);
        unitsCategory.addPreference(temperatureUnitPreference);

        windUnitPreference = new ListPreference(getActivity());
        windUnitPreference.setEntries(R.array.wind_unit_preference);
        windUnitPreference.setEntryValues(R.array.wind_unit_preference);
        windUnitPreference.setDialogTitle(R.string.prefs_units_wind_units);
        windUnitPreference.setKey(getString(R.string.key_wind_unit));
        windUnitPreference.setTitle(R.string.wind_unit);
        windUnitPreference.setDefaultValue(getString(R.string.prefs_units_mph));
        windUnitPreference.setOnPreferenceChangeListener(this);
        unitsCategory.addPreference(windUnitPreference);

        pressureUnitPreference = new ListPreference(getActivity());
        pressureUnitPreference.setEntries(R.array.pressure_unit_preference);
        pressureUnitPreference.setEntryValues(R.array.pressure_unit_preference);
        pressureUnitPreference.setDialogTitle(R.string.pressure_units);
        pressureUnitPreference.setKey(getString(R.string.key_pressure_unit));
        pressureUnitPreference.setTitle(R.string.pressure_unit);
        pressureUnitPreference.setDefaultValue(getString(R.string.pressure_unit_millibars));
        pressureUnitPreference.setOnPreferenceChangeListener(this);
        unitsCategory.addPreference(pressureUnitPreference);

        distanceUnitPreference = new ListPreference(getActivity());
        distanceUnitPreference.setEntries(R.array.distance_unit_preference);
        distanceUnitPreference.setEntryValues(R.array.distance_unit_preference);
        distanceUnitPreference.setDialogTitle(R.string.distance_units);
        distanceUnitPreference.setKey(getString(R.string.key_distance_unit));
        distanceUnitPreference.setTitle(R.string.distance_unit);
        distanceUnitPreference.setDefaultValue(getString(R.string.distance_unit_miles));
        distanceUnitPreference.setOnPreferenceChangeListener(this);
        unitsCategory.addPreference(distanceUnitPreference);

        rainUnitPreference = new ListPreference(getActivity());
        rainUnitPreference.setEntries(R.array.rain_unit_preference);
        rainUnitPreference.setEntryValues(R.array.rain_unit_preference);
        rainUnitPreference.setDialogTitle(R.string.rain_units);
        rainUnitPreference.setKey(getString(R.string.key_rain_unit));
        rainUnitPreference.setTitle(R.string.rain_unit);
        rainUnitPreference.setDefaultValue(getString(R.string.rain_unit_millimeters));
        rainUnitPreference.setOnPreferenceChangeListener(this);
        unitsCategory.addPreference(rainUnitPreference);
        
        // Logs the stored unit types when the screen is built; onPause logs the same five after
        // writing them back, so the two can be compared.
        if (LogImpl.getLog().isDebug())
        {       	
	        PreferencesManager pm = PreferencesManager.getInstance();
	        LogImpl.getLog().d(TAG + " Distance: " + pm.getDistanceUnitType());
	        LogImpl.getLog().d(TAG + " Pressure: " + pm.getPressureUnitType());
	        LogImpl.getLog().d(TAG + " Rain: " + pm.getRainUnitType());
	        LogImpl.getLog().d(TAG + " Temp: " + pm.getTemperatureUnitType());
	        LogImpl.getLog().d(TAG + " Wind: " + pm.getWindUnitType());
        }
    }
    
    /**
     * Update the preference summaries based on the preferences manager state
     */
    public final void
    updateSummaries()
    {
        // Unit summaries come from PreferencesManager rather than the list values, so they show
        // whatever the manager currently reports.
        PreferencesManager pm = PreferencesManager.getInstance();
        temperatureUnitPreference.setSummary(pm.getTemperatureUnit());
        distanceUnitPreference.setSummary(pm.getDistanceUnit());
    	pressureUnitPreference.setSummary(pm.getPressureUnit());
    	windUnitPreference.setSummary(pm.getWindUnit());
    	rainUnitPreference.setSummary(pm.getRainUnit());

        // The label is the localized "my location" string when the home-screen location is the
        // device location, its user name otherwise, and empty when there is no home-screen
        // location.
        Location location = LocationManager.getInstance().getHomescreenLocation();

        String locationLabel = "";

        if(location != null) {

            if(LocationManager.getInstance().isMyLocation(location)) {
                locationLabel += getString(R.string.location_user);
            }
            else {
                locationLabel += location.getUsername();
            }
        }

        this.ongoingLocationPreference.setSummary(locationLabel);
        
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String[] formatArgs = new String[0];
        
        String tncPreferenceColor = sharedPreferences.getString(getString(R.string.prefs_tnc_color), getString(R.string.blue));        
        if(tncPreferenceColor != null) 
        {
            try
            {
                String.format(tncPreferenceColor, formatArgs[0]);
            }
            catch(Exception e)
            {
                tncPreferenceColor = "";
            }
            tncColorPreference.setSummary(tncPreferenceColor);
        }
        else
            tncColorPreference.setSummary("");

        String tncDropdownPreferenceColor = sharedPreferences.getString(getString(R.string.prefs_tnc_dropdown_color), null);
        if(tncDropdownPreferenceColor != null)
        {
            try
            {
                String.format(tncDropdownPreferenceColor, formatArgs[0]);
            }
            catch(Exception e)
            {
            }
            tncDropdownColorPreference.setSummary(tncDropdownPreferenceColor);
        }
        else
            tncDropdownColorPreference.setSummary("");
        


        // The my-location box is clickable only when the location service is on and the permission
        // is held; if either is missing it is greyed out.
        boolean locationServiceEnabled = LocationProvider.isLocationServiceEnabled(getActivity().getBaseContext()) &&
                permissionUtil.hasLocationPermission(getActivity());
        useMyLocationPreference.setEnabled(locationServiceEnabled);
        // The ongoing-notification sub-settings follow the checkbox, matching what
        // onPreferenceChange does when the checkbox is toggled.
        this.ongoingLocationPreference.setEnabled(tncCheckBoxPreference.isChecked());
        this.tncColorPreference.setEnabled(tncCheckBoxPreference.isChecked());
        tncDropdownColorPreference.setEnabled(tncCheckBoxPreference.isChecked());
	
    }

    /**
     * Update the user perefereces on the EM server
     */
    public final void
    updateUserPreference()
    {
        // Posts the current preferences to the server via UserPreferenceManager; any exception is
        // only logged, so a failed post does not stop onPause.
        try
    	{
            new UserPreferenceManager(this.getActivity()).postUserPreference(true);
    	}
    	catch (Exception e)
    	{
            LogImpl.getLog().d(TAG+" updateUserPreference exception: " + e.getMessage());
    	}
    }
    
    /* (non-Javadoc)
     * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // My location is on only if the location manager state allows it,
        // location services are enabled and the permission is granted
        locationEnabled = ((LocationManager.getInstance().getMyLocationEnabledState() == 0) &&
                LocationProvider.isLocationServiceEnabled(getActivity()) &&
                permissionUtil.hasLocationPermission(getActivity()));
        // Building the screen here rather than in onCreate means permissionUtil and
        // locationEnabled are already set when the add* methods use them.
        this.setPreferenceScreen(createPreferenceScreen2());
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void 
    onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// 1234 is the request code onSharedPreferenceChanged uses to start
    	// EnableMyLocationActivity; on its return only the ongoing-location summary is rebuilt,
    	// whatever the resultCode.
    	if (requestCode == 1234)
    	{
	        Location location = LocationManager.getInstance().getHomescreenLocation();
	
	        String locationLabel = "";
	
	        if(location != null) {
	
	            if(LocationManager.getInstance().isMyLocation(location)) {
	                locationLabel += getString(R.string.location_user);
	            }
	            else {
	                locationLabel += location.getUsername();
	            }
	        }
	
	        ongoingLocationPreference.setSummary(locationLabel);
    	}
    }
    
    /* (non-Javadoc)
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (LogImpl.getLog().isDebug()) 
        	LogImpl.getLog().d("Preferences_Fragment onCreate");
        // Must be set here because onActivityCreated, updateSummaries and the shared-preference
        // callback call methods on it.
        permissionUtil = PermissionUtil.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-registers after onPause unregistered, so returning to the screen resumes change
        // callbacks.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
        if (sharedPreferences != null)
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Called when the fragment is paused; applies any changed settings
     */
    @Override
    public void onPause() {
        super.onPause();

        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().d("Preferences_Fragment onPause");
        
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
        if (LogImpl.getLog().isDebug()) 
        	LogImpl.getLog().d("Preferences_Fragment clearcache");        
        // Every pause clears the data cache and requests a refresh, even when nothing changed.
        DataManager.getManager().clearCache();
        DataManager.getManager().getApplication().sendEvent(EventType.DATA_REFRESH_EVENT);
        
        // Unregistered here so writes made while the fragment is in the background do not trigger
        // the UI callbacks.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);

        // Save these changes to the user's preferences
        if (backgroundUpdateNeeded || tncRefreshNeeded) {
            // Each unit is read in display form, converted with the matching toStored method and
            // saved as its stored type.
            PreferencesManager pm = PreferencesManager.getInstance();
            pm.setTemperatureUnitType(pm.toStoredTemperatureUnit(pm.getTemperatureUnit()));
            pm.setWindUnitType(pm.toStoredWindUnit(pm.getWindUnit()));
            pm.setPressureUnitType(pm.toStoredPressureUnit(pm.getPressureUnit()));
            pm.setDistanceUnitType(pm.toStoredDistanceUnit(pm.getDistanceUnit()));
            pm.setRainUnitType(pm.toStoredRainUnit(pm.getRainUnit()));
        }

        
        // A unit change takes this branch and skips the TNC-only broadcasts below, even if
        // tncRefreshNeeded is also set.
        if (backgroundUpdateNeeded) {
            getActivity().sendBroadcast(new Intent("com.aws.action.elite.BACKGROUND_PREFERENCE_UPDATE"));
            // The EM sync runs as a WorkManager job carrying the UPDATE_SETTINGS action when
            // DeviceInfo allows it, otherwise as a started EMSyncService with the same action.
            if (DeviceInfo.useWorkManager()) {
                Data.Builder builder = new Data.Builder();
                builder.putString("action", "com.aws.action.elite.UPDATE_SETTINGS");
                Data data = builder.build();
                WorkerManager.getInstance(getActivity()).enqueueEmSync(data);
            } else {
                Intent intent = new Intent(getActivity(), EMSyncService.class);
                intent.setAction("com.aws.action.elite.UPDATE_SETTINGS");
                getActivity().startService(intent);
            }
            // The server post follows the local sync request in the same pause.
            updateUserPreference();
        }
        else if (tncRefreshNeeded)
        {
            // Sent twice: once as an implicit broadcast and once addressed directly to
            // NotificationServiceBroadcastReceiver.
            getActivity().sendBroadcast(new Intent("com.aws.action.elite.TNC_REFRESH"));
            Intent intent = new Intent(getActivity(), NotificationServiceBroadcastReceiver.class);
            intent.setAction("com.aws.action.elite.TNC_REFRESH");
            getActivity().sendBroadcast(intent);
        }

        if (LogImpl.getLog().isDebug())
        {       	
	        PreferencesManager pm = PreferencesManager.getInstance();
	        LogImpl.getLog().d(TAG + " Distance: " + pm.getDistanceUnitType());
	        LogImpl.getLog().d(TAG + " Pressure: " + pm.getPressureUnitType());
	        LogImpl.getLog().d(TAG + " Rain: " + pm.getRainUnitType());
	        LogImpl.getLog().d(TAG + " Temp: " + pm.getTemperatureUnitType());
	        LogImpl.getLog().d(TAG + " Wind: " + pm.getWindUnitType());
        }


        // A second DATA_REFRESH_EVENT is posted 10 ms later on the application handler, after the
        // work queued above in this pause.
        DataManager.getManager().getApplication().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DataManager.getManager().getApplication().sendEvent(EventType.DATA_REFRESH_EVENT);
            }
        }, 10);
    }

    /* (non-Javadoc)
     * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference, java.lang.Object)
     */
    @Override
    public boolean
    onPreferenceChange(Preference preference, Object value) 
    {
        // The five unit lists go to the else branch; every other preference is handled here one by
        // one.
        if (!preference.equals(temperatureUnitPreference) &&
        	!preference.equals(windUnitPreference) &&
        	!preference.equals(pressureUnitPreference) &&
        	!preference.equals(distanceUnitPreference) &&
        	!preference.equals(rainUnitPreference)
        	)
        {
            if(preference.equals(useMyLocationPreference)) {

                // Turning my-location off is refused when it is enabled (state 0), a my-location
                // exists and only one saved location remains.
                if((LocationManager.getInstance().getMyLocationEnabledState() == 0) &&
                        (LocationManager.getInstance().getMyLocation() != null) &&
                        LocationManager.getInstance().getNumOfSavedLocations() == 1) {

                    Toast.makeText(getActivity().getBaseContext(), getActivity().getBaseContext().getString(R.string.location_error_disable_mylocation_last_location), Toast.LENGTH_LONG).show();
                    // Returning false rejects the change, so the checkbox keeps its stored value
                    // and the toast explains why.
                    return false;
                }
            }
        	
        	// Changing ongoing location
        	if (preference.equals(ongoingLocationPreference))
        	{
        		// The new home-screen location is read from LocationManager, not from value, and
        		// its label becomes the summary.
        		tncRefreshNeeded = true;
	            Location location = LocationManager.getInstance().getHomescreenLocation();

	            String locationLabel = "";

	            if(location != null) {

	                if(LocationManager.getInstance().isMyLocation(location)) {
	                    locationLabel += getString(R.string.location_user);
	                }
	                else {
	                    locationLabel += location.getUsername();
	                }
	            }
	            
	            ongoingLocationPreference.setSummary(locationLabel);

        	}
        	// Changing Ongoing notification color
        	else if (preference.equals(tncColorPreference))
        	{      		
        		tncRefreshNeeded = true;
        		// The chosen entry text becomes the summary, since entries and values share one
        		// array.
        		tncColorPreference.setSummary((String)value);
        	}
        	// Changing Ongoing notification flag
        	else if (preference.equals(tncCheckBoxPreference))
        	{        		        	
        		tncRefreshNeeded = true;
        		// value is the checkbox's new Boolean; the location and color items are enabled or
        		// disabled to match it.
        		ongoingLocationPreference.setEnabled((Boolean)value);
        		tncColorPreference.setEnabled((Boolean)value);
        	}
            // Changing Ongoing notification dropdown color
            else if (preference.equals(tncDropdownColorPreference))
            {
                tncRefreshNeeded = true;
                tncDropdownColorPreference.setSummary((String)value);


            } else if(preference.equals(adAnimationPreference)){
                AppNexusAdView.adsEnabled = false;
            } else if(preference.equals(cacheIntervalPreference)) {
                try {
                    // The typed text is trimmed and parsed, e.g. " 15 " becomes 15 and is stored
                    // as cache_interval; text that is not a whole number goes to the catch and
                    // only a toast is shown.
                    long cacheInterval = Long.valueOf(String.valueOf(value).trim());
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putLong("cache_interval", cacheInterval);
                    editor.apply();
                    // The cache is cleared and a refresh sent at once, so the new interval applies
                    // to the next requests.
                    DataManager.getManager().clearCache();
                    DataManager.getManager().getApplication().sendEvent(EventType.DATA_REFRESH_EVENT);
                    Toast.makeText(AndroidContext.getContext(), "Cache interval set to "+cacheInterval+" minutes", Toast.LENGTH_SHORT).show();
                } catch (NumberFormatException numberFormatException) {
                    if (LogImpl.getLog().isDebug())
                        numberFormatException.printStackTrace();
                    Toast.makeText(AndroidContext.getContext(), "Invalid cache interval", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else 
        {
            // Notify listeners that a unit preference changed
            EventGenerator.getInstance().dispatchEvent(new PreferenceModifiedEvent(null));
            // A unit value goes straight into the summary; the stored types are written back in
            // onPause.
            preference.setSummary((String)value);
            backgroundUpdateNeeded = true;
        }

        // True lets the framework persist the new value for every case except the refused
        // my-location change.
        return true;
    }

    /* (non-Javadoc)
     * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(android.content.SharedPreferences, java.lang.String)
     */
    @Override
    public void 
    onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) 
    {

        if (LogImpl.getLog().isDebug())
            LogImpl.getLog().d(TAG+" key : " + key);

        // The callback can fire after the fragment is detached, when getActivity is null; then
        // nothing is done.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only reacts to a my-location change while the permission is held; the
                    // activity is limited to this app's package and told it was not launched from
                    // startup.
                    if (key.equals(getString(R.string.prefs_use_my_location_key)) &&
                            Preferences_Fragment.getPermissionUtil(Preferences_Fragment.this).hasLocationPermission(getActivity())) {
                        // Take user right into the activity

                        Intent enableMyLocationIntent = new Intent(getActivity(), EnableMyLocationActivity.class);
                        Context applicationContext = getActivity();
                        String androidPackage = applicationContext.getPackageName();
                        enableMyLocationIntent.setPackage(androidPackage);
                        enableMyLocationIntent.putExtra(getString(R.string.called_from_startup), false);
                        // The result returns to onActivityResult under request code 1234.
                        startActivityForResult(enableMyLocationIntent, 1234);
                    } else if (key.equals(getString(R.string.prefs_debug_to_log_key))) {
                        // The stored debug-to-log flag sets log level 0 when on and 2 when off.
                        if (sharedPreferences.getBoolean(getString(R.string.prefs_debug_to_log_key), LogImpl.debugToLogDefault)) {
                            LogImpl.getLog().setLogLevel(0);
                        } else {
                            LogImpl.getLog().setLogLevel(2);
                        }
                    }
                }
            });
        }

    }
}
