package com.aws.android.lib.data.forecast;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;

/**
 * The days of a ten-day forecast for one location.
 */
public class Forecast extends WeatherData {
    private ForecastPeriod[] forecastPeriods;

    public Forecast(Location location) {
        super(location);
    }

    public Forecast(ForecastParser parser, Location location) {
        super(location);
        forecastPeriods = parser.getForecastPeriods();
    }

    public Forecast(ForecastPeriod[] periods, Location location) {
        super(location);
        forecastPeriods = periods;
    }

    public ForecastPeriod[] getForecastPeriods() {
        return forecastPeriods;
    }

    public void setPeriods(ForecastPeriod[] periods) {
        forecastPeriods = periods;
    }

    public void copyTo(Forecast f) {
        if (forecastPeriods == null) {
            f.forecastPeriods = null;
            return;
        }
        f.forecastPeriods = new ForecastPeriod[forecastPeriods.length];
        for (int i = 0; i < forecastPeriods.length; i++) {
            f.forecastPeriods[i] = forecastPeriods[i] == null ? null : (ForecastPeriod) forecastPeriods[i].copy();
        }
    }

    @Override
    public Data copy() {
        Forecast f = new Forecast(location == null ? null : (Location) location.copy());
        copyTo(f);
        return f;
    }

    @Override
    public int hashCode() {
        return "Forecast".hashCode();
    }
}
