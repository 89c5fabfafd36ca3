/*
 * Shows a modal list of weather stations, each labelled as its location name, a dash and its
 * toString text. A tap records the position and dismisses the dialog, and the caller then reads
 * the choice through getSelectedStation.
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

import java.util.ArrayList;

public class StationDialog extends Dialog {

	private Location[] stations;

	/**
	 * -1 means no row was tapped, e.g. the dialog was cancelled.
	 */
	private int selected = -1;

	public StationDialog(Context context, Location[] stations) {
		super(context);

		this.stations = stations;

		setTitle(getContext().getString(R.string.weather_stations));

		ListView stationList = new ListView(getContext());
		// A zero (transparent) cache colour hint lets the dialog background show while the list
		// scrolls.
		stationList.setCacheColorHint(0);

		ArrayList<String> stationStrings = new ArrayList<String>();
		// The stations array must be non-null here, since the loop reads its length.
		for (int i = 0; i < stations.length; i++) {					
			stationStrings.add(stations[i].getLocationName() + " - " + stations[i].toString());
		}

		stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				selected = pos;
				StationDialog.this.dismiss();				
			}			
		});

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, stationStrings);
		stationList.setAdapter(adapter);

		setContentView(stationList);
	}

	public Location getSelectedStation() {
		// Returns null when no choice was made or the position is outside the array.
		if (stations != null && selected >= 0 && selected < stations.length) {
			return stations[selected];
		}
		return null;
	}
}
