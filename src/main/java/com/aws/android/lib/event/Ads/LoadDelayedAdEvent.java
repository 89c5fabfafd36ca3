package com.aws.android.lib.event.Ads;

import com.aws.android.lib.event.Event;

/**
 * Tells the screens to load the ad whose loading they delayed.
 */
public class LoadDelayedAdEvent extends Event {

	public LoadDelayedAdEvent(Object source) {
		super(source);
	}
}
