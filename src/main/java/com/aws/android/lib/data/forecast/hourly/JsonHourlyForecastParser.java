/*
 * Wraps one hourly-forecast JSON response. The constructor pulls out the period array under "hfp"
 * and the update-time string under "fcu". getHourlyForecastPeriods turns each array element into
 * an HourlyForecastPeriod, built from an inner per-period reader, the stored Location and that
 * update time. The inner reader gets each field of one period object through the outer instance's
 * JSONData helpers and rounds decimal readings to whole numbers. Copying is refused, and every
 * instance reports the same hash code.
 */
package com.aws.android.lib.data.forecast.hourly;

import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.JSONData;
import com.aws.android.lib.data.Location;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHourlyForecastParser extends JSONData implements HourlyForecastParser {
    public Location forecastLocation = null;
    public JSONArray hourlyPeriods = null;
    public String forecastUpdatedTime = null;

    public JsonHourlyForecastParser(JSONObject object, Location location) {
        try {
            this.hourlyPeriods = object.getJSONArray("hfp");
            this.forecastUpdatedTime = object.getString("fcu");
        } catch (JSONException e) {
            // Reached when either key fails. Because "hfp" is read first, a response that has
            // periods but no "fcu" string still loses its periods here, and forecastUpdatedTime
            // stays null.
            this.hourlyPeriods = null;
        }
        // Set outside the try so the location is kept even when parsing failed.
        this.forecastLocation = location;
    }

    /**
     * Reads one element of "hfp". It is an inner class because every getter goes through the
     * enclosing instance's getInteger, getString and getDouble.
     */
    public class JsonHourlyForecastPeriodParser implements HourlyForecastPeriodParser {
        public final JSONObject periodObject;

        public JsonHourlyForecastPeriodParser(JSONObject object) {
            this.periodObject = object;
        }

        @Override
        public Integer getAdjustedPrecipProbability() {
            return JsonHourlyForecastParser.this.getInteger(this.periodObject, "app");
        }

        @Override
        public Integer getCloudCoverPercent() {
            return JsonHourlyForecastParser.this.getInteger(this.periodObject, "ccp");
        }

        @Override
        public String getDescription() {
            return JsonHourlyForecastParser.this.getString(this.periodObject, "d");
        }

        @Override
        public Integer getDewPoint() {
            // Decimal readings are rounded to the nearest whole number with Math.round, with
            // half-way values going up: 12.5 becomes 13 and -0.5 becomes 0. A missing value stays
            // null instead of becoming 0, and the same pattern is used for feels-like,
            // precipitation rate, temperature and wind speed.
            Double dewPoint = JsonHourlyForecastParser.this.getDouble(this.periodObject, "dp");
            if (dewPoint == null) {
                return null;
            }
            return (int) Math.round(dewPoint.doubleValue());
        }

        @Override
        public Integer getFeelsLike() {
            Double feelsLike = JsonHourlyForecastParser.this.getDouble(this.periodObject, "fl");
            if (feelsLike == null) {
                return null;
            }
            return (int) Math.round(feelsLike.doubleValue());
        }

        @Override
        public String getFeelsLikeLabel() {
            return JsonHourlyForecastParser.this.getString(this.periodObject, "fll");
        }

        @Override
        public Date getForecastDate() {
            Date date = null;
            String string = JsonHourlyForecastParser.this.getString(this.periodObject, "fdls");
            // Text shorter than ten characters cannot hold even the "yyyy-MM-dd" part of the
            // pattern, so it is treated as absent without trying to parse it.
            if (string == null || string.length() < 10) {
                return null;
            }
            // The text is read as wall-clock time in the device's default time zone.
            // SimpleDateFormat.parse only needs a matching prefix, so any characters after the
            // seconds are ignored.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            try {
                date = simpleDateFormat.parse(string);
            } catch (ParseException e) {
                // an unparseable date yields null
            }
            return date;
        }

        @Override
        public String getForecastUpdatedTime() {
            // Reads "fcu" from this period object, not the response-level value that the outer
            // constructor stored and passes to each HourlyForecastPeriod.
            return JsonHourlyForecastParser.this.getString(this.periodObject, "fcu");
        }

        @Override
        public Integer getIconCode() {
            return JsonHourlyForecastParser.this.getInteger(this.periodObject, "ic");
        }

        @Override
        public Integer getPrecipCode() {
            return JsonHourlyForecastParser.this.getInteger(this.periodObject, "pc");
        }

        @Override
        public Integer getPrecipProbability() {
            // Reads the same "app" key as getAdjustedPrecipProbability, so the two getters return
            // the same value.
            return JsonHourlyForecastParser.this.getInteger(this.periodObject, "app");
        }

        @Override
        public Integer getPrecipRate() {
            Double precipRate = JsonHourlyForecastParser.this.getDouble(this.periodObject, "pr");
            if (precipRate == null) {
                return null;
            }
            return (int) Math.round(precipRate.doubleValue());
        }

        @Override
        public Integer getRelativeHumidity() {
            return JsonHourlyForecastParser.this.getInteger(this.periodObject, "rh");
        }

        @Override
        public Integer getTemperature() {
            Double temperature = JsonHourlyForecastParser.this.getDouble(this.periodObject, "t");
            if (temperature == null) {
                return null;
            }
            return (int) Math.round(temperature.doubleValue());
        }

        @Override
        public Integer getThunderstormProbability() {
            return JsonHourlyForecastParser.this.getInteger(this.periodObject, "tp");
        }

        @Override
        public Integer getWindDirectionDegrees() {
            return JsonHourlyForecastParser.this.getInteger(this.periodObject, "wdd");
        }

        @Override
        public Integer getWindSpeed() {
            Double windSpeed = JsonHourlyForecastParser.this.getDouble(this.periodObject, "ws");
            if (windSpeed == null) {
                return null;
            }
            return (int) Math.round(windSpeed.doubleValue());
        }
    }

    @Override
    public Data copy() {
        // Copying is refused outright, so callers must not go through Data.copy() for this type.
        throw new IllegalStateException("Not released for this class");
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public HourlyForecastPeriod[] getHourlyForecastPeriods() {
        // The result is null both when the array is absent and when it is empty, because result is
        // assigned only once the loop has filled every slot.
        HourlyForecastPeriod[] result = null;
        if (this.hourlyPeriods == null) {
            return null;
        }
        int length = this.hourlyPeriods.length();
        if (length > 0) {
            HourlyForecastPeriod[] periods = new HourlyForecastPeriod[length];
            int i = 0;
            while (true) {
                if (i >= length) {
                    result = periods;
                    break;
                }
                try {
                    periods[i] = new HourlyForecastPeriod(new JsonHourlyForecastPeriodParser(this.hourlyPeriods.getJSONObject(i)), this.forecastLocation, this.forecastUpdatedTime);
                    i++;
                } catch (JSONException e) {
                    // Any element that is not a JSON object ends the loop before result is set, so
                    // the whole call returns null. For example, with three elements where the
                    // second is a number, slot 0 is filled but null is returned.
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
