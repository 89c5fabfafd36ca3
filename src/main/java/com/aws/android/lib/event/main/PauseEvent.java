/*
 * Event subclass that carries only the source object it is given, nothing else.
 */
package com.aws.android.lib.event.main;

import com.aws.android.lib.event.Event;

/**
 * pause event 
 * 
 */
public class PauseEvent extends Event {
	public PauseEvent(Object pSource) {
		super(pSource);
	}
}
