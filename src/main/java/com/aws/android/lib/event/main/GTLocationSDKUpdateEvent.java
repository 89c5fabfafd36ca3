package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * The location SDK's settings changed.
 */
public class GTLocationSDKUpdateEvent extends Event {

	public GTLocationSDKUpdateEvent(Object source) {
		super(source);
	}
}
