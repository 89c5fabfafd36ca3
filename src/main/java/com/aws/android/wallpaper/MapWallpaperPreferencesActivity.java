/*
 * Builds and runs the settings screen for a live map wallpaper: how often it refreshes, which
 * saved location it shows, the map layer, legend position, base tile, map type, county lines and
 * brightness. onCreate builds the whole preference tree in code, grouping the list and checkbox
 * preferences under four titled categories, and then fills in each preference's summary from the
 * values already stored in the default SharedPreferences. Summaries are rebuilt whenever a
 * preference is edited and whenever the stored preferences change, so the text under each row
 * tracks the saved choice. The change listener is registered in onResume and removed in onPause,
 * so updates are only received while the screen is in the foreground.
 */
package com.aws.android.wallpaper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.aws.android.lib.R;
import com.aws.me.lib.data.Layer;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.Debug;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.prefs.PreferencesManager;

/*******************************************************************************
 * updateInterval - Wallpaper - How often to update the wallpaper
 * layer - Wallpaper - What layer theme to show
 ******************************************************************************/
public class MapWallpaperPreferencesActivity extends PreferenceActivity implements
      Preference.OnPreferenceChangeListener,
      SharedPreferences.OnSharedPreferenceChangeListener {

   /**
    * The preferences are kept in fields because setPreferenceSummaries reads their entry values
    * after the tree is built.
    */
   private ListPreference wallpaperMapUpdateTimePref;
   private ListPreference legendLocationPref;
   private ListPreference baseTilePref;
   private ListPreference mapTypePref;
   
   private ListPreference wallpaperLocationPref;
   private ListPreference wallpaperMapLayerPref;
   private ListPreference wallpaperBrightnessPref;
   private CheckBoxPreference alertsPref;
   private CheckBoxPreference showCountyLinesPref;
   
   /**
    * The whole screen is built in code rather than inflated, so every key, default and entry list
    * comes from the create methods below.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setPreferenceScreen(createPreferenceHierarchy());
   }
   
   @Override
   protected void onResume() {
      super.onResume(); 
      // Registers for store changes each time the screen returns to the foreground, which pairs
      // with the unregister in onPause.
      SharedPreferences androidPrefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
      if(androidPrefs != null)
         androidPrefs.registerOnSharedPreferenceChangeListener(this);
   }

   /**
    * Builds the categories in display order and then sets the summaries. setPreferenceSummaries
    * dereferences every preference field, so it must run after all four create methods have
    * assigned them.
    */
   private PreferenceScreen createPreferenceHierarchy() {
      // Root
      PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);

      createUpdateTimePrefs(root);
      createLocationPrefs(root);
      createMapPrefs(root);
      createBrightnessPrefs(root);
      setPreferenceSummaries();
      
      // Registers the change listener here as well, so summaries refresh as soon as the screen is
      // first built.
      SharedPreferences androidPrefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
      if(androidPrefs != null)
         androidPrefs.registerOnSharedPreferenceChangeListener(this);
      return root;
   }

   private void createUpdateTimePrefs(PreferenceScreen root) {
      PreferenceCategory mapUpdatesCategory = new PreferenceCategory(this);
      mapUpdatesCategory.setTitle(this.getString(R.string.prefs_wallpaper_update_title));
      root.addPreference(mapUpdatesCategory);
      
      wallpaperMapUpdateTimePref = new ListPreference(this);
      // Debug builds offer a different set of refresh intervals. setPreferenceSummaries makes the
      // same check, so the summary index lines up with the list actually shown.
      if(Debug.getInstance().isDebug()) {
   	   wallpaperMapUpdateTimePref.setEntries(R.array.prefs_debug_update_time_list);
   	   wallpaperMapUpdateTimePref.setEntryValues(R.array.prefs_debug_update_time_list_values);
      }
      else {
   	   wallpaperMapUpdateTimePref.setEntries(R.array.prefs_wallpaper_update_time_list);
   	   wallpaperMapUpdateTimePref.setEntryValues(R.array.prefs_wallpaper_update_time_list_values);
      }
      wallpaperMapUpdateTimePref.setKey(getString(R.string.prefs_wallpaper_update_key));
      wallpaperMapUpdateTimePref.setTitle(R.string.prefs_ongoing_update_title);
      wallpaperMapUpdateTimePref.setDefaultValue("3600000");
      wallpaperMapUpdateTimePref.setOnPreferenceChangeListener(this);
      mapUpdatesCategory.addPreference(wallpaperMapUpdateTimePref);
   } 
   
   private void createLocationPrefs(PreferenceScreen root) {
      PreferenceCategory locationCategory = new PreferenceCategory(this);
      locationCategory.setTitle(R.string.prefs_wallpaper_location_title);
      root.addPreference(locationCategory);

      // Fills two parallel arrays from the saved locations, so entry i shows location i's user
      // name and stores its id.
      Location[] savedLocations = LocationManager.getManager().getSavedLocations();
      String[] locationNames = new String[savedLocations.length];
      String[] locationIds = new String[savedLocations.length];  
      for (int i = 0; i < savedLocations.length; i++) {
         locationNames[i] = savedLocations[i].getUsername();
         locationIds[i] = savedLocations[i].getIdAsString();
      }
      wallpaperLocationPref = new ListPreference(this);
      wallpaperLocationPref.setEntries(locationNames);
      wallpaperLocationPref.setEntryValues(locationIds);
      wallpaperLocationPref.setTitle(R.string.prefs_wallpaper_location);    
      wallpaperLocationPref.setOnPreferenceChangeListener(this);
      wallpaperLocationPref.setKey(getString(R.string.prefs_wallpaper_location_key));
      // Defaults to the current location's id when there is one. Otherwise the default is an empty
      // string, which matches none of the ids.
      if(LocationManager.getManager() != null && LocationManager.getManager().getCurrentLocation() != null)
         wallpaperLocationPref.setDefaultValue(LocationManager.getManager().getCurrentLocation().getIdAsString());
      else
         wallpaperLocationPref.setDefaultValue("");
      locationCategory.addPreference(wallpaperLocationPref);
   }

   private void createMapPrefs(PreferenceScreen root) {
      PreferenceCategory mapCategory = new PreferenceCategory(this);
      mapCategory.setTitle(R.string.prefs_wallpaper_map_title);
      root.addPreference(mapCategory);
      
      wallpaperMapLayerPref = new ListPreference(this);
      // The layer list is added to the screen only when there is at least one possible layer. The
      // field is still created even when the list is empty, so setPreferenceSummaries can call it
      // without a null check.
      Layer[] possibleLayers = PreferencesManager.getManager().getPossibleLayers();
      if (possibleLayers != null && possibleLayers.length > 0) {
         String[] layerNames = new String[possibleLayers.length];
         String[] layerIds = new String[possibleLayers.length];
         for (int i = 0; i < possibleLayers.length; i++) {
            layerNames[i] = possibleLayers[i].getUserName();
            layerIds[i] = possibleLayers[i].getId();
         }
         wallpaperMapLayerPref.setEntries(layerNames);
         wallpaperMapLayerPref.setEntryValues(layerIds);
         wallpaperMapLayerPref.setKey(getString(R.string.prefs_wallpaper_map_layer_key));
         wallpaperMapLayerPref.setTitle(getString(R.string.prefs_wallpaper_map_layer_title));
         wallpaperMapLayerPref.setDefaultValue("52");
         wallpaperMapLayerPref.setOnPreferenceChangeListener(this);
         mapCategory.addPreference(wallpaperMapLayerPref);
      }
      
      legendLocationPref = new ListPreference(this);
      // Entries and entry values come from the same array, so the stored value is the display text
      // itself. That is why its summary can show the stored string directly.
      legendLocationPref.setEntries(R.array.prefs_wallpaper_legend_position);
      legendLocationPref.setEntryValues(R.array.prefs_wallpaper_legend_position);
      legendLocationPref.setKey(getString(R.string.prefs_wallpaper_legend_key));
      legendLocationPref.setTitle(R.string.prefs_wallpaper_legend_position_title);  
      legendLocationPref.setDefaultValue(getString(R.string.top));
      legendLocationPref.setOnPreferenceChangeListener(this);
      mapCategory.addPreference(legendLocationPref);
 
      baseTilePref = new ListPreference(this);
      baseTilePref.setEntries(R.array.prefs_wallpaper_base_tile);
      baseTilePref.setEntryValues(R.array.prefs_wallpaper_base_tile);
      baseTilePref.setKey(getString(R.string.prefs_wallpaper_base_tile_key));
      baseTilePref.setTitle(R.string.prefs_wallpaper_base_tile_title);  
      baseTilePref.setDefaultValue(getString(R.string.weatherbug));
      baseTilePref.setOnPreferenceChangeListener(this);
      mapCategory.addPreference(baseTilePref);
      
      mapTypePref = new ListPreference(this);
      mapTypePref.setEntries(R.array.prefs_wallpaper_map_type);
      mapTypePref.setEntryValues(R.array.prefs_wallpaper_map_type);
      mapTypePref.setKey(getString(R.string.prefs_wallpaper_map_type_key));
      mapTypePref.setTitle(R.string.prefs_wallpaper_map_type_title);  
      mapTypePref.setDefaultValue(getString(R.string.road));
      mapTypePref.setOnPreferenceChangeListener(this);
      mapCategory.addPreference(mapTypePref);
      
      // The county lines checkbox is on by default. It is the only boolean preference here, and
      // setPreferenceSummaries gives it no summary.
      showCountyLinesPref = new CheckBoxPreference(this);
      showCountyLinesPref.setKey(getString(R.string.prefs_wallpaper_map_county_lines_key));
      showCountyLinesPref.setTitle(R.string.prefs_wallpaper_county_lines_title);
      showCountyLinesPref.setDefaultValue(true);
      showCountyLinesPref.setOnPreferenceChangeListener(this);
      mapCategory.addPreference(showCountyLinesPref);
   }

   private void createAlertPrefs(PreferenceScreen root) {
   }

   private void createBrightnessPrefs(PreferenceScreen root){

      PreferenceCategory mapBrightnessCategory = new PreferenceCategory(this);
      mapBrightnessCategory.setTitle(this.getString(R.string.prefs_wallpaper_brightness_title));
      root.addPreference(mapBrightnessCategory);

      wallpaperBrightnessPref = new ListPreference(this);

      // The brightness choices and their stored values come from separate arrays. The summary maps
      // the stored value back to its label by index.
      wallpaperBrightnessPref.setEntries(R.array.prefs_automatic_background_disable_list);
      wallpaperBrightnessPref.setEntryValues(R.array.prefs_automatic_background_disable_list_values);
      wallpaperBrightnessPref.setKey(getString(R.string.prefs_wallpaper_brightness_key));
      wallpaperBrightnessPref.setTitle(R.string.prefs_ongoing_brightness_title);
      wallpaperBrightnessPref.setDefaultValue("70");
      wallpaperBrightnessPref.setOnPreferenceChangeListener(this);
      mapBrightnessCategory.addPreference(wallpaperBrightnessPref);

   }

   /**
    * Rebuilds every summary from the values currently stored, falling back to the same defaults
    * the preferences were given. Each list summary is set only when the stored value is found
    * among the entry values. Otherwise the summary is blank.
    */
   private void setPreferenceSummaries(){
      
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this); 
      String summary = " ";
      String value = prefs.getString(getString(R.string.prefs_wallpaper_location_key), "3600000");
      // The stored value is parsed as a long id only when findIndexOfValue found it among the
      // location ids. The index is also checked against the saved-location count.
      int index = this.wallpaperLocationPref.findIndexOfValue(value);
      if(index >= 0 && index < LocationManager.getManager().getNumOfSavedLocations())
         summary = getString(R.string.prefs_ongoing_location_summary) + " " + LocationManager.getManager().getLocation(Long.parseLong(value));
      this.wallpaperLocationPref.setSummary(summary);

      summary = "";
      value = prefs.getString(getString(R.string.prefs_wallpaper_update_key), "3600000");
      // The index found in the entry values selects the label from the display array. For example,
      // if the stored value equals the third entry value, index is 2, and the summary is the
      // update-summary text, a space, and timeList[2].
      index = this.wallpaperMapUpdateTimePref.findIndexOfValue(value);
      String[] timeList = this.getResources().getStringArray(R.array.prefs_wallpaper_update_time_list);
      if(Debug.getInstance().isDebug())
         timeList = this.getResources().getStringArray(R.array.prefs_debug_update_time_list);
      if(index >= 0 && index < timeList.length)
         summary = getString(R.string.prefs_ongoing_update_summary) + " " + timeList[index];
      this.wallpaperMapUpdateTimePref.setSummary(summary);

      summary = "";
      value = prefs.getString(this.getString(R.string.prefs_wallpaper_map_layer_key), "52");
      index = this.wallpaperMapLayerPref.findIndexOfValue(value);
      // The layer summary is set only when a layer list exists. Its label comes from getLayerName
      // on the stored id rather than from the entries array.
      if(PreferencesManager.getManager().getPossibleLayers() != null) {
	      if(index >= 0 && index < PreferencesManager.getManager().getPossibleLayers().length)
	         summary = getString(R.string.prefs_wallpaper_map_layer_summary) + " " + PreferencesManager.getManager().getLayerName(value);
	      this.wallpaperMapLayerPref.setSummary(summary);
      }

      // The legend, base tile and map type summaries show the stored string directly, after the
      // same prefix text the update interval uses.
      summary = prefs.getString(getString(R.string.prefs_wallpaper_legend_key), getString(R.string.top));
      if(summary != null)
         this.legendLocationPref.setSummary(getString(R.string.prefs_ongoing_update_summary) + " " + summary);

      summary = prefs.getString(getString(R.string.prefs_wallpaper_base_tile_key), getString(R.string.weatherbug));
      if(summary != null)
         this.baseTilePref.setSummary(getString(R.string.prefs_ongoing_update_summary) + " " + summary);
      
      summary = prefs.getString(this.getString(R.string.prefs_wallpaper_map_type_key), getString(R.string.road));
      if(summary != null)
         this.mapTypePref.setSummary(getString(R.string.prefs_ongoing_update_summary) + " " + summary);
      
      summary = "";
      // The brightness summary follows the same steps as the update interval. The stored value
      // (default "70") is looked up in the entry values, and the label at that index is shown.
      value = prefs.getString(this.getString(R.string.prefs_wallpaper_brightness_key), "70");
      index = this.wallpaperBrightnessPref.findIndexOfValue(value);
      String[] brightnessList = this.getResources().getStringArray(R.array.prefs_automatic_background_disable_list);
      if (index >= 0 && index < brightnessList.length)
    	  summary = getString(R.string.prefs_ongoing_update_summary) + " " + brightnessList[index];
      this.wallpaperBrightnessPref.setSummary(summary);
  
   }
   
   /**
    * Android calls this before the new value is saved, so the summaries built here still show the
    * old value. onSharedPreferenceChanged runs after the save and brings them up to date.
    * Returning true lets the change be saved.
    */
   @Override
   public boolean onPreferenceChange(Preference pref, Object newValue) {
      setPreferenceSummaries();
      return true;
   }
   
   @Override
   protected void onPause() {
      super.onPause();
      // Stops store-change callbacks while the screen is not in the foreground. This mirrors the
      // registration in onResume.
      SharedPreferences androidPrefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
      androidPrefs.unregisterOnSharedPreferenceChangeListener(this);
   }

   /**
    * Runs after any key in the default preferences is saved, including keys this screen does not
    * show, and rebuilds every summary each time.
    */
   @Override
   public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
      setPreferenceSummaries();
   }

}
