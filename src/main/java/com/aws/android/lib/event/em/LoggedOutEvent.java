package com.aws.android.lib.event.em;

import com.aws.android.lib.event.Event;

/**
 * The user signed out.
 */
public class LoggedOutEvent extends Event {

	public LoggedOutEvent(Object source) {
		super(source);
	}
}
