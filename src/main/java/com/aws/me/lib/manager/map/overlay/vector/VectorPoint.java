package com.aws.me.lib.manager.map.overlay.vector;

import com.aws.me.lib.data.Location;

/**
 * A point drawn on the map at a location.
 */
public class VectorPoint {

	private Location loc;

	public Location getLoc() {
		return loc;
	}

	public void setLoc(Location loc) {
		this.loc = loc;
	}
}
