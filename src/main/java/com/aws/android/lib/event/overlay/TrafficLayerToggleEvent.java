package com.aws.android.lib.event.overlay;

import com.aws.android.lib.event.Event;

/**
 * The map's traffic layer was turned on or off.
 */
public class TrafficLayerToggleEvent extends Event {

	public TrafficLayerToggleEvent(Object source) {
		super(source);
	}
}
