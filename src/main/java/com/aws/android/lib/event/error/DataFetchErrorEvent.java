package com.aws.android.lib.event.error;

import com.aws.android.lib.event.Event;

/**
 * Data could not be fetched; the data is the error message, if any.
 */
public class DataFetchErrorEvent extends Event {
	/**
	 * The key of the message in the event's Bundle.
	 */
	public static final String EXTRA_ERROR_MESSAGE = "ERROR_MESSAGE";

	public DataFetchErrorEvent(String message) {
		super(null, message);
	}
}
