package com.aws.me.lib.data.aqi;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;

/**
 * The air quality of a location: its current reading.
 */
public class Aqi extends WeatherData {

    private AqiReading currentReading;

    public Aqi(AqiParser parser, Location location) {
        super(location);
        currentReading = parser.getCurrentReading();
    }

    private Aqi(Location location, AqiReading currentReading) {
        super(location);
        this.currentReading = currentReading;
    }

    public AqiReading getCurrentReading() {
        return currentReading;
    }

    public Data copy() {
        return new Aqi(location, currentReading != null ? (AqiReading) currentReading.copy() : null);
    }

    public int hashCode() {
        return "Aqi".hashCode();
    }
}
