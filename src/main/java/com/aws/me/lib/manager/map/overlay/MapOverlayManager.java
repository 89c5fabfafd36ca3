/*
 * Base for overlay managers that keeps the map view given at construction for subclasses to use.
 */
package com.aws.me.lib.manager.map.overlay;

import com.aws.me.lib.manager.map.MapInterface;

public abstract class MapOverlayManager {
	private MapInterface monsoonMapInterface;

	public MapOverlayManager(MapInterface mmi) {
		monsoonMapInterface = mmi;
	}

	protected MapInterface getMonsoonMapInterface() {
		return monsoonMapInterface;
	}
}
