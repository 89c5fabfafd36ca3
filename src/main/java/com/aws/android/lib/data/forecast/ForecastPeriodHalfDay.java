package com.aws.android.lib.data.forecast;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One half day (day or night) of the ten-day forecast.
 */
public class ForecastPeriodHalfDay extends WeatherData {
    private String description;
    private String detailedDescription;
    private String localDate;
    private String utcDate;
    private int iconCode;
    private double temperature = Double.NaN;
    private boolean nightTime;

    public ForecastPeriodHalfDay(Location location) {
        super(location);
    }

    public ForecastPeriodHalfDay(ForecastTenDayPeriodParser parser, Location location) {
        super(location);
        description = parser.getDescription();
        detailedDescription = parser.getDetailedDescription();
        localDate = parser.getLocalDate();
        utcDate = parser.getUtcDate();
        iconCode = parser.getIconCode();
        int t = parser.getTemperature();
        temperature = t == Integer.MIN_VALUE ? Double.NaN : t;
        nightTime = parser.isNightTime();
    }

    public String getDescription() {
        return description;
    }

    public String getDetailedDescription() {
        return detailedDescription;
    }

    public String getLocalDate() {
        return localDate;
    }

    public String getUtcDate() {
        return utcDate;
    }

    public int getIconCode() {
        return iconCode;
    }

    /** Degrees in the user's unit, NaN when the service gave none. */
    public double getTemperature() {
        return temperature;
    }

    public boolean isNightTime() {
        return nightTime;
    }

    /**
     * The start of this half day in epoch milliseconds, read from the UTC date; 0 when it is
     * missing or unreadable.
     */
    public long getTime() {
        if (utcDate == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(utcDate).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    @Override
    public Data copy() {
        ForecastPeriodHalfDay copy = new ForecastPeriodHalfDay(location == null ? null : (Location) location.copy());
        copy.description = description;
        copy.detailedDescription = detailedDescription;
        copy.localDate = localDate;
        copy.utcDate = utcDate;
        copy.iconCode = iconCode;
        copy.temperature = temperature;
        copy.nightTime = nightTime;
        return copy;
    }

    @Override
    public int hashCode() {
        return "ForecastPeriodHalfDay".hashCode();
    }
}
