package com.aws.android.lib.event.storage;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.event.Event;

/**
 * A saved location was updated; the data is the location (of either layer).
 */
public class SavedLocationUpdatedEvent extends Event {

	public SavedLocationUpdatedEvent(Object source, Data location) {
		super(source, location);
	}
}
