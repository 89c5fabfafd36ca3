package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * A setting was changed on the preferences screen.
 */
public class PreferenceModifiedEvent extends Event {

	public PreferenceModifiedEvent(Object source) {
		super(source);
	}
}
