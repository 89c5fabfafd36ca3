package com.aws.android.lib.event.error;

import com.aws.android.lib.event.Event;

/**
 * The network could not be reached.
 */
public class NetworkErrorEvent extends Event {

	public NetworkErrorEvent(Object source) {
		super(source);
	}
}
