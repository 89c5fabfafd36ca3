package com.aws.android.lib.event.location;

import com.aws.android.lib.event.Event;

/**
 * No location provider gave a fix.
 */
public class LocationFixFailedEvent extends Event {

	public LocationFixFailedEvent(Object source) {
		super(source);
	}
}
