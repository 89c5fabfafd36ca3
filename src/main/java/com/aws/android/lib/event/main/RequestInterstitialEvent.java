package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * this event will be generated when we need to show interstitial
 * 
 */
public class RequestInterstitialEvent extends Event {
	/**
	 * Held as a plain Object and passed on unchecked; receivers must cast it to whatever type they
	 * expect.
	 */
	public Object ad;

	public RequestInterstitialEvent(Object source, Object ad) {
		super(source);
		this.ad = ad;
	}
}
