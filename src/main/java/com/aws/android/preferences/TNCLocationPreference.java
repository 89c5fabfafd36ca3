/*
 * A dialog preference for choosing which saved location the status bar shows. The constructor
 * builds the single-choice list once, from the saved locations present at that moment, and
 * preselects the entry whose username matches the current homescreen location. Tapping the
 * preference shows that prebuilt dialog. Choosing a row only updates selectedIndex; Save then
 * stores the chosen location's id as the homescreen location and calls the change listener. Cancel
 * has no listener, so it just dismisses.
 */
package com.aws.android.preferences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.loc.LocationManager;

import java.util.Vector;

public class TNCLocationPreference extends DialogPreference implements
DialogInterface.OnClickListener {
	
	public Dialog dialog;
	/**
	 * Parallel to the dialog rows: row i shows a label for locations[i].
	 */
	public Location[] locations;
	/**
	 * Stays 0 when no username matches, so the first row is preselected.
	 */
	public int selectedIndex = 0;

	public TNCLocationPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
				
		Location location = LocationManager.getInstance().getHomescreenLocation();
		String homescreenUseranme = "";
		if ( location != null ) {
			homescreenUseranme = location.getUsername();
		}
		
		locations = LocationManager.getInstance().getSavedLocationsArray();
		Vector<String> locationArray = new Vector<String>();
		for ( int holeIndex = 0; holeIndex < locations.length; holeIndex++ ) {	
			// The device's own location is listed under the location_user label rather than its
			// username.
			if ( LocationManager.getInstance().isMyLocation(locations[holeIndex]) ) {
				locationArray.add(context.getString(R.string.location_user));
			}
			else {
				locationArray.add(locations[holeIndex].getUsername());
			}
			// If several locations share the username, the last match wins.
			if ( locations[holeIndex].getUsername().equals(homescreenUseranme) ) {
				selectedIndex = holeIndex;
			}
		}
		dialog = new AlertDialog.Builder(getContext())
		.setTitle(getContext().getString(R.string.prefs_ongoing_dialog_title))
		.setSingleChoiceItems(locationArray.toArray(new String[0]), selectedIndex, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int location) {
				// location here is the index of the clicked row, not a Location object.
				selectedIndex = location;
			}
		})
		.setPositiveButton(R.string.save, this)
		.setNegativeButton(R.string.cancel, null)
        .create();
	}
	
	@Override
	public void onClick() {
		// Replaces DialogPreference's default dialog with the one built in the constructor.
		dialog.show();
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// Bounds check before indexing; with an empty locations array nothing is saved.
		if ( locations != null && selectedIndex >= 0 && selectedIndex < locations.length ) {
			Location location = locations[selectedIndex];
			if ( location != null ) {
				// Set this as new location to show in Status Bar
				LocationManager.getInstance().saveHomescreenLocation(location.getId());
				// notify change listener
				callChangeListener(null);
			}
		}
	}

}
