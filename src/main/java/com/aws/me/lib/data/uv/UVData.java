/*
 * Weather data holding an array of UV readings for a location; the array stays null until given
 * through the constructor or setUV.
 */
package com.aws.me.lib.data.uv;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;

public class UVData extends WeatherData {

	private UV[] uv;
	
	// use this constructor when you have uv readings
	public UVData(Location loc, UV[] uv) {
		super(loc);
		this.uv = uv;
	}
	
	public UVData(Location loc) {
		super(loc);
	}

	public void setUV(UV[] uv) {
		this.uv = uv;
	}
	
	public UV[] getUvReadings() {
		return uv;
	}
	
	/**
	 * The copy shares this object's location and array.
	 */
	public Data copy() {
		return new UVData(location, uv);
	}

	public int hashCode() {
		return "UVData".hashCode();
	}
}
