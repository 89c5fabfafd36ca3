package com.aws.android.lib.event.em;

import com.aws.android.lib.event.Event;

/**
 * The user signed in.
 */
public class LoggedInEvent extends Event {

	public LoggedInEvent(Object source) {
		super(source);
	}
}
