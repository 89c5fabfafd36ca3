package com.aws.android.lib.event.overlay;

import com.aws.android.lib.event.Event;

/**
 * A map layer was selected; the data is the layer's id when the sender gives one.
 */
public class LayerSelectedEvent extends Event {

	public LayerSelectedEvent(Object source) {
		super(source);
	}

	public LayerSelectedEvent(Object source, String layerId) {
		super(source, layerId);
	}
}
