package com.aws.android.lib.data.forecast.hourly;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;

/**
 * One window of hourly periods. The forecast type (0 first hours, 1 next hours, 2 the rest) and
 * the period offset are part of the hash, so that the cache keeps each window apart.
 */
public class HourlyForecast extends WeatherData {
    private final int forecastType;
    private final Long periodOffset;
    private HourlyForecastPeriod[] periods;

    public HourlyForecast(int forecastType, Location location, Long periodOffset) {
        super(location);
        this.forecastType = forecastType;
        this.periodOffset = periodOffset;
    }

    public HourlyForecast(int forecastType, HourlyForecastParser parser, Location location, Long periodOffset) {
        this(forecastType, location, periodOffset);
        periods = parser.getHourlyForecastPeriods();
    }

    public HourlyForecastPeriod[] getPeriods() {
        return periods;
    }

    public int getForecastType() {
        return forecastType;
    }

    public Long getPeriodOffset() {
        return periodOffset;
    }

    @Override
    public Data copy() {
        HourlyForecast f = new HourlyForecast(forecastType, location == null ? null : (Location) location.copy(), periodOffset);
        if (periods != null) {
            f.periods = new HourlyForecastPeriod[periods.length];
            for (int i = 0; i < periods.length; i++) {
                f.periods[i] = periods[i] == null ? null : (HourlyForecastPeriod) periods[i].copy();
            }
        }
        return f;
    }

    @Override
    public int hashCode() {
        return ("HourlyForecast" + forecastType + "_" + periodOffset).hashCode();
    }
}
