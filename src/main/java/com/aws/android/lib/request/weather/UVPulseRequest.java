/*
 * Fetches the UV index for a US location and keeps it in the uv field. checkCache fills uv from
 * the cache, and getData(Command) fills it from a signed GET whose JSON 'uvp' array is read
 * through PulseUvParser. getUv, getData() and cacheData read the field back. A null or non-US
 * location, a null response, or unparseable JSON leaves uv unchanged.
 */
package com.aws.android.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.uv.UV;
import com.aws.android.lib.data.uv.UVParser;
import com.aws.android.lib.device.ErrorHandler;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.security.UrlUtils;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UVPulseRequest extends WeatherRequest {

    private Location location;
    private UV uv;

    public UVPulseRequest(RequestListener listener, Location loc) {
        super(listener, loc);
        // The cache interval is looked up under the same key that getData uses for the URL.
        this.cacheDuration = CacheManager.getCacheInterval("UVPulseRequest");
        this.location = loc;
    }

    /**
     * Get the result
     */
    public UV getUv() {
        return uv;
    }

    @Override
    public void cacheData(Cache cache) {
        if (uv != null)
            cache.putData(uv, location);
    }

    @Override
    public boolean checkCache(Cache cache) {
        Data cached = cache.loadData(new UV(location), location, getCacheDuration());
        if (cached != null) {
            uv = (UV) cached;
            return true;
        }
        return false;
    }

    @Override
    public void getData(Command cmd) throws Exception {
        //Url parameters

        if ((location == null) || (!location.isUs()))
            return;
        final String getUvUrlPlaceHolder = cmd.get("UVPulseRequest");
        StringBuilder getUvUrlBuilder = new StringBuilder(getUvUrlPlaceHolder);
        // Here the query starts with '?', and the center is sent as a single 'latitude,longitude'
        // value with english units.
        getUvUrlBuilder.append('?').append("locationtype=latitudelongitude&location=").append(location.getCenterLatitudeAsString()).append(",").append(location.getCenterLongitudeAsString()).append("&units=english");
        final String getUvUrlString = getUvUrlBuilder.toString();
        URL getUvUrl = new URL(getUvUrlString);
        getUvUrl = UrlUtils.signUrl("GET", "", getUvUrl);
        final String url = getUvUrl.toString();
        final String getUVResults = Http.getAsStringWithHandler(url, (ErrorHandler) null);
        if (getUVResults != null) {
            boolean isJsonError = false;
            JSONObject uvJson = null;
            try {
                uvJson = new JSONObject(getUVResults);
            } catch (JSONException e) {
                isJsonError = true;
            }
            if (!isJsonError) {
                // getJSONArray throws JSONException when 'uvp' is missing, and that exception
                // propagates out of getData. Only the first element is used, and an empty array
                // also throws.
                JSONArray uvpArray = uvJson.getJSONArray("uvp");
                if (uvpArray != null) {
                    final PulseUvParser uvParser = new PulseUvParser(uvpArray.getJSONObject(0));
                    uv = new UV(location, uvParser);
                }
            }
        }
    }

    @Override
    public Data[] getData() {
        // Returns null when no UV result was loaded.
        if (uv == null)
            return null;
        return new Data[]{uv.copy()};
    }

    /**
     * Reads each value from the first 'uvp' entry on every getter call rather than up front. Color
     * and description are not provided and return Integer.MIN_VALUE and null.
     */
    static class PulseUvParser implements UVParser {
        private JSONObject json = null;

        public PulseUvParser(JSONObject json) {
            this.json = json;
        }

        @Override
        public int getColor() {
            return Integer.MIN_VALUE;
        }

        @Override
        public String getDesc() {
            return null;
        }

        @Override
        public int getIndex() {
            // Integer.MIN_VALUE is the no-value result when 'ui' is missing, null or not an
            // integer.
            int retVal = Integer.MIN_VALUE;
            if (!json.isNull("ui"))
                try {
                    retVal = json.getInt("ui");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            return retVal;
        }

        @Override
        public long getTime() {
            long retVal = Long.MIN_VALUE;
            // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
            // thread-safe.
            SimpleDateFormat expirationSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            String dateString = "";
            if (!json.isNull("dus"))
                try {
                    dateString = json.getString("dus");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            // The pattern matches 'Z' only as a literal, so the zone must be set to UTC
            // explicitly; without it the time would be read in the device's default zone.
            expirationSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // When 'dus' is missing or null, the empty string fails to parse and Long.MIN_VALUE is
            // returned.
            try {
                Date date = expirationSdf.parse(dateString);
                retVal = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return retVal;
        }
    }
}
