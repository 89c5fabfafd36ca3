/*
 * Fetches a ten-day forecast for a location's center point and turns the JSON reply into a
 * Forecast. checkCache serves a cached Forecast only when it has periods; otherwise
 * getData(Command) builds a URL, signs it, fetches it and hands the parsed JSON to
 * JsonTenDayForecastParser. That parser groups the half-day entries under "dfp" by local date into
 * day/night pairs, and each pair is wrapped in a converter that lets ForecastPeriod read it.
 * cacheData stores the result only when it has periods, and getData() hands out forecast.copy().
 */
package com.aws.android.lib.request.weather;

import com.aws.android.lib.R;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.JSONData;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.forecast.Forecast;
import com.aws.android.lib.data.forecast.ForecastParser;
import com.aws.android.lib.data.forecast.ForecastPeriod;
import com.aws.android.lib.data.forecast.ForecastPeriodHalfDay;
import com.aws.android.lib.data.forecast.ForecastPeriodParser;
import com.aws.android.lib.data.forecast.ForecastTenDayPeriodParser;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.ImageInterface;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Util;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.security.UrlUtils;
import com.aws.android.lib.util.WBUtils;

import java.net.URL;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TenDayForecastDataRequest extends WeatherRequest {
    public Forecast forecast = null;


    public TenDayForecastDataRequest(RequestListener requestListener, Location location) {
        super(requestListener, location);
        // The same key names the cache interval here and the URL entry read from the Command in
        // getData, so both follow one setting.
        cacheDuration = CacheManager.getCacheInterval("PulseTenDayForecastParser");
    }

    @Override
    public void cacheData(Cache cache) {
        // Both the cache and a parsed forecast are needed; a forecast whose periods are null or
        // empty is never stored, so a later checkCache cannot be satisfied by an empty forecast
        // that this request wrote.
        if (cache != null && forecast != null) {
            // Don't store the request information if we don't have any periods.
            if (forecast.getForecastPeriods() != null && forecast.getForecastPeriods().length > 0) {
                cache.putData(forecast, location);
            }

        }
    }

    @Override
    public boolean checkCache(Cache cache) {
        // A blank Forecast for this location is passed as the template for the lookup; a null
        // result means a miss and leads to the final false.
        Data data = cache.loadData(new Forecast(location), location, getCacheDuration());

        if (data != null) {
            // The field is set before the period check, so an empty cached forecast stays in it
            // until getData(Command) replaces it.
            forecast = (Forecast) data;

            // If Forecast object has 0 periods
            // return false so that we query the server
            if (forecast != null && (forecast.getForecastPeriods() == null || forecast.getForecastPeriods().length == 0)) {

                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d("checkCache Forecast.ForecastPeriods count 0.");
                }

                // Returning false sends the caller to the server even though a cache entry exists.
                return false;
            }

            return true;
        }

        return false;
    }

    public Forecast getForecast() {
        return forecast;
    }


    @Override
    public Data[] getData() {
        Data[] data = {forecast.copy()};
        return data;
    }

    @Override
    public void getData(Command command) throws Exception {
        // build the url for the request stuff
        StringBuilder s = new StringBuilder(command.get("PulseTenDayForecastParser"))
                .append('?')
                .append("locationtype=latitudelongitude&location=")
                .append(location.getCenterLatitudeAsString())
                .append(",")
                .append(location.getCenterLongitudeAsString())
                .append("&verbose=false");

        // The unit string decides what the server returns. For example, a temperature preference
        // equal to the Fahrenheit resource string, compared case-insensitively, gives
        // "units=english", and any other value gives "metric".
        final PreferencesManager preferencesManager = PreferencesManager.getInstance();
        String units = preferencesManager.getTemperatureUnit().equalsIgnoreCase(AndroidContext.getContext().getString(R.string.temperature_unit_fahrenheit)) ? "english" : "metric";
        s.append("&units=").append(units);

        // The request is signed as a GET with an empty body, and the signed URL is both logged and
        // fetched.
        URL u = UrlUtils.signUrl("GET", "", new URL(s.toString()));

        LogImpl.getLog().d("TenDayRequest " + u.toString());

        // fire off the request
        String res = Http.getAsStringWithHandler(u.toString(), null);

        JSONObject json = null;
        boolean error = false;

        // convert the response to a json doc
        try {
            json = new JSONObject(res);
        } catch (JSONException e) {
            error = true;
            // A reply that is not a JSON object is rethrown to the caller, so forecast keeps
            // whatever it held before.
            throw e;
        }

        if (!error) {
            // Building the parser can record a city code on the shared Location when the reply
            // says the location type is a city.
            JsonTenDayForecastParser parser = new JsonTenDayForecastParser(json, location);
            forecast = new Forecast(parser, location);

            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d("Forecast: " + forecast);
            }
        }
    }

    @Override
    public void onResponseText(String s) {
    }

    @Override
    public void onErrorText(String s) {
    }

    /**
     * Adapts the ten-day JSON reply to ForecastParser, so Forecast can pull its periods from it.
     */
    public static class JsonTenDayForecastParser extends JSONData implements ForecastParser {
        public JSONObject json;
        public Location location;


        private JsonTenDayForecastParser(JSONObject json, Location location) {
            this.json = json;
            this.location = location;

            // Reads "lt" and, when it is exactly "city", stores the "l" value on the location; any
            // other type leaves the location as it is.
            String type = getString(json, "lt");
            if (type.equals("city")) {
                location.setPulseCityCode(getString(json, "l"));
            }
        }


        @Override
        public Data copy() {
            return null;
        }

        @Override
        public int hashCode() {
            return 0;
        }

        /**
         * Builds one ForecastPeriod per local date. For example, if the entries are the night of
         * date A, then the day and night of date B, the result is two periods: A with only a night
         * half and B with both halves.
         */
        @Override
        public ForecastPeriod[] getForecastPeriods() {
            JSONArray periods = null;
            ForecastPeriod[] forecastPeriods = null;

            // An absent or null "dfp" leaves periods null; a "dfp" that is not an array fails in
            // getJSONArray and also leaves it null.
            if (!json.isNull("dfp")) {
                try {
                    LogImpl.getLog().d("Ten Day " + json.getString("dfp"));
                    periods = json.getJSONArray("dfp");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (periods != null) {
                int length = periods.length();
                if (length > 0) {

                    Vector<ForecastPeriodPair> forecastPeriodPairsVector = new Vector<ForecastPeriodPair>();
                    ForecastPeriodHalfDay forecastPeriodHalfDay = null;
                    boolean nightTime = false;
                    ForecastPeriodPair halfDaysPair = new ForecastPeriodPair();
                    String lastDate = "";

                    //Store the DateTime of the first record to see when we get to the next day.
                    try {
                        // The first entry is handled outside the loop so that lastDate starts at
                        // its date and no empty pair is pushed before it.
                        JSONObject halfDay = periods.getJSONObject(0);
                        forecastPeriodHalfDay = new ForecastPeriodHalfDay(new JsonTenDayPulseForecastPeriodParser(halfDay), this.location);
                        // Only the first ten characters of "fdls", the date part, are compared, so
                        // two halves on the same local date land in one pair.
                        lastDate = halfDay.getString("fdls").substring(0, 10); // The first 10 characters in the string is just the date.
                        nightTime = halfDay.getBoolean("intp");
                    } catch (JSONException e) {
                        // If the first entry cannot be read, lastDate stays "" and nightTime stays
                        // false, so any half-day already built goes to the day slot.
                        e.printStackTrace();
                    }

                    // The day slot is the fallback, so it can receive null when the first entry
                    // could not be built at all.
                    if (nightTime && forecastPeriodHalfDay != null) {
                        halfDaysPair.setNightPeriod(forecastPeriodHalfDay);
                    } else {
                        halfDaysPair.setDayPeriod(forecastPeriodHalfDay);
                    }

                    for (int i = 1; i < length; i++) {
                        String date;
                        try {
                            JSONObject halfDay = periods.getJSONObject(i);
                            forecastPeriodHalfDay = new ForecastPeriodHalfDay(new JsonTenDayPulseForecastPeriodParser(halfDay), this.location);
                            nightTime = halfDay.getBoolean("intp");
                            date = halfDay.getString("fdls").substring(0, 10);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A failed entry gets the date "", which normally differs from
                            // lastDate and so starts a new pair. Values read before the failing
                            // lookup are kept, and the rest carry over from the previous entry.
                            date = "";
                        }

                        // A pair is pushed only when the date changes. If two entries share a date
                        // and the same half, the later one replaces the earlier in that slot.
                        if (!date.equals(lastDate)) {
                            //New day, update the last date and add it to the vector.
                            lastDate = date;
                            forecastPeriodPairsVector.add(halfDaysPair);
                            halfDaysPair = new ForecastPeriodPair();
                        }

                        if (nightTime) {
                            halfDaysPair.setNightPeriod(forecastPeriodHalfDay);
                        } else {
                            halfDaysPair.setDayPeriod(forecastPeriodHalfDay);
                        }

                    }
                    // The pair for the last date is added here because the loop adds a pair only
                    // when it sees the next date.
                    forecastPeriodPairsVector.add(halfDaysPair);

                    // The array length equals the number of distinct dates found, in reply order.
                    forecastPeriods = new ForecastPeriod[forecastPeriodPairsVector.size()];

                    for (int i = 0; i < forecastPeriodPairsVector.size(); i++) {
                        ForecastPeriodPair pairSet = forecastPeriodPairsVector.elementAt(i);
                        HalfDaysToForecastPeriodConverter ftCon = new HalfDaysToForecastPeriodConverter(pairSet);
                        forecastPeriods[i] = new ForecastPeriod(ftCon, location);
                    }


                }
            }
            // Null when "dfp" is missing, unreadable or empty; otherwise it has one element per
            // grouped date.
            return forecastPeriods;
        }

        /**
         * Groups the day and night half day periods of one date together.
         */
        public class ForecastPeriodPair {
            /**
             * Either half can be null when the reply has only one half for that date, as with a
             * forecast that starts at night.
             */
            public ForecastPeriodHalfDay dayPeriod;
            public ForecastPeriodHalfDay nightPeriod;


            private ForecastPeriodPair() {
            }

            public void setDayPeriod(ForecastPeriodHalfDay dayPeriod) {
                this.dayPeriod = dayPeriod;
            }

            public void setNightPeriod(ForecastPeriodHalfDay nightPeriod) {
                this.nightPeriod = nightPeriod;
            }
        }

        /**
         * Used to convert the grouped day and night periods so that they can be used with the current implementation of ForecastPeriod.
         */
        public class HalfDaysToForecastPeriodConverter implements ForecastPeriodParser {
            /**
             * Each day getter reads pair.dayPeriod and each night getter reads pair.nightPeriod,
             * returning null, Integer.MIN_VALUE or NaN when that half is missing.
             */
            public ForecastPeriodPair pair;

            public HalfDaysToForecastPeriodConverter(ForecastPeriodPair pair) {
                this.pair = pair;
            }

            public final boolean hasDayPeriod() {
                return pair.dayPeriod != null;
            }

            public final boolean hasNightPeriod() {
                return pair.nightPeriod != null;
            }


            @Override
            public boolean hasDay() {
                return hasDayPeriod();
            }

            @Override
            public boolean hasNight() {
                return hasNightPeriod();
            }

            @Override
            public long getDateTime() {
                // The day half's time wins; a night-only pair uses the night time, and an empty
                // pair gives 0.
                if (hasDayPeriod()) {
                    return pair.dayPeriod.getTime();
                } else if (hasNightPeriod()) {
                    return pair.nightPeriod.getTime();
                } else {
                    return 0;
                }
            }

            @Override
            public String getTitle() {
                return null;
            }

            //Day fields
            @Override
            public String getDayDetailedForecast() {
                if (hasDayPeriod()) {
                    return pair.dayPeriod.getDetailedDescription();


                } else {
                    return null;
                }
            }

            @Override
            public String getDayForecast() {
                if (hasDayPeriod()) {
                    return pair.dayPeriod.getDescription();
                } else {
                    return null;
                }
            }

            @Override
            public ImageInterface getDayImage() {
                return null;
            }

            @Override
            public String getDayImageUrl() {
                return null;
            }

            @Override
            public int getDayImageId() {
                if (hasDayPeriod()) {
                    return pair.dayPeriod.getIconCode();
                } else {
                    // Integer.MIN_VALUE marks a missing icon, since 0 could be a real icon id.
                    return Integer.MIN_VALUE;
                }
            }

            @Override
            public String getDayImageName() {
                if (hasDayPeriod()) {
                    return Util.formatCondId(pair.dayPeriod.getIconCode());
                } else {
                    return null;
                }
            }

            @Override
            public String getDayTitle() {
                return null;
            }

            @Override
            public double getHi() {
                // Three outcomes: a real day temperature, Integer.MIN_VALUE when the day half
                // exists but its temperature is NaN, and NaN when there is no day half at all.
                if (hasDayPeriod() && !Double.isNaN(pair.dayPeriod.getTemperature())) {
                    return pair.dayPeriod.getTemperature();
                } else if (hasDayPeriod()) {
                    return Integer.MIN_VALUE;
                } else {
                    return Double.NaN;
                }
            }


            //Night fields
            @Override
            public String getNightDetailedForecast() {
                if (hasNightPeriod()) {
                    return pair.nightPeriod.getDetailedDescription();
                } else {
                    return null;
                }
            }

            @Override
            public String getNightForecast() {
                if (hasNightPeriod()) {
                    return pair.nightPeriod.getDescription();
                } else {
                    return null;
                }
            }

            @Override
            public ImageInterface getNightImage() {
                return null;
            }

            @Override
            public String getNightImageUrl() {
                return null;
            }

            @Override
            public int getNightImageId() {
                if (hasNightPeriod()) {
                    return pair.nightPeriod.getIconCode();
                } else {
                    return Integer.MIN_VALUE;
                }
            }

            @Override
            public String getNightImageName() {
                if (hasNightPeriod()) {
                    return Util.formatCondId(pair.nightPeriod.getIconCode());
                } else {
                    return null;
                }
            }

            @Override
            public String getNightTitle() {
                return null;
            }

            @Override
            public double getLow() {
                // Mirrors getHi for the night half: a real value, Integer.MIN_VALUE for a NaN
                // temperature, or NaN when there is no night half.
                if (hasNightPeriod() && !Double.isNaN(pair.nightPeriod.getTemperature())) {
                    return pair.nightPeriod.getTemperature();
                } else if (hasNightPeriod()) {
                    return Integer.MIN_VALUE;
                } else {
                    return Double.NaN;
                }

            }

        }

        /**
         * Wraps one element of "dfp" and reads its fields by key on each call, without caching
         * anything.
         */
        public class JsonTenDayPulseForecastPeriodParser extends JSONData implements ForecastTenDayPeriodParser {
            public JSONObject json;


            public JsonTenDayPulseForecastPeriodParser(JSONObject json) {
                this.json = json;

            }


            @Override
            public Data copy() {
                return null;
            }

            @Override
            public int hashCode() {
                return 0;
            }

            @Override
            public String getDescription() {
                return getString(json, "sd");
            }

            @Override
            public String getDetailedDescription() {
                return getString(json, "dd");
            }

            @Override
            public String getLocalDate() {
                return getString(json, "fdls");
            }

            @Override
            public String getUtcDate() {
                return getString(json, "fdus");
            }

            @Override
            public int getIconCode() {
                return getInteger(json, "ic");
            }

            @Override
            public int getTemperature() {
                // A missing "t" becomes NaN, which is mapped to Integer.MIN_VALUE below.
                double temp = (null == (getDouble(json, "t"))) ? Double.NaN : getDouble(json, "t");

                final PreferencesManager preferencesManager = PreferencesManager.getInstance();
                boolean fahrenheit = preferencesManager.getTemperatureUnit().equalsIgnoreCase(AndroidContext.getContext().getString(R.string.temperature_unit_fahrenheit));

                // When the preference is Fahrenheit the server value is rounded as it is, for
                // example 71.6 becomes 72; otherwise it first goes through celsiusToFahrenheit
                // before rounding.
                return Double.isNaN(temp) ? Integer.MIN_VALUE : (int) Math.round(fahrenheit ? temp : WBUtils.celsiusToFahrenheit(temp));
            }

            @Override
            public boolean isNightTime() {
                // Entries without "intp" count as daytime.
                return getBoolean(json, "intp", false);
            }
        }
    }


}
