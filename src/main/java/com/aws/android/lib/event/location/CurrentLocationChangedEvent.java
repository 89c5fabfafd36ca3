package com.aws.android.lib.event.location;

import com.aws.android.lib.event.Event;

/**
 * Another location became the current one.
 */
public class CurrentLocationChangedEvent extends Event {

	public CurrentLocationChangedEvent(Object source) {
		super(source);
	}
}
