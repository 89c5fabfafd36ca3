/*
 * Base for weather data tied to one Location, which subclasses reach through the protected field
 * or through getLocation.
 */
package com.aws.me.lib.data;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;

public abstract class WeatherData extends Data {

	protected Location location;
	
	public WeatherData(Location l) {
		location = l;
	}
	
	public Location getLocation() {
		return location;
	}
}
