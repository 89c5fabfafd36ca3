/*
 * Fetches the current air quality index for the center latitude/longitude of a location and keeps
 * the result as one AQIData. checkCache can fill the value from a cache. Otherwise
 * getData(Command) builds a query from the command's URL entries, signs it, downloads JSON and
 * reads r.aqi.i into a new AQIData. cacheData stores whatever value is held, and getData() hands
 * out a copy of it. Any failure during the fetch is printed and swallowed, so the previous value
 * (possibly null) stays in place.
 */
package com.aws.android.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.aqi.AQIData;
import com.aws.android.lib.device.ErrorHandler;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.request.weather.enums.LocationType;
import com.aws.android.lib.security.UrlUtils;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supports user location lat/lon only.
 *
 */
public class AQIRequest extends WeatherRequest
{
    /**
     * AQI data parsed from the JSON response
     */
    private AQIData aqiData = null;

    /**
     * @param listener the listener that will receive notification of when the data is available
     * @param location the location
     */
    public AQIRequest(RequestListener listener, Location location)
    {
        super(listener, location);
        // The cache lifetime is looked up under the same key that getData(Command) uses for the
        // base URL.
        this.cacheDuration = CacheManager.getCacheInterval("BaseAqiUrl");
    }

    @Override
    public void cacheData(Cache cache)
    {
        // Nothing is stored when neither a cache load nor a fetch produced a value.
        if (aqiData != null && cache != null)
            cache.putData(aqiData, location);
    }

    @Override
    public boolean checkCache(Cache cache)
    {
        boolean usedCache = false;
        // An empty AQIData for this location is passed as the template for the lookup; a null
        // result means no usable entry and the method reports false.
        Data cachedData = cache.loadData(new AQIData(location), location, getCacheDuration());
        if (cachedData != null)
        {
            aqiData = (AQIData) cachedData;
            usedCache = true;
        }
        return usedCache;
    }

    @Override
    public void getData(Command command) throws Exception
    {
        try
        {
            // build url for current aqi
            StringBuilder url = new StringBuilder(command.get("BaseAqiUrl") +
                    command.get("CurrentAqiPath"));
            // The finished query reads ?locationtype=<enum
            // text>&location=<lat>,<lon>&verbose=false&cachedOnly=true appended to BaseAqiUrl plus
            // CurrentAqiPath.
            url.append('?');

            // add location type
            url.append("locationtype").append('=').append(LocationType.LATITUDE_LONGITUDE);
            url.append('&');

            // add location value
            url.append("location").append('=').append(location.getCenterLatitudeAsString() + "," + location.getCenterLongitudeAsString());
            url.append('&');

            // add verbose
            url.append("verbose").append('=').append("false");
            url.append('&');

            //add cachedOnly setting
            url.append("cachedOnly").append('=').append("true");

            // append signature
            URL urlObj = UrlUtils.signUrl("GET", "", new URL(url.toString()));
            String signedUrl = urlObj.toString();

            JSONObject json = null;
            // No ErrorHandler is passed, so any HTTP failure comes back as an exception and is
            // handled by the outer catch.
            String jsonString = Http.getAsStringWithHandler(signedUrl, (ErrorHandler) null);
            boolean parseFailed = false;

            try {
                json = new JSONObject(jsonString);
            }
            catch(JSONException eJson)
            {
                // A body that is not valid JSON only skips parsing, and aqiData keeps its earlier
                // value.
                parseFailed = true;
            }

            // get the data
            if (!parseFailed) {

                // getJSONObject throws when "r" or "aqi" is absent; that exception reaches the
                // outer catch and aqiData is left unchanged.
                JSONObject responseObj = json.getJSONObject("r");
                if (responseObj != null)
                {
                    JSONObject aqiObj = responseObj.getJSONObject("aqi");
                    if (aqiObj != null)
                    {
                        // Only the integer field "i" of the aqi object is kept.
                        aqiData = new AQIData(aqiObj.getInt("i"), location);
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Because every exception is caught here, callers of this method never receive one,
            // even though the signature allows it.
            e.printStackTrace();
        }
    }

    @Override
    public Data[] getData() 
    {
        // Returns an empty array when neither the cache nor the fetch produced data.
        if (aqiData == null)
            return new Data[0];
        return new Data[]{aqiData.copy(),};
    }
}
