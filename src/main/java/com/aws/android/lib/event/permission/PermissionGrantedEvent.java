package com.aws.android.lib.event.permission;

import com.aws.android.lib.event.Event;

/**
 * The location permission was granted and a fix arrived.
 */
public class PermissionGrantedEvent extends Event {

	public PermissionGrantedEvent(Object source) {
		super(source);
	}
}
