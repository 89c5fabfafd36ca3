package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * The scrolling pages are to measure their height again.
 */
public class RefreshScrollHeightEvent extends Event {

	public RefreshScrollHeightEvent(Object source) {
		super(source);
	}
}
