/*
 * Fetches "now" conditions (high, low, description, temperature, icon, feels-like and local time)
 * for a location and wraps them in `NowConditions`. `getData(Command)` puts the location into the
 * URL path and the temperature unit, provider and station ids into the query. It signs the URL,
 * downloads the body, maps it with Gson onto `NowConditionsResponse` and builds `NowConditions`
 * from that. Failures are logged and rethrown. Cache reads and writes are keyed by the location,
 * and `getData()` copies `conditions`.
 */
package com.aws.android.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.data.live.NowConditions;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.request.weather.enums.LocationType;
import com.aws.android.lib.security.UrlUtils;
import com.google.gson.Gson;

import java.net.URL;

public class NowConditionsRequest extends WeatherRequest {
    public static final String LOG_TAG = "NowConditionsRequest";
    public NowConditions conditions;

    public NowConditionsRequest(RequestListener listener, Location location) {
        super(listener, location);
        // Cache lifetime is looked up under the same key as the base URL.
        cacheDuration = CacheManager.getCacheInterval("BaseURLHistorical");
    }

    @Override
    public void cacheData(Cache cache) {
        if (conditions != null && cache != null) {
            cache.putData(conditions, location);
        }
    }

    @Override
    public boolean checkCache(Cache cache) {
        Data d = cache.loadData(new NowConditions(location), location, getCacheDuration());
        if (d != null) {
            conditions = (NowConditions) d;
            return true;
        }
        return false;
    }

    public NowConditions getConditions() {
        return conditions;
    }

    @Override
    public Data[] getData() {
        // Throws if `conditions` was never set.
        return new Data[]{conditions.copy()};
    }

    @Override
    public void getData(Command cmd) throws Exception {
        try {
            PreferencesManager preferencesManager = PreferencesManager.getInstance();
            int stationProviderId = location.getProviderId();
            String stationID = location.getStationId();
            // Unit code 1 when the preference is exactly "Fahrenheit"; any other value gives 2.
            int unit = 2;
            if (preferencesManager.getTemperatureUnit().equals("Fahrenheit")) {
                unit = 1;
            }

            StringBuilder urlBuilder = new StringBuilder(cmd.get("BaseURLHistorical"));
            // "locationType=" is appended straight after this path, so the path value supplies any
            // separator.
            urlBuilder.append(Path.get("NowConditionsPath"));
            urlBuilder.append("locationType=");
            urlBuilder.append(LocationType.LATITUDE_LONGITUDE);
            urlBuilder.append("/location=");
            urlBuilder.append(location.getCenterLatitudeAsString());
            urlBuilder.append(',');
            urlBuilder.append(location.getCenterLongitudeAsString());
            // The location sits in the path and the rest goes in the query. With coordinates 40.1
            // and -75.2, unit 1, provider 3 and station ABC, the tail reads
            // "/location=40.1,-75.2?temperatureUnit=1&providerId=3&stationId=ABC".
            urlBuilder.append('?');

            urlBuilder.append("temperatureUnit=");
            urlBuilder.append(unit);
            urlBuilder.append("&providerId=");
            urlBuilder.append(stationProviderId);
            urlBuilder.append("&stationId=");
            // A null station id is appended as the text "null".
            urlBuilder.append(stationID);

            LogImpl.getLog().d(LOG_TAG + " getData url " + urlBuilder.toString());
            String urlStr = UrlUtils.signUrl("GET", "", new URL(urlBuilder.toString())).toString();
            String responseString = Http.getAsStringWithHandler(urlStr, null);
            LogImpl.getLog().d(LOG_TAG + " getData response " + responseString);
            Gson gson = new Gson();
            NowConditionsResponse response = gson.fromJson(responseString, NowConditionsResponse.class);
            // Any failure, including a null or failed parse, is logged and passed on to the
            // caller.
            conditions = new NowConditions(response, location);
            // These log lines read fields of the new `conditions`; an exception from building it
            // skips them.
            LogImpl.getLog().d(LOG_TAG + " getData Hi " + conditions.highTemperature);
            LogImpl.getLog().d(LOG_TAG + " getData Low " + conditions.lowTemperature);
            LogImpl.getLog().d(LOG_TAG + " getData description " + conditions.description);
            LogImpl.getLog().d(LOG_TAG + " getData temperature " + conditions.temperature);
            LogImpl.getLog().d(LOG_TAG + " getData iconCode " + conditions.iconCode);
            LogImpl.getLog().d(LOG_TAG + " getData feelsLikeTemperature " + conditions.feelsLikeTemperature);
            LogImpl.getLog().d(LOG_TAG + " getData dateTimeLocal " + conditions.dateTimeLocal);


        } catch (Exception exception) {
            // Logged with Android's log at info level, then rethrown unchanged, so the caller sees
            // the original exception.
            android.util.Log.i(LOG_TAG, " getData Exception " + exception.getMessage());
            throw exception;
        }

    }
}
