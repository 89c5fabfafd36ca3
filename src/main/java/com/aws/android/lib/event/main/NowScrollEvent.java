package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * The Now page was scrolled; the data is the message's payload.
 */
public class NowScrollEvent extends Event {

	public NowScrollEvent(Object data) {
		super(null, data);
	}
}
