package com.aws.android.lib.event.overlay;

import com.aws.android.lib.event.Event;
import com.aws.me.lib.data.Layer;

/**
 * this event will signify that a vector map layer was enabled or disabled
 * 
 */
public class VectorLayerEnabled extends Event {
	/**
	 * the layer
	 */
	private Layer layer;
	/**
	 * set to true if enabled
	 */
	private boolean enabled;

	/**
	 * One event type covers both directions; receivers must read isEnabled rather than assume the
	 * layer was turned on.
	 */
	public VectorLayerEnabled(Object source, Layer layer, boolean enabled) {
		super(source);
		this.layer = layer;
		this.enabled = enabled;
	}

	/**
	 * @return the layer
	 */
	public Layer getLayer() {
		return layer;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}
}
