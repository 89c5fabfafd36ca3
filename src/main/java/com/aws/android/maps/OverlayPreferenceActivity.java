/*
 * Builds the map overlay settings screen in code: a list for choosing one raster weather layer (or
 * none) and, when Features.isEnabled(), check boxes for the alert and lightning layers. Each
 * change goes through onPreferenceChange before it is stored. That method updates the LayerManager
 * singleton and posts a LayerToggleEvent or LayerChangedEvent on the EventBus. Once the value
 * lands in the default SharedPreferences, onSharedPreferenceChanged refreshes the raster summary
 * or shows a one-time help dialog for the toggled layer. The listener is registered in onCreate
 * and removed in onDestroy.
 */
package com.aws.android.maps;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.aws.android.elite.R;

import java.util.ArrayList;

import unnamed.EventBus;
import unnamed.Features;
import unnamed.LayerChangedEvent;
import unnamed.LayerManager;
import unnamed.LayerToggleEvent;
import unnamed.OkClickListener;
import unnamed.WeatherLayer;

public class OverlayPreferenceActivity extends PreferenceActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener
{
	/**
	 * The raster list is added before the check boxes, so it appears first on the screen.
	 */
	private PreferenceScreen buildPreferenceScreen()
	{
		PreferenceManager manager = getPreferenceManager();
		PreferenceScreen prefRoot = manager.createPreferenceScreen(this);
		addRasterPreference(prefRoot);
		addLayerPreferences(prefRoot);
		
		return prefRoot;
	}
	
	private void addLayerPreferences(PreferenceScreen root)
	{
		// When the feature is off, both check box fields stay null, so pref.equals(...) never
		// matches them in onPreferenceChange and only the raster branch can run.
		if (Features.isEnabled())
		{
			alertLayerCheckBox = new CheckBoxPreference(this);
			alertLayerCheckBox.setKey(getString(R.string.overlay_prefs_alert_layer));
			alertLayerCheckBox.setTitle(R.string.overlay_prefs_alert_overlay_title);
			alertLayerCheckBox.setDefaultValue(false);
			alertLayerCheckBox.setOnPreferenceChangeListener(this);
			root.addPreference(alertLayerCheckBox);
			
			lightningLayerCheckBox = new CheckBoxPreference(this);
			lightningLayerCheckBox.setKey(getString(R.string.overlay_prefs_lightning_layer));
			lightningLayerCheckBox.setTitle(R.string.overlay_prefs_lightning_overlay_title);
			lightningLayerCheckBox.setDefaultValue(false);
			lightningLayerCheckBox.setOnPreferenceChangeListener(this);
			root.addPreference(lightningLayerCheckBox);
		}
	}
	
	/**
	 * Reads the active layer from LayerManager rather than from the preference value, so the
	 * summary reflects what the manager actually holds.
	 */
	private void updateRasterSummary()
	{
		WeatherLayer active = LayerManager.getInstance().getActiveLayer();
		if (active != null)
			rasterLayerList.setSummary("Active: " + active.getName());
		else
			rasterLayerList.setSummary("Active: " + getString(R.string.no_weather_layer_option));
	}
	
	private void addRasterPreference(PreferenceScreen root)
	{
		WeatherLayer[] rasterList;
		
		rasterLayerList = new ListPreference(this);
		rasterLayerList.setTitle(R.string.overlay_prefs_raster_list_title);
		rasterLayerList.setKey(getString(R.string.overlay_prefs_raster_layer));
		rasterLayerList.setOnPreferenceChangeListener(this);
		rasterList = LayerManager.getInstance().getLayers();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
		// Entries and values are built in parallel, so the entry at each position names the layer
		// whose id is at the same position.
		for (int i = 0; i < rasterList.length; i++)
		{
			WeatherLayer l = rasterList[i];
			names.add(l.getName());
			values.add(l.getId());
		}
		// Add the "no layer" option.
		names.add(getString(R.string.no_weather_layer_option));
		// The "-1" value is the no-layer marker that onPreferenceChange checks for. With two
		// layers, the values become [id0, id1, "-1"] and the entries gain the no-weather-layer
		// label last.
		values.add("-1");
		
		String namesList[] = new String[names.size()];
		names.toArray(namesList);
		rasterLayerList.setEntries(namesList);
		String valuesList[] = new String[values.size()];
		values.toArray(valuesList);
		rasterLayerList.setEntryValues(valuesList);
		if (valuesList != null && valuesList.length > 0)
		{
			// setValueIndex uses active.getIndex() as a position in this list, so that index must
			// match the layer's position in getLayers().
			WeatherLayer active = LayerManager.getInstance().getActiveLayer();
			if (active != null)
				rasterLayerList.setValueIndex(active.getIndex());
		}
		
		updateRasterSummary();
		
		root.addPreference(rasterLayerList);
	}
	
	/**
	 * Display an alert with the specified title, message body, and 'OK'
	 * button which will simply dismiss the alert.
	 * @param title the title of the alert.
	 * @param message the body of the alert.
	 */
	public void showAlert(String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.ok), new OkClickListener(this));
        AlertDialog dialog = builder.create();
        if (dialog != null) dialog.show();
	}
	
	/** 
	 * Called when the screen is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The screen is built and set before listening, so building it does not trigger
		// onSharedPreferenceChanged.
		PreferenceScreen screen = buildPreferenceScreen();
		setPreferenceScreen(screen);
		
		// Register on the shared preference list to be notified of
		// changes.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		if (prefs != null) prefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	/** 
	 * Called right before the activitiy's destruction.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Unregisters the same listener that onCreate registered on the default preferences, so
		// callbacks stop once the activity is gone.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		if (prefs != null) prefs.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Created by the builder methods; the two check boxes remain null when the feature is
	 * disabled.
	 */
	private CheckBoxPreference alertLayerCheckBox;
	private CheckBoxPreference lightningLayerCheckBox;
	private ListPreference rasterLayerList;
	
	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue)
	{
		// This runs before the new value is stored, so isChecked() still gives the old state and
		// its negation is the value being set. For example, checking an unchecked box passes true.
		if (pref.equals(alertLayerCheckBox))
		{
			LayerManager.getInstance().setAlertsEnabled(!alertLayerCheckBox.isChecked());
			
			EventBus.getInstance().post(new LayerToggleEvent(this, null, !alertLayerCheckBox.isChecked()));
		}
		else if (pref.equals(lightningLayerCheckBox))
		{
			LayerManager.getInstance().setLightningEnabled(!lightningLayerCheckBox.isChecked());
			
			EventBus.getInstance().post(new LayerToggleEvent(this, null, !lightningLayerCheckBox.isChecked()));
		}
		else if (pref.equals(rasterLayerList))
		{
			// For the list, newValue is the selected entry value, meaning a layer id or "-1".
			String newLayerId = (String)newValue;
			String name = LayerManager.getInstance().getLayerName(newLayerId);
			if ("-1".equals(newLayerId))
				name = getString(R.string.no_weather_layer_option);
			
			// Builds a fresh WeatherLayer from the chosen id and name instead of reusing one from
			// getLayers(). For "-1", the name is the no-layer label.
			WeatherLayer l = new WeatherLayer(newLayerId, name, false);
			LayerManager.getInstance().setActiveLayer(l);
			
			EventBus.getInstance().post(new LayerChangedEvent(this));
		}
		// Returning true lets the preference save the value, which in turn fires
		// onSharedPreferenceChanged.
		return true;
	}
	/**
	   * Called when a shared preference is changed, added, or removed. This
	   * may be called even if a preference is set to its existing value.
	   *
	   * <p>This callback will be run on your main thread.
	   *
	   * @param sharedPreferences The {@link SharedPreferences} that received
	   *            the change.
	   * @param key The key of the preference that was changed, added, or
	   *            removed.
	   */
	  @Override
	  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	  {
		// If the raster overlay setting changes, update the summary.
		if (key.equals(getString(R.string.overlay_prefs_raster_layer)))
		  updateRasterSummary();
		else if (key.equals(getString(R.string.overlay_prefs_alert_layer)))
		{
			// The shown-flag is written and committed before the dialog opens, so the help appears
			// only on the first toggle, whether on or off, across all later runs.
			if (!sharedPreferences.getBoolean(getString(R.string.overlay_prefs_alertboxes_message_shown), false))
			{
				SharedPreferences.Editor e = sharedPreferences.edit();
				e.putBoolean(getString(R.string.overlay_prefs_alertboxes_message_shown), true);
				e.commit();
				showAlert(getString(R.string.overlay_prefs_alert_overlay_title), getString(R.string.overlay_prefs_alert_overlay_help));
			}
		}
		else if (key.equals(getString(R.string.overlay_prefs_lightning_layer)))
		{
			// This displays a different message box information
			if (!sharedPreferences.getBoolean(getString(R.string.overlay_prefs_lightning_message_shown), false))
			{
				SharedPreferences.Editor e = sharedPreferences.edit();
				e.putBoolean(getString(R.string.overlay_prefs_lightning_message_shown), true);
				e.commit();
				showAlert(getString(R.string.overlay_prefs_lightning_overlay_title), getString(R.string.overlay_prefs_alert_lightning_help));
			}
		}
	  }
}
