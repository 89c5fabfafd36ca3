package com.aws.android.lib.request;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.request.weather.enums.LivePulseParams;
import com.aws.android.lib.request.weather.enums.LocationType;
import com.aws.android.lib.security.UrlUtils;

import java.net.URL;

import org.json.JSONObject;

/**
 * Looks up the place at a location's center (the service configured under
 * "LocationByLatLonPulseRequest"): city, state, country, city code, zip code and whether it is in
 * the US, read from the answer's object "r" (or the answer itself). getLocation gives the place
 * found, at the asked center, or the asked location while nothing was found.
 */
public class LocationByLatLonPulseRequest extends WeatherRequest {
    private static final String TAG = LocationByLatLonPulseRequest.class.getSimpleName();
    private Location result;

    public LocationByLatLonPulseRequest(RequestListener listener, Location location) {
        super(listener, location);
    }

    @Override
    public Location getLocation() {
        return result != null ? result : location;
    }

    /** Runs the request with the manager's current command. */
    public void execute(RequestManager manager, Cache cache) throws Exception {
        execute(manager.getCurrentCommand(), cache);
    }

    @Override
    public boolean checkCache(Cache cache) {
        return false;
    }

    @Override
    public void cacheData(Cache cache) {
    }

    @Override
    public Data[] getData() {
        return new Data[]{getLocation().copy()};
    }

    @Override
    public void getData(Command command) throws Exception {
        clearError();
        String base = command == null ? null : command.get("LocationByLatLonPulseRequest");
        if (base == null) {
            setError("No location service configured");
            return;
        }
        String url = base + (base.contains("?") ? "&" : "?")
                + LivePulseParams.LOCATION_TYPE.getKey() + "=" + LocationType.LATITUDE_LONGITUDE.getValue()
                + "&" + LivePulseParams.LOCATION.getKey() + "=" + location.getCenterLatitudeAsString() + ","
                + location.getCenterLongitudeAsString() + "&" + LivePulseParams.VERBOSE.getKey() + "=false";
        String answer = Http.getAsStringWithHandler(UrlUtils.signUrl("GET", "", new URL(url)).toString(), this);
        if (hasError()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(answer);
            JSONObject place = json.optJSONObject("r") != null ? json.optJSONObject("r") : json;
            String city = place.isNull("city") ? null : place.optString("city", null);
            if (city == null) {
                setError("No place found at " + location.getCenterLatitudeAsString() + "," + location.getCenterLongitudeAsString());
                return;
            }
            Location found = (Location) location.copy();
            found.setCity(city);
            found.setState(place.isNull("state") ? null : place.optString("state", null));
            found.setCountry(place.isNull("country") ? null : place.optString("country", null));
            found.setCityCode(place.isNull("cityCode") ? null : place.optString("cityCode", null));
            found.setZipCode(place.isNull("zipCode") ? null : place.optString("zipCode", null));
            found.setUs(place.optBoolean("isUs", false));
            found.setLocationName(found.getDisplayName());
            result = found;
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + " unreadable answer: " + e.getMessage());
            setError("Unreadable location answer");
        }
    }
}
