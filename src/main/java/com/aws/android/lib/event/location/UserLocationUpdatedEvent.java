package com.aws.android.lib.event.location;

import com.aws.android.lib.event.Event;
import com.aws.me.lib.data.Location;

/**
 * A location of the user was updated (id -1 is My Location).
 */
public class UserLocationUpdatedEvent extends Event {

	private final Location location;

	public UserLocationUpdatedEvent(Object source, Location location) {
		super(source);
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}
}
