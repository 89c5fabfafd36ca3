package com.aws.android.lib.event.em;

import com.aws.android.lib.event.Event;

/**
 * The saved locations were synchronised with the account.
 */
public class LocationDeviceSyncComplete extends Event {

	public LocationDeviceSyncComplete(Object source) {
		super(source);
	}
}
