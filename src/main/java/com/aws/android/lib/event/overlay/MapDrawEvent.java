/*
 * Event subclass with a single constructor that passes its source to Event.
 */
package com.aws.android.lib.event.overlay;

import com.aws.android.lib.event.Event;

/**
 * Map draw event
 * 
 */
public class MapDrawEvent extends Event {
    public MapDrawEvent(Object pSource) {
	super(pSource);
    }
}
