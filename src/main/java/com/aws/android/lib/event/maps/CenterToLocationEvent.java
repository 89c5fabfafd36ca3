package com.aws.android.lib.event.maps;

import com.aws.android.lib.event.Event;

/**
 * The map is to center on a point, given in microdegrees; 0,0 means on the device's next fix.
 */
public class CenterToLocationEvent extends Event {

	private final int latitude;
	private final int longitude;
	private final int zoomLevel;
	private final boolean animate;

	public CenterToLocationEvent(Object source, int latitude, int longitude, int zoomLevel, boolean animate) {
		super(source);
		this.latitude = latitude;
		this.longitude = longitude;
		this.zoomLevel = zoomLevel;
		this.animate = animate;
	}

	public int getLatitude() {
		return latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public boolean animate() {
		return animate;
	}
}
