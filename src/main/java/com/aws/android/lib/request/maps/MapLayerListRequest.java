/*
 * Fetches the list of map layers available for a location and keeps it in layerList.
 * getData(Command) builds a signed GET URL from the command's MapLayerListRequest entry, the
 * locale, the location's center coordinates, device make and model and the app instance id. It
 * tries up to three times and deserializes each response with Jackson. The cache path skips the
 * Cache argument: checkCache and cacheData go through SPCacheManager keyed by the location, and a
 * cached list counts as a hit only when it holds at least one layer.
 */
package com.aws.android.lib.request.maps;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.maps.MapLayerListResponse;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.cache.CacheRequest;
import com.aws.android.lib.request.cache.SPCacheManager;
import com.aws.android.lib.security.UrlUtils;
import com.aws.android.lib.util.WBUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Optional;

import java.net.URL;

public class MapLayerListRequest extends CacheRequest {
    public final static String TAG = MapLayerListRequest.class.getSimpleName();
    public MapLayerListResponse.MapLayerList layerList;
    public Location location;

    public MapLayerListRequest(RequestListener dispatcher, Location location) {
        super(dispatcher);

        cacheDuration = CacheManager.getCacheInterval(TAG);
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public MapLayerListResponse.MapLayerList getLayerList() {
        return layerList;
    }

    @Override
    public void cacheData(Cache cache) {
        // The Cache argument is ignored; the list is stored per location in SPCacheManager.
        SPCacheManager.getInstance().putForLocation(location, layerList);

    }

    @Override
    public Data[] getData() {
        // Calls copy on the field, so a list must have been set by checkCache or getData first.
        return new Data[]{layerList.copy()};
    }

    @Override
    public boolean checkCache(Cache cache) {

        // The empty MapLayerList is the template SPCacheManager fills for this location within
        // cacheDuration.
        Optional data = SPCacheManager.getInstance().
                getForLocation(location, new MapLayerListResponse.MapLayerList(), cacheDuration);

        if (data.isPresent()) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().d(TAG + " GIVMapsFragment " + "getLayerList found in " +
                        "in request cache");
            }
            layerList = (MapLayerListResponse.MapLayerList) data.get();

            // A cached list that is empty or has null layers reports a miss even though layerList
            // has already been assigned from the cache.
            if (layerList != null && layerList.getLayers() != null && layerList.getLayers().size() > 0) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void getData(Command command) throws Exception {
        String response = null;
        int requestTry = 0;

        try {
            // Only failed responses count toward the three tries; an exception leaves the loop at
            // once through the catch below.
            while (requestTry < 3) {

                String layoutUrl = null;
                if (command != null) {
                    layoutUrl = command.get("MapLayerListRequest");
                }

                layoutUrl += "cultureinfo=" + WBUtils.getLocaleTag() + "&";

                // The viewed location's center latitude and longitude are sent as strings from the
                // Location object, so location must be non-null.
                layoutUrl += "viewedlocationlatitude=" + location.getCenterLatitudeAsString() + "&";
                layoutUrl += "viewedlocationlongitude=" + location.getCenterLongitudeAsString() + "&";
                layoutUrl += "devicemodel=" + java.net.URLEncoder.encode(android.os.Build.MODEL, "UTF-8") + "&";
                layoutUrl += "devicemake=" + java.net.URLEncoder.encode(android.os.Build.MANUFACTURER, "UTF-8") + "&";
                layoutUrl += "appInstanceId=" + java.net.URLEncoder.encode(EntityManager.getOrCreateDeviceId(DataManager.getInstance().getContext()), "UTF-8");

                URL url = UrlUtils.signUrl("GET", "", new URL(layoutUrl));

                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d(TAG + " MAPS " + url.toString());
                }

                response = Http.getAsStringWithHandler(url.toString(), this);

                ObjectMapper objectMapper = new ObjectMapper();
                // Unknown JSON properties are ignored, so extra fields in the response do not make
                // readValue throw.
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                MapLayerListResponse Response = objectMapper.readValue(response, MapLayerListResponse.class);

                if (Response != null) {
                    // Success needs code 200 and an ErrorMessage that is null; unlike the detail
                    // requests, the text "null" is not treated as no error here.
                    if (Response.getCode() == 200 && Response.getErrorMessage() == null) {
                        MapLayerListResponse.MapLayerList Result = Response.getMapLayerList();

                        // A successful response without a layer list keeps the previous layerList
                        // but still ends the loop.
                        if (Result != null) {
                            layerList = Result;
                        }

                        break; // Return request success
                    } else {
                        // The service returned an error
                        setError(Response.getErrorMessage());
                    }
                } else {
                    // Each failed attempt records its reason through setError before retrying, so
                    // after three failures the last reason is the one left.
                    setError("MapLayerListResponse object is null");
                }
                // Retry
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d(TAG + " Retry MapLayerListRequest " + requestTry);
                }
                requestTry++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception records its text through setError and ends all attempts, leaving
            // layerList unchanged.
            setError(e.toString());
        }
    }
}
