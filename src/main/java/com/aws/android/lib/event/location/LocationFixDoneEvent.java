package com.aws.android.lib.event.location;

import com.aws.android.lib.event.Event;

/**
 * Locating ended with the My Location entry updated.
 */
public class LocationFixDoneEvent extends Event {

	public LocationFixDoneEvent(Object source) {
		super(source);
	}
}
