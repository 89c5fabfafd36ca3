package com.aws.android.lib.data.almanac;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;

/**
 * Sun and moon of today at a location: sunrise and sunset (epoch milliseconds, Long.MIN_VALUE when
 * unknown), the moon phase code and image name, and when the data was fetched.
 */
public class Almanac extends WeatherData {
    public long almanacTimestamp;
    private long sunriseTime = Long.MIN_VALUE;
    private long sunsetTime = Long.MIN_VALUE;
    private int phaseIconCode;
    private String moonphaseImageString;

    public Almanac(Location location) {
        super(location);
    }

    public Almanac(JsonAlmanacParser parser, Location location) {
        super(location);
        sunriseTime = parser.getSunriseTime();
        sunsetTime = parser.getSunsetTime();
        phaseIconCode = parser.getPhaseIconCode();
        moonphaseImageString = parser.getMoonphaseImageString();
    }

    public long getSunriseTime() {
        return sunriseTime;
    }

    public long getSunsetTime() {
        return sunsetTime;
    }

    public int getPhaseIconCode() {
        return phaseIconCode;
    }

    public String getMoonphaseImageString() {
        return moonphaseImageString;
    }

    @Override
    public Data copy() {
        Almanac a = new Almanac(location == null ? null : (Location) location.copy());
        a.almanacTimestamp = almanacTimestamp;
        a.sunriseTime = sunriseTime;
        a.sunsetTime = sunsetTime;
        a.phaseIconCode = phaseIconCode;
        a.moonphaseImageString = moonphaseImageString;
        return a;
    }

    @Override
    public int hashCode() {
        return "Almanac".hashCode();
    }
}
