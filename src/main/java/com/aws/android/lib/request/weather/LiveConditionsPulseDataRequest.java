/*
 * Downloads current live conditions and stores them as a `Live`, stamped with the device time.
 * `getData(Command)` chooses how to name the place. The explicit `latitude` and `longitude` come
 * first when both are present. Otherwise it uses the `Location` centre when both coordinates are
 * non-zero, and the city code after that. Provider and station ids are added only when the
 * location is not the user's own and the coordinate overrides are not used. The signed URL is
 * fetched, and a body that is not JSON is ignored. Cache reads and writes are keyed by the
 * location.
 */
package com.aws.android.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.live.JsonLiveObjectParser;
import com.aws.android.lib.data.live.Live;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.request.weather.enums.LivePulseParams;
import com.aws.android.lib.request.weather.enums.LocationType;
import com.aws.android.lib.request.weather.enums.UrlParam;
import com.aws.android.lib.security.UrlUtils;
import com.google.common.base.Optional;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class LiveConditionsPulseDataRequest extends WeatherRequest {

    public Live live = null;
    /**
     * Both coordinates must be present to override the location. Once set, city code and station
     * ids are skipped.
     */
    public Optional<String> latitude = Optional.absent();
    public Optional<String> longitude = Optional.absent();

    public LiveConditionsPulseDataRequest(RequestListener listener, Location location) {
        super(listener, location);
        // Cache lifetime is looked up under the same key as the command's URL.
        cacheDuration = CacheManager.getCacheInterval("PulseLiveParser");
    }

    @Override
    public void cacheData(Cache cache) {
        if (live != null && cache != null) {
            cache.putData(live, location);
        }
    }

    @Override
    public boolean checkCache(Cache cache) {
        Data d = cache.loadData(new Live(location), location, getCacheDuration());
        if (d != null) {
            live = (Live) d;
            return true;
        }
        return false;
    }

    public final void appendParam(StringBuilder builder, LivePulseParams param, UrlParam operand) {
        appendParamValue(builder, param, operand.getValue());
    }

    public final void appendParamValue(StringBuilder builder, LivePulseParams param, String value) {
        char lastChar = builder.charAt(builder.length() - 1);

        if ((lastChar != '?') && (lastChar != '&')) {
            builder.append('&');
        }

        builder.append(param.getKey());
        builder.append('=');
        builder.append(value);
    }

    public Live getLive() {
        return live;
    }

    @Override
    public Data[] getData() {
        // Throws if `live` was never set.
        return new Data[]{live.copy()};
    }

    @Override
    public void getData(Command cmd) throws Exception {
        // Every "/v2/" in the command's URL becomes "/v4/" before the query is added.
        StringBuilder urlBuilder = new StringBuilder(cmd.get("PulseLiveParser").replace("/v2/","/v4/"));
        urlBuilder.append('?');

        if (latitude.isPresent() && longitude.isPresent()) {
            appendParam(urlBuilder, LivePulseParams.LOCATION_TYPE, LocationType.LATITUDE_LONGITUDE);
            appendParamValue(urlBuilder, LivePulseParams.LOCATION, latitude.get() + "," +
                    longitude.get());
        } else {
            // Coordinates are used only when both are non-zero. A point where either one is
            // exactly 0 falls back to the city code.
            if (location.getCenterLatitude() != 0 && location.getCenterLongitude() != 0) {
                appendParam(urlBuilder, LivePulseParams.LOCATION_TYPE, LocationType.LATITUDE_LONGITUDE);
                appendParamValue(urlBuilder, LivePulseParams.LOCATION, location.getCenterLatitudeAsString() + "," +
                        location.getCenterLongitudeAsString());
            } else {
                // A null city code, or the text "null", leaves out the location value, but the
                // city location type is still added. Its position does not matter to
                // `appendParamValue`, which inserts '&' as needed.
                if (location.getCityCode() != null && !location.getCityCode().equals("null"))
                    appendParamValue(urlBuilder, LivePulseParams.LOCATION, location.getCityCode());
                appendParam(urlBuilder, LivePulseParams.LOCATION_TYPE, LocationType.CITY);
            }

            // Provider and station ids are sent only for a location other than the current "my
            // location". They also require a positive provider id and a non-null station id.
            if (!LocationManager.getInstance().isCurrentLocationMyLocation()) {
                int providerId = location.getProviderId();
                String stationId = location.getStationId();

                if (providerId > 0 && stationId != null) {
                    appendParamValue(urlBuilder, LivePulseParams.PNID, String.valueOf(providerId));
                    appendParamValue(urlBuilder, LivePulseParams.SNID, stationId);
                }
            }
        }
        appendParamValue(urlBuilder, LivePulseParams.UNITS, "english");
        appendParamValue(urlBuilder, LivePulseParams.VERBOSE, "false");

        JSONObject jsonObject = null;
        String urlStr;
        String responseS;

        urlStr = UrlUtils.signUrl("GET", "", new URL(urlBuilder.toString())).toString();
        // Signed as a GET with an empty body; no error handler is passed.
        responseS = Http.getAsStringWithHandler(urlStr, null);
        try {
            jsonObject = new JSONObject(responseS);
        } catch (JSONException e) {
            // not valid JSON: keep the previous live data
        }
        // `jsonObject` stays null when the parse fails, which skips both the new `Live` and its
        // timestamp.
        if (jsonObject != null) {
            JsonLiveObjectParser parser = new JsonLiveObjectParser(jsonObject);
            live = new Live(parser, location);
            // The timestamp is the device clock at parse time.
            live.liveTimestamp = System.currentTimeMillis();
        }
    }
}
