package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * The spotlight pages were reordered.
 */
public class SpotlightReorderedEvent extends Event {

	public SpotlightReorderedEvent(Object source) {
		super(source);
	}
}
