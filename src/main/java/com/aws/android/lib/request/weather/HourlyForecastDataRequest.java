/*
 * Downloads an hourly forecast for a location, starting at a period offset and covering a given
 * number of periods, and stores it as an `HourlyForecast`. Three factories fix the forecast type,
 * offset, length and time to live, taking the time to live from preferences. `getData(Command)`
 * builds the query with `appendParam` and `appendParamValue`, signs the URL and parses the JSON.
 * If the HTTP call reports an error, the handler calls `getData` again recursively. `retryCount`
 * caps this at two retries over the instance's lifetime, and the flag `retrySucceeded` stops the
 * outer call from parsing the failed body.
 */
package com.aws.android.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.forecast.hourly.HourlyForecast;
import com.aws.android.lib.data.forecast.hourly.JsonHourlyForecastParser;
import com.aws.android.lib.device.ErrorHandler;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.request.weather.enums.HourlyParams;
import com.aws.android.lib.request.weather.enums.LocationType;
import com.aws.android.lib.request.weather.enums.UrlParam;
import com.aws.android.lib.security.UrlUtils;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class HourlyForecastDataRequest extends WeatherRequest {

    /**
     * Null until a cache hit or a successful parse; `getData()` requires it to be set.
     */
    public HourlyForecast forecast = null;
    public final int forecastType;
    public int periodOffset = 0;
    public final int dataSetLength;
    public int retryCount = 0;

    /**
     * Static and mutable, so a change affects long-range requests created afterwards in any
     * caller.
     */
    public static int forecastDays = 6;

    public HourlyForecastDataRequest(int forecastType, int periodOffset,
                                     long cacheDurationSeconds, int dataSetLength, RequestListener listener, Location location) {
        super(listener, location);

        this.periodOffset = periodOffset;
        // Given in seconds and stored in milliseconds, for example 3600 becomes 3600000.
        this.cacheDuration = TimeUnit.SECONDS.toMillis(cacheDurationSeconds);
        this.dataSetLength = dataSetLength;
        this.forecastType = forecastType;
    }

    public static HourlyForecastDataRequest createDefaultRequest(RequestListener listener, Location location) {
        long ttl = PreferencesManager.getInstance().getHourlyForecastFirstHourTtl();
        // Type 0, offset 0, two periods.
        return new HourlyForecastDataRequest(0, 0, ttl, 2, listener, location);
    }

    public static HourlyForecastDataRequest createShortRangeRequest(RequestListener listener, Location location) {
        long ttl = PreferencesManager.getInstance().getHourlyForecastSecondThirdHourTtl();
        // Type 1, starting one period in, three periods.
        return new HourlyForecastDataRequest(1, 1, ttl, 3, listener, location);
    }

    public static HourlyForecastDataRequest createLongRangeRequest(RequestListener listener, Location location) {
        long ttl = PreferencesManager.getInstance().getHourlyForecastRemainingHourTtl();
        // Type 2 from offset 0; at the default of 6 days the length is 24 × 6 = 144 periods.
        return new HourlyForecastDataRequest(2, 0, ttl, 24 * forecastDays, listener, location);
    }

    @Override
    public void cacheData(Cache cache) {
        if (forecast != null) {
            // Written under the location, and only once a forecast exists.
            cache.putData(forecast, location);
        }
    }

    @Override
    public boolean checkCache(Cache cache) {
        // The object to load into is built from this request's type, location and offset.
        Data d = cache.loadData(new HourlyForecast(forecastType, location, Long.valueOf(periodOffset)), location, getCacheDuration());
        if (d != null) {
            forecast = (HourlyForecast) d;
            return true;
        }
        return false;
    }

    public final void appendParam(StringBuilder builder, HourlyParams param, UrlParam operand) {
        appendParamValue(builder, param, operand.getValue());
    }

    public final void appendParamValue(StringBuilder builder, HourlyParams param, String value) {
        // The builder must be non-empty, or `charAt(length - 1)` throws. Right after '?' or '&' no
        // separator is added: "u?" plus a parameter becomes "u?k=v", and a second one becomes
        // "u?k=v&k2=v2".
        char lastChar = builder.charAt(builder.length() - 1);

        if ((lastChar != '?') && (lastChar != '&')) {
            builder.append('&');
        }

        builder.append(param.getKey());
        builder.append('=');
        builder.append(value);
    }

    @Override
    public Data[] getData() {
        // Throws if `forecast` was never set.
        return new Data[]{forecast.copy()};
    }

    public int getPeriodOffset() {
        return periodOffset;
    }

    public int getForecastType() {
        return forecastType;
    }

    @Override
    public String toString() {
        return "HourlyForecastDataRequest{" +
                "periodOffset=" + periodOffset +
                ", dataSetLength=" + dataSetLength +
                ", location=" + location +
                ", cacheDuration=" + cacheDuration +
                '}';
    }

    @Override
    public void getData(Command cmd) throws Exception {
        // The base comes from the command and is followed by '?', so the first parameter goes in
        // without an '&'.
        StringBuilder urlBuilder = new StringBuilder(cmd.get("PulseForecastHourlyParser"));
        urlBuilder.append('?');
        appendParam(urlBuilder, HourlyParams.LOCATION_TYPE, LocationType.LATITUDE_LONGITUDE);
        appendParamValue(urlBuilder, HourlyParams.LOCATION, location.getCenterLatitudeAsString() + "," +
                location.getCenterLongitudeAsString());
        appendParamValue(urlBuilder, HourlyParams.METADATA, "false");
        appendParamValue(urlBuilder, HourlyParams.VERBOSE, "false");

        appendParamValue(urlBuilder, HourlyParams.OFFSET, String.valueOf(periodOffset));
        appendParamValue(urlBuilder, HourlyParams.LENGTH, String.valueOf(dataSetLength));
        appendParamValue(urlBuilder, HourlyParams.UNITS, "english");

        JSONObject jsonObj;
        String urlStr;
        String responseS;

        // A one-element array, so the anonymous handler can set a flag the enclosing method reads
        // afterwards.
        final boolean[] retrySucceeded = {false};
        urlStr = UrlUtils.signUrl("GET", "", new URL(urlBuilder.toString())).toString();
        responseS = Http.getAsStringWithHandler(urlStr, new ErrorHandler() {

            @Override
            public void setError(String url, String errorMessage, int errorType) {
                // retry the request at most twice
                if (getRetryCount(HourlyForecastDataRequest.this) < 2) {
                    // Incremented before the nested call, so that call and any deeper retries see
                    // the higher count. The count is never reset.
                    incrementRetryCount(HourlyForecastDataRequest.this);
                    try {
                        // The nested call repeats the whole fetch and parse on the same instance;
                        // on success it has already set `forecast`.
                        HourlyForecastDataRequest.this.getData(cmd);
                        retrySucceeded[0] = true;
                    } catch (Exception e) {
                        if (LogImpl.getLog().isLoggable()) {
                            LogImpl.getLog().d("HourlyForecastDataRequest exception: ");
                        }
                    }
                } else {
                    if (LogImpl.getLog().isLoggable()) {
                        LogImpl.getLog().d("HourlyForecastDataRequest done: ");
                    }
                }
            }
        });
        // After a successful retry, the outer call's own body is not parsed.
        if (retrySucceeded[0]) {
            return;
        }
        // This runs after the error handler too unless its retry succeeded, so an error response
        // may still throw here from the JSON parse.
        jsonObj = new JSONObject(responseS);

        JsonHourlyForecastParser parser = new JsonHourlyForecastParser(jsonObj, location);
        // Replaced only after the parser is built from valid JSON, so a parse failure leaves the
        // previous forecast in place.
        forecast = new HourlyForecast(forecastType, parser, location, Long.valueOf(periodOffset));
        if (LogImpl.getLog().isLoggable()) {
            LogImpl.getLog().d("HourlyForecast: " + responseS);
        }
    }

    public static int getRetryCount(HourlyForecastDataRequest hourlyForecastDataRequest) {
        return hourlyForecastDataRequest.retryCount;
    }

    /**
     * Increments the retry count.
     *
     * @return the retry count before the increment
     */
    public static int incrementRetryCount(HourlyForecastDataRequest hourlyForecastDataRequest) {
        // Post-increment: with `retryCount` at 0 this returns 0 and leaves the field at 1.
        return hourlyForecastDataRequest.retryCount++;
    }
}
