/*
 * One bar of an hourly forecast: a color, a time string and left and right strings. A bar is
 * filled directly, from an HourlyForecastBarParser, or by copy(), which builds a bar on a copied
 * location and then assigns the four fields.
 */
package com.aws.me.lib.data.forecast.hourly;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;

public class HourlyForecastBar extends WeatherData {

    /**
     * Kept only when the location-only constructor is used; copyTo and the other constructors
     * overwrite it.
     */
    private int color = 0x00FFFFFF;
    private String time, right, left;

    public HourlyForecastBar(int color, String time, String right, String left, Location location) {
        super(location);
        this.color = color;
        this.time = time;
        this.right = right;
        this.left = left;
    }

    public HourlyForecastBar(Location location) {
        super(location);
    }

    /**
     * Constructor.
     */
    public HourlyForecastBar(HourlyForecastBarParser parser, Location location) {
        super(location);
        this.color = parser.getColor();
        this.time = parser.getTime();
        this.right = parser.getRight();
        this.left = parser.getLeft();
    }

    /**
     * The strings are assigned by reference, which is enough because Java strings cannot change.
     */
    private void copyTo(HourlyForecastBar hfb) {
        hfb.color = this.color;
        hfb.time = this.time;
        hfb.right = this.right;
        hfb.left = this.left;
    }

    @Override
    public Data copy() {
        HourlyForecastBar hfb = new HourlyForecastBar((Location) location.copy());
        copyTo(hfb);
        return hfb;
    }

    @Override
    public int hashCode() {
        // All bars share one hash value.
        return "HourlyForecastBar".hashCode();
    }

}
