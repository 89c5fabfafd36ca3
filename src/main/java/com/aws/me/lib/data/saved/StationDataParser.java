/*
 * Parser that supplies the temperature, icon and location a StationData copies in.
 */
package com.aws.me.lib.data.saved;

import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.Parser;

public interface StationDataParser extends Parser {

	public String getTemperature();
	public String getIcon();
	public Location getLocation();
}
