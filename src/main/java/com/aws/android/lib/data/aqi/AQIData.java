package com.aws.android.lib.data.aqi;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;

/**
 * The current air quality index at a location; -1 when none is known.
 */
public class AQIData extends WeatherData {
    private int aqi = -1;

    public AQIData(Location location) {
        super(location);
    }

    public AQIData(int aqi, Location location) {
        super(location);
        this.aqi = aqi;
    }

    public int getAqi() {
        return aqi;
    }

    @Override
    public Data copy() {
        return new AQIData(aqi, location == null ? null : (Location) location.copy());
    }

    @Override
    public int hashCode() {
        return "AQIData".hashCode();
    }
}
