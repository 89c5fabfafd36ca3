/*
 * Supplies the icon, location and temperature that the StationData constructor reads.
 */
package com.aws.android.lib.data.saved;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Parser;

public interface StationDataParser extends Parser {

    String getIcon();

    Location getLocation();

    String getTemperature();

}
