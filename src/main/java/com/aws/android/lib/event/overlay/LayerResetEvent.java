package com.aws.android.lib.event.overlay;

import com.aws.android.lib.event.Event;

/**
 * The map layers are to be reset and drawn again.
 */
public class LayerResetEvent extends Event {

	public LayerResetEvent(Object source) {
		super(source);
	}
}
