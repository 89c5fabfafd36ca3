package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * The Now page is to be reloaded.
 */
public class NowRefreshEvent extends Event {

	public NowRefreshEvent(Object source) {
		super(source);
	}
}
