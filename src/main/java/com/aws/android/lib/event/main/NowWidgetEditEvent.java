package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * A Now page card is to be edited; the data is a Bundle (WIDGETS_COUNT, ...).
 */
public class NowWidgetEditEvent extends Event {

	public NowWidgetEditEvent(Object data) {
		super(null, data);
	}
}
