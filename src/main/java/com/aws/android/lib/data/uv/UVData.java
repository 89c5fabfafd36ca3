/*
 * Groups an array of UV readings under one location.
 */
package com.aws.android.lib.data.uv;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;

public class UVData extends WeatherData {

    public UV[] readings;

    @Override
    public Data copy() {
        // The copy shares this object's location and readings array rather than copying them, so a
        // change to an element shows in both.
        return new UVData(location, readings);
    }

    public UV[] getUvReadings() {
        return readings;
    }

    /**
     * Replaces the array reference; the elements are not copied.
     */
    public void setUV(UV[] readings) {
        this.readings = readings;
    }


    public UVData(Location location) {
        super(location);
    }

    public UVData(Location location, UV[] readings) {
        super(location);
        this.readings = readings;
    }

    @Override
    public int hashCode() {
        return -1779943957;
    }
}
