package com.aws.android.lib.event.search;

import com.aws.android.lib.event.Event;

/**
 * The location search is to be opened.
 */
public class InvokeSearchEvent extends Event {

	public InvokeSearchEvent(Object source) {
		super(source);
	}
}
