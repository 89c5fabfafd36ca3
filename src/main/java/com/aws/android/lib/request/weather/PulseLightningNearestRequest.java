package com.aws.android.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.lightning.LxAlertsData;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.security.UrlUtils;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pulse lightning nearest request
 */
public class PulseLightningNearestRequest extends WeatherRequest {

    /**
     * Lightning alerts
     */
    public LxAlertsData alerts;

    /**
     * Center longitude
     */
    public double centerLongitude = 0;

    /**
     * Center latitude
     */
    public double centerLatitude = 0;

    /**
     * Alert list
     */
    public String alertList = "";

    /**
     * Short message
     */
    public String shortMessage = "";

    /**
     * Alert count
     */
    public int alertCount = 0;

    /**
     * Distance
     */
    public double distance = 0;


    /**
     * Constructor
     *
     * @param requestListener
     */
    public PulseLightningNearestRequest(RequestListener requestListener, Location location) {
        super(requestListener, location);
        // The duration key matches the command key used in getData, so the cache lifetime and the
        // endpoint share one name.
        cacheDuration = CacheManager.getCacheInterval("LightningNearestURL");
        // With a null location the centre stays at 0,0, and that is the point sent in the request.
        if (location != null) {
            centerLatitude = location.getCenterLatitude();
            centerLongitude = location.getCenterLongitude();
        }
    }

    /**
     * @param cache
     * @see WeatherRequest#cacheData(Cache)
     */
    @Override
    public void cacheData(Cache cache) {
        if ((alerts != null) && (cache != null)) {
            cache.putData(alerts, this.location);
        }
    }

    /**
     * @param cache
     * @see WeatherRequest#checkCache(Cache)
     */
    @Override
    public boolean checkCache(Cache cache) {
        boolean returnValue = false;

        // On a hit, alerts is replaced by the cached object; on a miss, it keeps its current
        // value.
        Data data = cache.loadData(new LxAlertsData(this.location), this.location, getCacheDuration());
        if (data != null) {
            alerts = (LxAlertsData) data;
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Get default if no key
     *
     * @param json         The JSON node to use
     * @param key          The key to use if it exists
     * @param defaultValue The default value to return if the JSON node doesn't have the provided key
     * @return Returns the double value of the node key if it exists, or the default value if it doesn't exist or is null
     */
    public final double optDouble(JSONObject json, String key, int defaultValue) {
        double returnValue = defaultValue;
        if (isValidObject(json) && !json.isNull(key)) {
            try {
                // An unparsable value falls back to defaultValue, because the JSONException is
                // swallowed.
                return json.getDouble(key);
            } catch (JSONException ignore) {
            }
        }
        return returnValue;
    }


    /**
     * Get default if no key
     *
     * @param json         The JSON node to use
     * @param key          The key to use if it exists
     * @param defaultValue The default value to return if the JSON node doesn't have the provided key
     * @return Returns the integer value of the node key if it exists, or the default value if it doesn't exist or is null
     */
    public final int optInt(JSONObject json, String key, int defaultValue) {
        int returnValue = defaultValue;
        if (isValidObject(json) && !json.isNull(key)) {
            try {
                returnValue = json.getInt(key);
            } catch (JSONException ignore) {
            }
        }
        return returnValue;
    }

    public synchronized LxAlertsData getAlerts() {

        if (alerts != null) {
            return alerts;
        }
        return null;
    }

    /**
     * Get default if no key
     *
     * @param json The JSON node to use
     * @param key  The key to use if it exists
     * @return Returns the string value of the node key if it exists, or null if the value is null or doesn't exist
     */
    public final String optString(JSONObject json, String key) {
        String returnValue = null;
        if (isValidObject(json) && !json.isNull(key)) {
            try {
                return json.getString(key);
            } catch (JSONException ignore) {
            }
        }
        return returnValue;
    }

    /**
     * @param command
     * @throws Exception
     * @see WeatherRequest#getData(Command)
     */
    @Override
    public void getData(Command command) throws Exception {

        URL url;
        String res;
        boolean error = false;

        String urlAction = "LightningNearestURL";
        String urlRequest = null;

        if (command != null) {
            urlRequest = command.get(urlAction);
        }

        // If there is no command or no configured URL, the method returns without a request and
        // alerts is left unchanged.
        if (urlRequest == null) {
            return;
        }

        //build the url
        StringBuilder urlString = new StringBuilder(urlRequest);
        urlString.append("?locationtype=latitudelongitude&");

        urlString.append("location=").append(centerLatitude).append(",").append(centerLongitude);

        // The "IsGpsLocation" parameter reports whether the current location is the device's own
        // position.
        urlString.append("&IsGpsLocation=").append(LocationManager.getInstance().isCurrentLocationMyLocation() ? "true" : "false");

        urlString.append("&shortMessage=true");
        urlString.append("&safetyMessage=true");
        urlString.append("&pulseListGlobal=false");
        // Units are always "english", whatever the user's preference.
        urlString.append("&units=english");

        url = new URL(urlString.toString());

        URL realURL = UrlUtils.signUrl("GET", "", url);
        res = Http.getAsStringWithHandler(realURL.toString(), this);

        //parse the resulting json
        JSONObject json = null;

        try {
            json = new JSONObject(res);
        } catch (JSONException e) {
            error = true;
        }

        // If the response is not valid JSON, it is silently ignored and the previous alerts
        // remain.
        if (!error) {
            parseResponse(json);
        }
    }

    /**
     * Parse alert response
     *
     * @param json
     */
    public final void parseResponse(JSONObject json) {
        if (json != null) {
            JSONObject radarObject = null;
            if (isValidObject(json)) {

                try {
                    // If "r" is missing, radarObject stays null and no fields are updated.
                    radarObject = json.getJSONObject("r");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (isValidObject(radarObject)) {
                    // optString returns null for missing keys, so shortMessage and alertList may
                    // become null even though they start out as "".
                    this.shortMessage = optString(radarObject, "shm");
                    this.alertCount = optInt(radarObject, "acd", 0);
                    this.alertList = optString(radarObject, "acl");
                    this.distance = optDouble(radarObject, "cpds", 0);

                    // A new LxAlertsData is built on every successful parse. When "acd" or "cpds"
                    // is absent, the count and distance default to 0.
                    this.alerts = new LxAlertsData(this.location, alertCount, shortMessage, distance, alertList);
                }
            }
        }
    }

    @Override
    public Data[] getData() {
        // The array always has one element, and that element is null if nothing has been loaded.
        return new Data[]{alerts};
    }

    /**
     * @see com.aws.android.lib.request.data.WeatherRequest#postData ()
     */
    @Override
    public void postData() {
    }

    /**
     * Check for valid JSON node
     *
     * @param jsonObj The JSON node to check
     * @return Returns true if the JSON node is valid, false otherwise
     */
    public final boolean isValidObject(JSONObject jsonObj) {
        if (jsonObj != null) {
            return true;
        }
        return false;
    }
}
