/*
 * Finds stations near a location by calling a service whose address the command holds under
 * StationRequestParser.KEY. The location's center is sent as la and lo, plus ipw=1 while personal
 * stations are included, which is the default. The JSON reply goes to the inner parser, which
 * builds one Location per stationList entry with station id, name, type and place fields. Both
 * public getters read the resulting locations array, and nothing is cached.
 */
package com.aws.me.lib.request;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.cache.CacheRequest;

import json.JSONArray;
import json.JSONNumber;
import json.JSONObject;
import json.JSONTokenizer;

/**
 * Looks up weather stations near a location.
 */
public class StationRequest extends CacheRequest {

    /**
     * Null until a reply with a stationList array is parsed.
     */
    private Location[] locations;

    private Location location;

    public void setIncludePersonalWeatherStations(boolean includePersonalWeatherStations) {
        this.includePersonalWeatherStations = includePersonalWeatherStations;
    }

    /**
     * Defaults to true; set it to false before the request runs to leave ipw out of the query.
     */
    private boolean includePersonalWeatherStations = true;



    public StationRequest(RequestListener listener, Location location) {
        super(listener);
        this.location = location;
    }

    @Override
    public void cacheData(Cache cache) {
    }

    @Override
    public boolean checkCache(Cache cache) {
        return false;
    }

    public Location[] getLocations() {
        return locations;
    }

    /**
     * Only the first station is exposed as Data; null when none was found.
     */
    public Data[] getData() {
        Data[] data = null;
        if (locations != null && locations.length > 0)
            data = new Data[]{locations[0]};
        return data;
    }

    @Override
    protected void getData(Command command) throws Exception {
        String url = command.get(StationRequestParser.KEY);
        url += "?";
        // Coordinates are concatenated in Java's default double text form, giving for example
        // la=40.5&lo=-74.0.
        url += "la=" + location.getCenterLatitude();
        url += "&lo=" + location.getCenterLongitude();
        if (includePersonalWeatherStations)
            url += "&ipw=1";
        LogImpl.getLog().debug("StationRequest - " + url);
        StationRequestParser lrp = new StationRequestParser(JSONTokenizer.parseObject(Http.getAsString(url)));
        locations = lrp.getLocations();
    }

    public class StationRequestParser {
        public static final String KEY = "StationRequestParser";

        private static final String ELEMENT_STATION_LIST = "stationList";
        private static final String ELEMENT_ID = "id";
        private static final String ELEMENT_CITY = "city";
        private static final String ELEMENT_COUNTRY = "country";
        private static final String ELEMENT_LAT = "lat";
        private static final String ELEMENT_LON = "lon";
        private static final String ELEMENT_IS_US = "isUs";
        private static final String ELEMENT_NAME = "name";
        private static final String ELEMENT_STATE = "state";
        private static final String ELEMENT_TYPE = "type";


        private JSONObject stationList;

        private StationRequestParser(JSONObject cityList) {
            this.stationList = cityList;
        }

        public Location[] getLocations() {
            Location[] locations = null;
            // A missing stationList array gives null, an empty one a zero-length array.
            JSONArray cityListArray = stationList.getArray(ELEMENT_STATION_LIST);
            if (cityListArray != null) {
                locations = new Location[cityListArray.getSize()];
                JSONObject locationObject;
                for (int i = 0; i < locations.length; i++) {
                    locationObject = cityListArray.getObject(i);
                    locations[i] = new Location();
                    locations[i].setCity(getString(locationObject, ELEMENT_CITY));
                    locations[i].setCountry(getString(locationObject, ELEMENT_COUNTRY));
                    locations[i].setStationId(getString(locationObject, ELEMENT_ID));
                    locations[i].setUs(locationObject.getBoolean(ELEMENT_IS_US).getValue());
                    locations[i].setLocationName(getString(locationObject, ELEMENT_NAME));

                    locations[i].setState(getString(locationObject, ELEMENT_STATE));
                    // A missing or unreadable type becomes 0.
                    locations[i].setStationType(getInteger(locationObject, ELEMENT_TYPE));

                    JSONNumber latitude = locationObject.getNumber(ELEMENT_LAT);
                    JSONNumber longitude = locationObject.getNumber(ELEMENT_LON);
                    // The center is set only when both coordinates are present; otherwise
                    // setCenter is not called for that station, unlike LocationRequest, which
                    // fills a missing coordinate with 0.
                    if (latitude != null && longitude != null)
                        locations[i].setCenter(latitude.getDouble(), longitude.getDouble());
                }
            }
            return locations;
        }

        private String getString(JSONObject object, String key) {
            return object.getString(key) == null ? null : object.getString(key).getString();
        }

        private int getInteger(JSONObject object, String key) {
            // Any failure, including a missing key whose null number fails on getInt, is caught
            // and yields 0.
            int i = 0;
            try{
                JSONNumber num = object.getNumber(key);
                i = num.getInt();
            } catch (Exception e){

            }
            return i;
        }
    }

}
