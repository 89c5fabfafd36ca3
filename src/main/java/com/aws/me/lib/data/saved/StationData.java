/*
 * Snapshot of one station's location, temperature and icon, taken from a StationDataParser at
 * construction and only read afterwards.
 */
package com.aws.me.lib.data.saved;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;

public class StationData extends Data {

	private Location location;
	private String temperature;
	private String icon;
	
	public StationData(StationDataParser sdp) {
		location = sdp.getLocation();
		temperature = sdp.getTemperature();
		icon = sdp.getIcon();
	}
	
	private StationData(String temperature, String icon) {
		this.temperature = temperature;
		this.icon = icon;
	}
	
	public String getTemperature() {
		return temperature;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public Location getLocation() {
		return location;
	}

	/**
	 * The copy carries the location, temperature and icon.
	 */
	public Data copy() {
		// The private constructor skips the parser; the location is set afterwards and is the same
		// object, not a copy.
		StationData copy = new StationData(temperature, icon);
		copy.location = location;
		return copy;
	}

	/**
	 * Constant for the class, whatever the fields hold.
	 */
	public int hashCode() {
		return "StationData".hashCode();
	}
}
