/*
 * Event subclass holding just its source object; no other fields or behavior are added.
 */
package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * request an ad
 * 
 */
public class RequestAdEvent extends Event {
	public RequestAdEvent(Object source) {
		super(source);
	}
}
