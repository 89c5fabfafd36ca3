/*
 * Builds the Retrofit calls for country lookup, nearby stations and location search, all through
 * one service created per instance from the "BaseURLLocations" key. Each fetch method resolves a
 * relative path, passes its parameters through RetrofitServiceUtils.checkUrl, and returns
 * Optional.absent() when that check yields nothing; otherwise it returns an unexecuted call with a
 * Bearer authorization header. Location values become a "latitude,longitude" string through
 * getLocationParam and formatCoordinates, which fall back to a fixed coordinate when no location
 * is given.
 */
package com.aws.android.app.api.location;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.app.data.GetCountryResponse;
import com.aws.android.app.data.GetStationsResponse;
import com.aws.android.app.data.LocationSearchResponse;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.utils.RetrofitServiceUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.HashMap;

import retrofit2.Call;

public final class LocationSearchAPI {
    @NonNull
    public final LocationSearchService service = RetrofitServiceUtils.createService(LocationSearchService.class, "BaseURLLocations");

    /**
     * Call the getCountry
     *
     * @param accessToken the token to be send in the authorization header
     * @return Retrofit call
     */
    public Optional<Call<GetCountryResponse>> fetchCountry(@NonNull String accessToken) {

        String path = Path.getRelativePath("PathGetCountry");

        HashMap<String, String> paramMap = Maps.newHashMap();
        Optional<HashMap<String, String>> optParams = RetrofitServiceUtils.checkUrl(path, paramMap);

        if (!optParams.isPresent()) {
            return Optional.absent();
        }
        LogImpl.getLog().d("getCountry-getCountry: "+path);
        // The country request sends no query parameters; checkUrl only decides whether the call is
        // built.
        return Optional.of(service.getCountry(path, "Bearer " + accessToken));
    }

    @NonNull
    public String getLocationParam(@Nullable Location location) {
        // A null location is replaced by a fixed default center, so the result is never empty.
        if (location == null) {
            location = new Location();
            location.setCenter(39.8106, -98.5561);
        }

        return formatCoordinates(location);
    }

    public boolean hasCenter(@NonNull Location location) {
        // Both coordinates must be non-zero, so a point with latitude 0 and longitude 10 counts as
        // having no center.
        return location.getCenterLatitude() != 0 && location.getCenterLongitude() != 0;
    }

    @NonNull
    public String formatCoordinates(@NonNull Location location) {
        StringBuilder sb = new StringBuilder();
        sb.append(location.getCenterLatitudeAsString());
        sb.append(",");
        sb.append(location.getCenterLongitudeAsString());
        return sb.toString();
    }

    /**
     * @param locale      the locale, not used by the request
     * @param accessToken the token to be send in the authorization header
     * @param location    location containing station info
     * @return the API request
     */
    public Optional<Call<GetStationsResponse>> fetchStations(
            @NonNull String locale,
            @NonNull String accessToken,
            @NonNull Location location) {

        String path = Path.getRelativePath("PathGetStations");

        String location_Type = "latitudelongitude";
        String location_String;


        // Picks the location query in three steps: the location's own center if hasCenter passes;
        // otherwise its city code with type "city"; otherwise the default coordinate with type
        // "latitudelongitude".
        boolean hasLatLong = hasCenter(location);

        if (hasLatLong) {
            location_String = getLocationParam(location);
        } else {
            String cityCode = location.getCityCode();

            if (!TextUtils.isEmpty(cityCode)) {
                location_String = location.getCityCode();
                location_Type = "city";
            } else {
                location_String = getLocationParam(null);
            }
        }

        HashMap<String, String> paramMap = Maps.newHashMap();
        paramMap.put("locationtype", location_Type);
        paramMap.put("location", location_String);
        paramMap.put("units", "english");

        Optional<HashMap<String, String>> optParams = RetrofitServiceUtils.checkUrl(path, paramMap);

        if (!optParams.isPresent()) {
            return Optional.absent();
        }

        // cultureinfo and units are read from the map checkUrl returns; the map built here has no
        // cultureinfo key, so its value is whatever checkUrl supplies, and Retrofit leaves a null
        // query value out of the URL.
        HashMap<String, String> paramMapFixed = optParams.get();

        return Optional.of(service.getStations(
                path,
                "Bearer " + accessToken,
                paramMapFixed.get("cultureinfo"),
                location_Type,
                location_String,
                paramMapFixed.get("units")));
    }

    /**
     * @param locale       the locale, not used by the request
     * @param accessToken  the token to be send in the authorization header
     * @param searchString string to search with
     * @return the API request
     */
    public Optional<Call<LocationSearchResponse>> searchLocation(@NonNull String locale, @NonNull String accessToken, @NonNull String searchString) {
        String path = Path.getRelativePath("PathSearchLocation");
        // Search is centered on the device location from LocationManager; a null location falls
        // back to the default coordinate, while a non-null one is sent as is even when its center
        // is zero.
        String latLongLocation = getLocationParam(LocationManager.getInstance().getMyLocation());

        HashMap<String, String> paramMap = Maps.newHashMap();
        paramMap.put("locationtype", "latitudelongitude");
        paramMap.put("location", latLongLocation);
        paramMap.put("searchstring", searchString);

        Optional<HashMap<String, String>> optParams = RetrofitServiceUtils.checkUrl(path, paramMap);

        if (!optParams.isPresent()) {
            return Optional.absent();
        }

        HashMap<String, String> paramMapFixed = optParams.get();

        return Optional.of(service.getLocationMatches(
                path,
                "Bearer " + accessToken,
                paramMapFixed.get("cultureinfo"),
                "latitudelongitude",
                latLongLocation,
                searchString));
    }
}
