package com.aws.android.lib.event.location;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.event.Event;

/**
 * A location was chosen for a widget; the data is the chosen location.
 */
public class LocationSelectedEvent extends Event {
	/**
	 * Index in the saved locations, as the message's text; -1 is My Location.
	 */
	private final String locationIndex;
	private final int widgetId;

	public LocationSelectedEvent(Object source, Location location, String locationIndex, int widgetId) {
		super(source, location);
		this.locationIndex = locationIndex;
		this.widgetId = widgetId;
	}

	/**
	 * @return the index of the chosen location in the saved locations (-1 for My Location)
	 */
	public int getLocationId() {
		return Integer.parseInt(locationIndex);
	}

	public int getWidgetId() {
		return widgetId;
	}
}
