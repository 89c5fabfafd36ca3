package com.aws.android.lib.event.em;

import com.aws.android.lib.event.Event;

/**
 * The account service failed (sign-in or sync); the data is the message to show.
 */
public class EMErrorEvent extends Event {
	/**
	 * The key of the message in the event's Bundle: the sync service and worker put it under
	 * ERROR_MESSAGE and KEY_ERROR_MESSAGE, the application reads it under EXTRA_ERROR, so all
	 * three name the same key.
	 */
	public static final String EXTRA_ERROR = "ERROR_MESSAGE";
	public static final String ERROR_MESSAGE = EXTRA_ERROR;
	public static final String KEY_ERROR_MESSAGE = EXTRA_ERROR;

	public EMErrorEvent(String message) {
		super(null, message);
	}
}
