/*
 * Holds one hourly forecast page built from an HourlyForecastParser: an array of bars, an array of
 * periods, and flags that tell whether a next or previous page exists. The parser constructor
 * reads all four values once. copy() builds an empty instance on a copied location, then copyTo()
 * fills it with element-by-element copies of both arrays, so the copy and the original share no
 * bar or period objects.
 */
package com.aws.me.lib.data.forecast.hourly;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;

public class HourlyForecast extends WeatherData {

    private HourlyForecastBar[] hourlyForecastBars;
    private HourlyForecastPeriod[] hourlyForecastPeriods;
    private boolean next, prev;

    /**
     * Used only by copy(), which then fills the remaining fields through copyTo().
     */
    private HourlyForecast(Location location) {
        super(location);
    }

    /**
     * Constructor.
     */
    public HourlyForecast(HourlyForecastParser parser, Location location) {
        super(location);
        this.hourlyForecastPeriods = parser.getHourlyForecastPeriods();
        this.hourlyForecastBars = parser.getHourlyForecastBars();
        this.next = parser.hasNext();
        this.prev = parser.hasPrev();
    }

    public HourlyForecastBar[] getBars() {
        return hourlyForecastBars;
    }

    public HourlyForecastPeriod[] getPeriods() {
        return hourlyForecastPeriods;
    }

    /**
     * Replaces hf's arrays with new arrays of copied elements. When a source array is null, the
     * matching field of hf is left as it was, so a fresh target keeps null. The two flags are
     * copied as plain values.
     */
    public void copyTo(HourlyForecast hf) {

        if (hourlyForecastBars != null) {
            hf.hourlyForecastBars = new HourlyForecastBar[hourlyForecastBars.length];
            for (int i = 0; i < hf.hourlyForecastBars.length; i++) {
                hf.hourlyForecastBars[i] = (HourlyForecastBar) hourlyForecastBars[i].copy();
            }
        }

        if (hourlyForecastPeriods != null) {
            hf.hourlyForecastPeriods = new HourlyForecastPeriod[hourlyForecastPeriods.length];
            for (int i = 0; i < hf.hourlyForecastPeriods.length; i++) {
                hf.hourlyForecastPeriods[i] = (HourlyForecastPeriod) hourlyForecastPeriods[i].copy();
            }
        }

        hf.next = next;
        hf.prev = prev;
    }

    @Override
    public Data copy() {
        // The location is copied as well, so the new forecast does not share it with this one.
        HourlyForecast hf = new HourlyForecast((Location) location.copy());
        copyTo(hf);
        return hf;
    }

    @Override
    public int hashCode() {
        // Every instance returns the same hash, taken from the class name.
        return "HourlyForecast".hashCode();
    }

    public boolean hasNext() {
        return next;
    }

    public boolean hasPrev() {
        return prev;
    }

}
