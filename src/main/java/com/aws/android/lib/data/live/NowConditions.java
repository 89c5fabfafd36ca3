package com.aws.android.lib.data.live;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.WeatherData;
import com.aws.android.lib.request.weather.NowConditionsResponse;

/**
 * The current conditions at a location, as the now-conditions service gives them. High and low are
 * NaN when the service gave none.
 */
public class NowConditions extends WeatherData {
    public String stationName;
    public double highTemperature = Double.NaN;
    public double lowTemperature = Double.NaN;
    public String description;
    public double temperature;
    public int iconCode;
    public double feelsLikeTemperature;
    public String dateTimeLocal;

    public NowConditions(Location location) {
        super(location);
    }

    /** Reads the result of the answer; an answer without a result leaves the defaults. */
    public NowConditions(NowConditionsResponse response, Location location) {
        super(location);
        NowConditionsResponse.Result r = response == null ? null : response.result;
        if (r != null) {
            stationName = r.stationName;
            highTemperature = r.highTemperature;
            lowTemperature = r.lowTemperature;
            description = r.description;
            temperature = r.temperature;
            iconCode = r.iconCode;
            feelsLikeTemperature = r.feelsLikeTemperature;
            dateTimeLocal = r.dateTimeLocal;
        }
    }

    @Override
    public Data copy() {
        NowConditions c = new NowConditions(location == null ? null : (Location) location.copy());
        c.stationName = stationName;
        c.highTemperature = highTemperature;
        c.lowTemperature = lowTemperature;
        c.description = description;
        c.temperature = temperature;
        c.iconCode = iconCode;
        c.feelsLikeTemperature = feelsLikeTemperature;
        c.dateTimeLocal = dateTimeLocal;
        return c;
    }

    @Override
    public int hashCode() {
        return "NowConditions".hashCode();
    }
}
