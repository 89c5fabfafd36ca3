package com.aws.android.lib.event.Ads;

import com.aws.android.lib.event.Event;

/**
 * Tells the screens that ads were turned on or off, so they show or hide their ad views.
 */
public class ToggleAdEvent extends Event {

	public ToggleAdEvent(Object source) {
		super(source);
	}
}
