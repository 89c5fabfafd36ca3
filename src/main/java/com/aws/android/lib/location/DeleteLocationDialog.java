/*
 * Shows a dialog listing saved locations except the one the location manager marks as my location,
 * and removes the one tapped. Each row reads "username - location text". shownLocations holds the
 * same entries in row order, so a click position maps back to its Location, whose id is passed to
 * removeSavedLocation. Any tap dismisses the dialog.
 */
package com.aws.android.lib.location;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aws.android.lib.R;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.manager.loc.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class DeleteLocationDialog extends Dialog {
	private List<Location> locations;

	public DeleteLocationDialog(Context context, List<Location> locations) {
		super(context);
		this.locations = locations;
		this.setTitle(getContext().getString(R.string.location_delete));

		ListView locationListView = new ListView(getContext());

		locationListView.setCacheColorHint(0);

		ArrayList<String> stationStrings = new ArrayList<String>();
		// locations shown in the list, in list order
		final ArrayList<Location> shownLocations = new ArrayList<Location>();
		for (int i = 0; i < locations.size(); i++)
			if(!LocationManager.getManager().isMyLocation(locations.get(i))) {
			stationStrings.add(locations.get(i).getUsername() + " - "
					+ locations.get(i).toString());
			shownLocations.add(locations.get(i));
			}
		locationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The range check guards positions outside shownLocations; the dialog is dismissed
				// either way.
				if (position >= 0 && position < shownLocations.size()) {
					Location locToDelete = shownLocations.get(position);
					LocationManager.getManager().removeSavedLocation(locToDelete.getId());
				}
				dismiss();
			}
		});

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, stationStrings);
		locationListView.setAdapter(adapter);

		this.setContentView(locationListView);

	}
}
