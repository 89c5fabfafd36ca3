package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * The device's connectivity changed.
 */
public class ConnectivityChangedEvent extends Event {

	public ConnectivityChangedEvent(Object source) {
		super(source);
	}
}
