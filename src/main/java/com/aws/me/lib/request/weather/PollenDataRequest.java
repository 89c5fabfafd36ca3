package com.aws.me.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.pollen.Pollen;
import com.aws.me.lib.data.pollen.PollenParser;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.RequestException;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.data.WeatherRequest;

import json.JSONArray;
import json.JSONNumber;
import json.JSONObject;
import json.JSONString;
import json.JSONTokenizer;

/**
 * Request for pollen data
 */
public class PollenDataRequest extends WeatherRequest {

    private static final String KEY_POLLEN_DATA_REQUEST = "PollenDataRequest";
    protected final Location location;
    private Pollen data;

    /**
     * Constructor
     *
     * @param rl listener for this request
     * @param loc location for which we retrieve the data
     */
    public PollenDataRequest(RequestListener rl, Location loc) throws RequestException {
        super(rl, loc);
        
        // we need non null location
        if (loc == null) {
            // A null location is rejected here because the location is both the cache key and the
            // source of the zip code.
            throw new RequestException(this.getClass().getName() + " - Location can't be null", this);
        }
        
        this.location = loc;
        // set up cache duration
        cacheDuration = 3600 * 1000;
        
        // check zip code validity
        if (!loc.isZipCodeValid()) {
            // Only locations with a valid zip code are accepted, since the service is queried by
            // zip.
            throw new RequestException(this.getClass().getName() + " - Zip code is invalid.  Zip required for this request", this);
        }
    }

    /**
     * Checks data in cache
     *
     * @param csh cache to verify against
     * @return true if data is in cache and returned it
     */
    public boolean checkCache(Cache csh) {
        // look for cached data
        Pollen cacheKey = new Pollen(location);
        // Entries are keyed by location and expire after one hour.
        Data cachedData = csh.get(cacheKey, location, getCacheDuration());
        boolean result = true;
        
        if (cachedData != null) {
            // The cached object is kept as is; callers receive copies through getData and
            // getPollenData.
            data = (Pollen)cachedData;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Cache data
     *
     * @param csh cache storage
     */
    public void cacheData(Cache csh) {
        if (data != null) {
            csh.put(data, location);
        }
    }

    /**
     * Gets data - retrieves copy of the data
     *
     * @return data
     */
    public Data[] getData() {
        // return copy of Pollen
        return data != null ? new Data[]{data.copy()} : null;
    }
    
    /**
     * Returns retrieved pollen data
     *
     * @return pollen data
     */
    public Pollen getPollenData() {
        // return copy of Pollen
        return data != null ? (Pollen) data.copy() : null;
    }

    /**
     * Gets data 
     *
     * @param cmd set of commands
     */
    protected void getData(Command cmd) throws Exception {
        // get front door url used for this request
        String url = cmd.get(KEY_POLLEN_DATA_REQUEST);
        
        // are we using hard coded value
        if ((url == null) || (url.length() == 0)) {
            url = "http://svc.forecast-data.example/DataService/GetPollen.ashx";
        }
        // get url to build up request
        url += "?zip=" + location.getZipCode();

        // The full URL is logged, zip code included.
        LogImpl.getLog().debug(getClass().getName() + " - url=" + url);
        
        // we directly use web request handler
        String stringData = Http.getAsString(url);
        // parse json data
        JSONObject jsonData = JSONTokenizer.parseObject(stringData);
        // save data
        data = new Pollen(new JsonPollenParser(jsonData), location);
    }

    /**
     * Parsers for the JSON response
     *
     */
    public class JsonPollenParser implements PollenParser {

        private JSONObject object;
        private static final String KEY_DAY_LIST = "dayList";
        private static final String KEY_DESC = "desc";
        private static final String KEY_LEVEL = "level";
        private static final String KEY_PREDOMINATE_TYPE = "predominantType";

        /**
         * Constructor
         *
         * @param object json data
         */
        public JsonPollenParser(JSONObject object) {
            this.object = object;
        }

        /**
         * Reads the level of the first day only; an empty dayList is not checked before element 0
         * is read.
         */
        public double getPollenLevelAsIndex() {
            JSONArray array = object.getArray(KEY_DAY_LIST);
            if (array != null) {
                JSONNumber number = array.getObject(0).getNumber(KEY_LEVEL);
                if (number != null) {
                    return number.getDouble();
                }
            }
            // Double.MIN_VALUE is the smallest positive double, not a negative value, so callers
            // must compare against it exactly.
            return Double.MIN_VALUE;
        }
        
        /**
         * This parser never supplies a text level.
         */
        public String getPollenLevelAsString() {
            return null;
        }

        public String getPredominantPollen() {
            JSONString string = object.getString(KEY_PREDOMINATE_TYPE);
            return (string != null) ? string.getString() : null;
        }

        /**
         * Like the index, the discussion comes from the first day in the list.
         */
        public String getTechDiscussion() {
            JSONArray array = object.getArray(KEY_DAY_LIST);
            if (array != null) {
                JSONString string = array.getObject(0).getString(KEY_DESC);
                if (string != null) {
                    return string.getString();
                }
            }
            return null;
        }
    }
}
