/*
 * Builds the layer-options screen in code and applies each change right away. Two listener paths
 * work together. onPreferenceChange runs before a value is saved; it updates PreferencesManager
 * and posts layer events. onSharedPreferenceChanged runs after the save; it refreshes the raster
 * summary and shows help dialogs. The shared-preference listener is registered in onCreate and
 * removed in onDestroy, which also posts a MapRedrawEvent so the map picks up the new settings.
 */
package com.aws.android.lib.maps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.aws.android.lib.AppType;
import com.aws.android.lib.R;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.overlay.LayerSelectedEvent;
import com.aws.android.lib.event.overlay.MapRedrawEvent;
import com.aws.android.lib.event.overlay.VectorLayerEnabled;
import com.aws.android.lib.maps.overlay.LayerOverlay;
import com.aws.me.lib.data.Layer;
import com.aws.me.lib.manager.prefs.PreferencesManager;

import java.util.ArrayList;

/**
 * This is the preference activity for all of the layer options.
 */
public class OverlayPreferenceActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * These are kept in fields so onPreferenceChange can tell which preference fired. The vector
	 * checkboxes stay null outside the Elite build.
	 */
	private ListPreference rasterOverlayList;
	private CheckBoxPreference alertOverlayCheckBox;
	private CheckBoxPreference lightningOverlayCheckBox;
	private CheckBoxPreference googleSatelliteCheckBox;
	private CheckBoxPreference googleTrafficCheckBox;
	private OpacityDialog opacityDialogPref;
	private ListPreference animationFramesListPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hierarchy must exist before writes to shared preferences can reach
		// onSharedPreferenceChanged, which reads rasterOverlayList.
		setPreferenceScreen(createPreferenceHierarchy());
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		if (prefs != null) {
			prefs.registerOnSharedPreferenceChangeListener(this);
		}
	}

	/**
	 * Initialize the views for the Layer Options.
	 */
	private PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceScreen baseRoot = getPreferenceManager()
				.createPreferenceScreen(this);

		// Categories appear on screen in call order: raster list, Google layers, vector layers,
		// then layer settings.
		createRasterList(baseRoot);

		createGoogleLayerList(baseRoot);

		createVectorCategory(baseRoot);

		createLayerSettings(baseRoot);

		return baseRoot;
	}

	/**
	 * Creates the vector layers pref screen. This category only appears in the Elite version
	 * 
	 * @param baseRoot
	 */
	private void createVectorCategory(PreferenceScreen baseRoot) {
		// Vector layers are offered only when AppType.isElite is true. Otherwise this category and
		// its checkboxes are never created.
		if (AppType.isElite(getBaseContext())) {
			PreferenceCategory vectorLayerCategory = new PreferenceCategory(
					this);
			vectorLayerCategory.setTitle(getString(R.string.overlay_prefs_vector_layers_title));
			baseRoot.addPreference(vectorLayerCategory);

			alertOverlayCheckBox = new CheckBoxPreference(this);
			alertOverlayCheckBox
					.setKey(getString(R.string.overlay_prefs_alert_layer));
			alertOverlayCheckBox
					.setTitle(R.string.overlay_prefs_alert_overlay_title);
			// Both vector checkboxes start unchecked until the user has saved a value under their
			// key.
			alertOverlayCheckBox.setDefaultValue(false);
			alertOverlayCheckBox.setOnPreferenceChangeListener(this);
			vectorLayerCategory.addPreference(alertOverlayCheckBox);

			lightningOverlayCheckBox = new CheckBoxPreference(this);
			lightningOverlayCheckBox
					.setKey(getString(R.string.overlay_prefs_lightning_layer));
			lightningOverlayCheckBox
					.setTitle(R.string.overlay_prefs_lightning_overlay_title);
			lightningOverlayCheckBox.setDefaultValue(false);
			lightningOverlayCheckBox.setOnPreferenceChangeListener(this);
			vectorLayerCategory.addPreference(lightningOverlayCheckBox);
		}
	}

	/**
	 * Creates the Google layer pref screen
	 * 
	 * @param baseRoot
	 */
	private void createGoogleLayerList(PreferenceScreen baseRoot) {
		PreferenceCategory googleLayerCategory = new PreferenceCategory(this);
		googleLayerCategory.setTitle(getString(R.string.overlay_prefs_google_layers_title));
		baseRoot.addPreference(googleLayerCategory);
		// Satellite
		googleSatelliteCheckBox = new CheckBoxPreference(this);
		// Each checkbox stores its state in the default shared preferences under a key taken from
		// a string resource. That key is what onSharedPreferenceChanged compares against.
		googleSatelliteCheckBox.setKey(getString(R.string.overlay_prefs_google_satellite_layer));
		googleSatelliteCheckBox.setTitle(R.string.overlay_prefs_google_layers_satellite_title);
		googleSatelliteCheckBox.setDefaultValue(false);
		googleSatelliteCheckBox.setOnPreferenceChangeListener(this);
		googleLayerCategory.addPreference(googleSatelliteCheckBox);
		// Traffic
		googleTrafficCheckBox = new CheckBoxPreference(this);
		googleTrafficCheckBox.setKey(getString(R.string.overlay_prefs_google_traffic_layer));
		googleTrafficCheckBox.setTitle(R.string.overlay_prefs_google_layers_traffic_title);
		googleTrafficCheckBox.setDefaultValue(false);
		googleTrafficCheckBox.setOnPreferenceChangeListener(this);
		googleLayerCategory.addPreference(googleTrafficCheckBox);
	}

	/**
	 * Creates the layer settings pref screen
	 * 
	 * @param baseRoot
	 */
	private void createLayerSettings(PreferenceScreen baseRoot) {
		PreferenceCategory layerSettingsCategory = new PreferenceCategory(this);
	    layerSettingsCategory.setTitle(getString(R.string.overlay_prefs_layer_settings));
	    baseRoot.addPreference(layerSettingsCategory);

	    // Opacity Dialog menu
        opacityDialogPref = new OpacityDialog(this, null);
        opacityDialogPref.setTitle(getString(R.string.opacity_dialog_title)); 
        opacityDialogPref.setSummary(R.string.prefs_map_opacity_summary);
        opacityDialogPref.setOnPreferenceChangeListener(this);
        layerSettingsCategory.addPreference(opacityDialogPref);

        // Animation Frames
        createAnimationFramesListPref(layerSettingsCategory);
	}
	
	/**
	 * Creates the raster list
	 * 
	 * @param baseRoot
	 */
	private void createRasterList(PreferenceScreen baseRoot) {
		PreferenceCategory rasterListCategory = new PreferenceCategory(this);
		rasterListCategory.setTitle(getString(R.string.overlay_prefs_raster_title));
		baseRoot.addPreference(rasterListCategory);

		// Create the preference with list of overlays
		rasterOverlayList = new ListPreference(this);
		rasterOverlayList.setTitle(R.string.overlay_prefs_raster_list_title);
		rasterOverlayList.setKey(getString(R.string.overlay_prefs_raster_layer));
		rasterOverlayList.setOnPreferenceChangeListener(this);

		// Add overlay names and IDs
		Layer[] overlays = PreferencesManager.getManager().getPossibleLayers();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> ids = new ArrayList<String>();

		for (int i = 0; i < overlays.length; ++i) {
			Layer overlay = overlays[i];
			names.add(overlay.getUserName());
			ids.add(overlay.getId());
		}

		// A "no weather layer" choice is added last with id "-1", which onPreferenceChange handles
		// separately.
		names.add(getString(R.string.no_weather_layer_option));
		ids.add("-1");

		String[] strNames = new String[names.size()];
		names.toArray(strNames);
		rasterOverlayList.setEntries(strNames);

		String[] strIds = new String[ids.size()];
		ids.toArray(strIds);
		rasterOverlayList.setEntryValues(strIds);

		if (strIds != null && strIds.length > 0) {
			Layer activeLayer = PreferencesManager.getManager()
					.getActiveLayer();
			if (activeLayer != null) {
				// The active layer's order is used as an index into the entry arrays. It therefore
				// has to equal that layer's position in getPossibleLayers().
				int arrayIndex = activeLayer.getOrder();
				rasterOverlayList.setValueIndex(arrayIndex);
			}
		}
		
		// The summary always shows the active layer's name, or the no-layer text when none is set.
		setRasterOverlaySummary();
		rasterListCategory.addPreference(rasterOverlayList);
	}

	/**
	 * Creates the animation frames pref screen.
	 * Nothing is added if there is no radar layer or no frame settings.
	 *
	 * @param layerSettingsCategory
	 */
	private void createAnimationFramesListPref(PreferenceCategory layerSettingsCategory) {
		Layer rootLayer = PreferencesManager.getManager().getRadarLayer();
		// With no radar layer there is nothing to animate, so the frames preference is not
		// created.
		if (rootLayer != null) {  // Don't display pref if there is no radar layer
			animationFramesListPref = new ListPreference(this);
		    animationFramesListPref.setTitle(R.string.animation_settings_title);
		    animationFramesListPref.setKey(getString(R.string.overlay_prefs_animation_frames));
		    String defaultFrames = new String();
		    // Concatenating the int onto an empty string gives its decimal text, for example "6".
		    defaultFrames += LayerOverlay.getDefaultAnimationFrames();
		    animationFramesListPref.setDefaultValue(defaultFrames);
		    animationFramesListPref.setSummary(R.string.animation_settings_summary);
		    animationFramesListPref.setOnPreferenceChangeListener(this);
		 
		    final int maxFrames = rootLayer.getNumAnimationFrames();
		    // at least 1 so the loop below always ends
		    final int step = Math.max(1, maxFrames / 4);
		    
		    ArrayList<String> frameSettingsList = new ArrayList<String>();
		    // Counts down from the maximum while at least 2. For example, 12 frames gives 12, 9,
		    // 6, 3, and 3 frames gives 3, 2.
		    for (int i = rootLayer.getNumAnimationFrames(); i >= 2;i -= step) {
		        frameSettingsList.add(new Integer(i).toString());
		    }
		    
		    // A layer with 0 or 1 frames produces no choices, and the preference is left off the
		    // screen.
		    if (frameSettingsList.size() > 0) {
		        CharSequence[] entryValues = new CharSequence[frameSettingsList.size()];
		        entryValues = frameSettingsList.toArray(entryValues);
		        animationFramesListPref.setEntryValues(entryValues);
		        // The labels come from a resource array and pair with the computed values by
		        // index, so their counts must line up.
		        animationFramesListPref.setEntries(R.array.overlay_prefs_frames);
		        layerSettingsCategory.addPreference(animationFramesListPref);
		    }

		}
	}
	
	@Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // By the time this runs, onPreferenceChange has already stored the new active layer in
        // PreferencesManager, so the summary shows the new choice.
        if( key.equals(getString(R.string.overlay_prefs_raster_layer)) ){
        	setRasterOverlaySummary();
        }
        else if( key.equals(getString(R.string.overlay_prefs_alert_layer)) ){
        	
        	// The alert help is shown only once. Its flag is committed before the dialog opens, so
        	// later changes skip it whether the box turns on or off.
        	boolean messageShown = prefs.getBoolean(getString(R.string.overlay_prefs_alertboxes_message_shown), false);
        	// only display this message the first time the user onchecks the alert checkbox
        	if( !messageShown ){
        		SharedPreferences.Editor et = prefs.edit();
        		et.putBoolean( getString(R.string.overlay_prefs_alertboxes_message_shown), true);
        		et.commit();
        		
        		showErrorMessage(getString(R.string.overlay_prefs_alert_overlay_title),getString(R.string.overlay_prefs_alert_overlay_help));
        	}	
        }
        else if( key.equals(getString(R.string.overlay_prefs_lightning_layer)) ){
        	boolean lightningLayerState = prefs.getBoolean(getString(R.string.overlay_prefs_lightning_layer),false);
        	// Lightning help is shown every time the box turns on, and never when it turns off.
        	if( lightningLayerState ){
        	    SharedPreferences.Editor et = prefs.edit();
                et.putBoolean( getString(R.string.overlay_prefs_lightning_message_shown), true);
                et.commit();
        		showErrorMessage(getString(R.string.overlay_prefs_lightning_overlay_title),getString(R.string.overlay_prefs_alert_lightning_help));
        	}
        }
    }
	
	/**
	 * Shows a plain titled message whose OK button only dismisses it.
	 */
	public void showErrorMessage( String title, String message ){
		AlertDialog.Builder standardDialogBuilder = new AlertDialog.Builder(this);
		standardDialogBuilder.setTitle(title);
		standardDialogBuilder.setMessage(message);
		standardDialogBuilder
		    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();			
				}
			    });
		AlertDialog dialog = standardDialogBuilder.create();
		if( dialog != null )
			dialog.show();
	}

	/**
	 * Sets the current layer summary for the RASTER LIST
	 */
	private void setRasterOverlaySummary(){
		Layer activeLayer = PreferencesManager.getManager().getActiveLayer();
        if (activeLayer != null) {
            rasterOverlayList.setSummary(getString(R.string.overlay_prefs_layer_active) + activeLayer.getUserName());
        } else {
            rasterOverlayList.setSummary(getString(R.string.overlay_prefs_layer_active) + getString(R.string.no_weather_layer_option));
        }
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference.equals(alertOverlayCheckBox)) {
			// Android calls this listener before it stores the new value, so isChecked() still
			// returns the old state and its negation is the new one.
			PreferencesManager.getManager().enableAlertVectorLayer(!alertOverlayCheckBox.isChecked());
			VectorLayerEnabled vectorLayerEvent = new VectorLayerEnabled( this, null, !alertOverlayCheckBox.isChecked());
			EventGenerator.getGenerator().notifyReceivers( vectorLayerEvent );
		}
		else if (preference.equals(lightningOverlayCheckBox)) {
			PreferencesManager.getManager().enableLightningVectorLayer(!lightningOverlayCheckBox.isChecked());
			VectorLayerEnabled vectorLayerEvent = new VectorLayerEnabled( this, null, !lightningOverlayCheckBox.isChecked());
			EventGenerator.getGenerator().notifyReceivers( vectorLayerEvent );
		}
		else if (preference.equals(rasterOverlayList)) {
			// newValue is the chosen entry value, meaning a layer id or "-1".
			String layerId = (String)newValue;
			final String layerName = PreferencesManager.getManager().getLayerName(layerId);			
			Layer activeLayer;
			// The no-layer choice gets the localized no-layer label in place of the name looked up
			// for the id.
			if ("-1".equals(layerId)) {
				activeLayer = new Layer(layerId, getString(R.string.no_weather_layer_option), false);
			} else {
				activeLayer = new Layer(layerId, layerName, false);
			}

			PreferencesManager.getManager().setActiveLayer(activeLayer);
			LayerSelectedEvent layerEvent = new LayerSelectedEvent(this);
			EventGenerator.getGenerator().notifyReceivers(layerEvent);
		}
		
		// Returning true lets Android save the new value, which in turn triggers
		// onSharedPreferenceChanged.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		if (prefs != null) {
			// Pairs with the registration in onCreate so a destroyed activity stops receiving
			// preference callbacks.
			prefs.unregisterOnSharedPreferenceChangeListener(this);
		}

		// Sent on every exit from this screen, even when nothing changed.
		EventGenerator.getGenerator().notifyReceivers(new MapRedrawEvent(this));
	}

}
