package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * The Now page was touched; the data is the message's payload.
 */
public class NowTouchEvent extends Event {

	public NowTouchEvent(Object data) {
		super(null, data);
	}
}
