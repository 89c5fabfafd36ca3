package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * The data was updated.
 */
public class UpdateEvent extends Event {

	public UpdateEvent(Object source) {
		super(source);
	}
}
