package com.aws.android.lib.event.location;

import android.location.Location;

import com.aws.android.lib.event.Event;

/**
 * A location provider gave a fix.
 */
public class LocationFixEvent extends Event {

	private final Location location;

	public LocationFixEvent(Object source, Location location) {
		super(source);
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}
}
