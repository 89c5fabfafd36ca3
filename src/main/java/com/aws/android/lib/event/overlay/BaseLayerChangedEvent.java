package com.aws.android.lib.event.overlay;

import com.aws.android.lib.event.Event;

/**
 * The map's base layer changed.
 */
public class BaseLayerChangedEvent extends Event {

	public BaseLayerChangedEvent(Object source) {
		super(source);
	}
}
