package com.aws.android.lib.event.storage;

import com.aws.android.lib.event.Event;

/**
 * A saved location was removed.
 */
public class SavedLocationRemovedEvent extends Event {

	public SavedLocationRemovedEvent(Object source) {
		super(source);
	}
}
