/*
 * Event subclass with no own state; it only forwards the source to Event.
 */
package com.aws.android.lib.event.overlay;

import com.aws.android.lib.event.Event;

/**
 * Map redraw event
 * 
 */
public class MapRedrawEvent extends Event {
    public MapRedrawEvent(Object pSource) {
	super(pSource);
    }
}
