/*
 * Callbacks for the view that draws vector overlays. It takes refreshed objects and points, builds
 * objects from raw data, and turns a touched point into one or more map options.
 */
package com.aws.me.lib.manager.map.overlay.vector;

import com.aws.me.lib.manager.map.MapOption;

public interface VectorOverlayInterface {
	void refreshObjects(VectorObject[] o);
	VectorObject constructObject(Object data);
	void refreshPoints(VectorPoint[] p);
	void update();
	void setBoundingBox(com.aws.me.lib.data.Point tl, com.aws.me.lib.data.Point br);
	MapOption event(com.aws.me.lib.data.Point p);
	MapOption[] events(com.aws.me.lib.data.Point p);
}
