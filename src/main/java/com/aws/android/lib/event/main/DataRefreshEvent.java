package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * The data on screen is to be fetched again.
 */
public class DataRefreshEvent extends Event {

	public DataRefreshEvent(Object source) {
		super(source);
	}
}
