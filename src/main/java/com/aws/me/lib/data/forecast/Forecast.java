/*
 * Forecast wraps an array of ForecastPeriod objects for one location and works out the overall
 * temperature range across them. getMaxTemperature and getMinTemperature both scan the hi and the
 * low of every period, and copy deep-copies each period onto a copied location.
 */
package com.aws.me.lib.data.forecast;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;

public class Forecast extends WeatherData {

    private ForecastPeriod[] forecastPeriods;

    public Forecast(Location l) {
        super(l);
    }

    public Forecast(ForecastParser fp, Location l) {
        super(l);
        this.forecastPeriods = fp.getForecastPeriods();
    }

    /**
     * Stores the given array itself rather than a copy, so later changes to it show up here.
     */
    public Forecast(ForecastPeriod[] fpArray, Location l) {
        super(l);
        this.forecastPeriods = fpArray;
    }

    public ForecastPeriod[] getForecastPeriods() {
        return forecastPeriods;
    }

    public int hashCode() {
        return "Forecast".hashCode();
    }

    /**
     * Returns Integer.MIN_VALUE when the array is null or empty, and a missing hi parses to
     * MIN_VALUE so it never wins. Periods with hi 70, low 50 and hi 65, low 48 give 70. Every
     * element must be non-null.
     */
    public int getMaxTemperature() {
        int max = Integer.MIN_VALUE;
        if (forecastPeriods != null) {
            for (int i = 0; i < forecastPeriods.length; i++) {
                if (forecastPeriods[i].getHi() > max) {
                    max = forecastPeriods[i].getHi();
                }
                // the low value is taken into account as well
                if(forecastPeriods[i].getLow() != Integer.MAX_VALUE && forecastPeriods[i].getLow() > max) {
                    max = forecastPeriods[i].getLow();
                }
            }
        }
        return max;
    }

    /**
     * Returns Integer.MAX_VALUE when there are none. A missing hi parses to MIN_VALUE and is
     * skipped here; a missing low also parses to MIN_VALUE and is skipped as well.
     */
    public int getMinTemperature() {
        // With the same two periods, hi 70/low 50 and hi 65/low 48, the scan settles on 48.
        int min = Integer.MAX_VALUE;
        if (forecastPeriods != null) {
            for (int i = 0; i < forecastPeriods.length; i++) {
                // the high value is taken into account as well
                if(forecastPeriods[i].getHi() != Integer.MIN_VALUE && forecastPeriods[i].getHi() < min) {
                    min = forecastPeriods[i].getHi();
                }
                if (forecastPeriods[i].getLow() != Integer.MIN_VALUE && forecastPeriods[i].getLow() < min) {
                    min = forecastPeriods[i].getLow();
                }
            }
        }
        return min;
    }

    /**
     * Needs a non-null array with non-null entries; f gets a new array, and each period in it
     * comes from ForecastPeriod.copy.
     */
    public void copyTo(Forecast f) {
        f.forecastPeriods = new ForecastPeriod[forecastPeriods.length];
        for (int i = 0; i < f.forecastPeriods.length;++i) {
            f.forecastPeriods[i] = (ForecastPeriod) forecastPeriods[i].copy();
        }
    }

    public Data copy() {
        Forecast f = new Forecast((Location) location.copy());
        copyTo(f);
        return f;
    }
}
