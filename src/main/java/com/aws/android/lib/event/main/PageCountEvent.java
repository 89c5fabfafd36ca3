package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * generate this event every time you want to increase
 * the page count (user browsed to another window)
 * 
 */
public class PageCountEvent extends Event {
	/**
	 * Stays null when the single-argument constructor is used, so getAddOn can return null.
	 */
	String addOn;
	public PageCountEvent(Object source) {
		super(source);
	}
	public PageCountEvent(Object source, String addon) {
		super(source);
		addOn = addon;
	}
	public final String getAddOn() {
		return addOn;
	}

}
