package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * A Taboola placement answered; the data is a Bundle (placementId, ...).
 */
public class TaboolaResponseEvent extends Event {

	public TaboolaResponseEvent(Object data) {
		super(null, data);
	}
}
