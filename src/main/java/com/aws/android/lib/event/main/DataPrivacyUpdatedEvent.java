package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * The data privacy settings changed.
 */
public class DataPrivacyUpdatedEvent extends Event {

	public DataPrivacyUpdatedEvent(Object source) {
		super(source);
	}
}
