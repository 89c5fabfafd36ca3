package com.aws.android.lib.event.maps;

import com.aws.android.lib.event.Event;

/**
 * A point chosen from the search results is to be saved as a location.
 */
public class SaveSelectedLocationEvent extends Event {

	private final double latitude;
	private final double longitude;

	public SaveSelectedLocationEvent(Object source, double latitude, double longitude) {
		super(source);
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
