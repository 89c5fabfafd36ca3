package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * The GDPR consent changed.
 */
public class GdprChangedEvent extends Event {

	public GdprChangedEvent(Object source) {
		super(source);
	}
}
