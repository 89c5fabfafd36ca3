/*
 * Holds a station's temperature, icon and location, filled either from a StationDataParser or from
 * temperature and icon given directly; copy builds a new instance through the second constructor.
 */
package com.aws.android.lib.data.saved;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;

public class StationData extends Data {
    public String temperature;
    public String icon;
    public Location location;

    public StationData(StationDataParser parser) {
        super();
        location = parser.getLocation();
        temperature = parser.getTemperature();
        icon = parser.getIcon();
    }

    @Override
    public Data copy() {
        // The copy carries the location, temperature and icon.
        StationData copy = new StationData(temperature, icon);
        // The two-argument constructor leaves location unset, so it is assigned here, and the copy
        // refers to the same Location object.
        copy.location = location;
        return copy;
    }

    public String getIcon() {
        return icon;
    }

    public Location getLocation() {
        return location;
    }

    public String getTemperature() {
        return temperature;
    }

    public StationData(String temperature, String icon) {
        this.temperature = temperature;
        this.icon = icon;
    }

    @Override
    public int hashCode() {
        // Every StationData returns this same constant hash.
        return -1385540898;
    }
}
