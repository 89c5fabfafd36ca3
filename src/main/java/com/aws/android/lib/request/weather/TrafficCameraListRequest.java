/*
 * Looks up traffic cameras around a location's center and holds them as a TrafficCamera array.
 * checkCache takes the array from a cached TrafficCameraList. getData(Command) goes to the network
 * only while the array is still null: it builds and signs a GET URL, then hands the JSON to
 * PulseCameraListParser. Failures are recorded through setError instead of being thrown, and
 * cacheData wraps the array back into a TrafficCameraList for storage.
 */
package com.aws.android.lib.request.weather;

import android.os.Build;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.camera.TrafficCamera;
import com.aws.android.lib.data.camera.TrafficCameraList;
import com.aws.android.lib.device.ErrorHandler;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.request.RequestException;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.security.UrlUtils;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficCameraListRequest extends WeatherRequest {
    private Location location;
    private TrafficCamera[] cameras;

    public TrafficCameraListRequest(RequestListener listener, Location loc) throws RequestException {
        super(listener, loc);
        this.location = loc;
        // The cache interval uses the same key that getData looks up for the URL.
        cacheDuration = CacheManager.getCacheInterval("PulseTrafficCameraListParser");
    }

    /**
     * Get the current traffic cams result
     */
    public TrafficCamera[] getCameras() {
        // Returns the stored array itself, so changes a caller makes to it alter what getData()
        // and cacheData see.
        return cameras;
    }

    @Override
    public void cacheData(Cache cache) {
        // Tolerates a null cache and skips storing when no cameras were loaded.
        if ((cache != null) && (cameras != null)) {
            TrafficCameraList cameraList = new TrafficCameraList(location);
            cameraList.setCameraList(cameras);
            cache.putData(cameraList, location);
        }
    }

    @Override
    public boolean checkCache(Cache cache) {
        Data cached = cache.loadData(new TrafficCameraList(location), location, getCacheDuration());
        if (cached != null) {
            TrafficCameraList cachedCams = (TrafficCameraList) cached;
            // A cached list whose array is null counts as a miss, leaving cameras null so
            // getData(Command) will fetch.
            if (cachedCams.getCameraList() == null)
                return false;
            cameras = cachedCams.getCameraList();
            return true;
        }
        return false;
    }

    @Override
    public void getData(Command cmd) throws Exception {
        boolean isJsonError = false;
        try {
            clearError();
            // Skips the request when cameras already came from the cache or an earlier call.
            if (cameras == null) {
                String url = cmd.get("PulseTrafficCameraListParser");
                StringBuilder urlBuilder = new StringBuilder(url);
                urlBuilder.append("&locationtype=latitudelongitude");
                urlBuilder.append("&location=").append(location.getCenterLatitudeAsString()).append(",").append(location.getCenterLongitudeAsString());
                urlBuilder.append("&radiusInMeters=160934");
                urlBuilder.append("&maxCameras=").append(25);
                urlBuilder.append("&verbose=false");
                // Device model and maker are URL-encoded as UTF-8, so a space in either becomes
                // '+' and cannot break the query.
                urlBuilder.append("&").append("devicemodel").append("=").append(URLEncoder.encode(Build.MODEL, "UTF-8"));
                urlBuilder.append("&").append("devicemake").append("=").append(URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
                url = urlBuilder.toString();
                URL urlObject = new URL(url);
                urlObject = UrlUtils.signUrl("GET", "", urlObject);
                if (LogImpl.getLog().isDebugEnabled())
                    LogImpl.getLog().debug("TrafficCamera Data: url=" + urlObject.toString());
                String getTrafficCamsResults = Http.getAsStringWithHandler(urlObject.toString(), (ErrorHandler) null);
                //instantiate json object
                JSONObject json = null;
                try {
                    json = new JSONObject(getTrafficCamsResults);
                } catch (JSONException e) {
                    isJsonError = true;
                }
                if (!isJsonError) {
                    if (LogImpl.getLog().isDebugEnabled())
                        LogImpl.getLog().debug(json.toString());
                    PulseCameraListParser parser = new PulseCameraListParser(json);
                    // parseCameras may return null, which leaves cameras null so a later
                    // getData(Command) call requests again.
                    cameras = parser.parseCameras();
                } else {
                    setError("Camera request failed");
                }
            }
        } catch (Exception e) {
            // Any Exception from building, fetching or parsing lands here, so getData(Command)
            // reports failure through setError with the exception message instead of throwing.
            e.printStackTrace();
            setError("Failed to load cameras list - " + e.getMessage());
        }


    }

    @Override
    public Data[] getData() {
        // Returns the TrafficCamera array as Data[] through array covariance, without copying; it
        // is null when nothing was loaded.
        return cameras;
    }

    /**
     * Inner class, so each camera it builds is tied to the enclosing request's location.
     */
    public class PulseCameraListParser {
        private JSONObject json = null;

        public PulseCameraListParser(JSONObject json) {
            this.json = json;
        }

        /**
         * Extract the traffic cameras from the JSON
         */
        public TrafficCamera[] parseCameras() {

            JSONArray jsonArray = null;
            try {
                // The cameras sit in the array 'cs' inside the object 'r'; if either is missing,
                // the whole parse returns null.
                jsonArray = json.getJSONObject("r").getJSONArray("cs");
            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }
            // An empty camera array also yields null.
            if ((jsonArray != null) && (jsonArray.length() > 0)) {
                TrafficCamera[] results = new TrafficCamera[jsonArray.length()];
                int count = 0;
                for (int index = 0; index < jsonArray.length(); index++) {
                    try {
                        JSONObject individualJsonObject = jsonArray.getJSONObject(index);
                        TrafficCamera individualTCamera = new TrafficCamera(location);
                        individualTCamera.setStaticUrl(individualJsonObject.getString("liu"));
                        individualTCamera.setStaticCachedUrl(individualJsonObject.getString("liuc"));
                        individualTCamera.setName(individualJsonObject.getString("n"));
                        individualTCamera.setState(individualJsonObject.getString("d"));
                        individualTCamera.setLatitude(individualJsonObject.getString("lat"));
                        individualTCamera.setLongitude(individualJsonObject.getString("lon"));

                        // count advances only after all six fields were read. For example, three
                        // entries with the middle one lacking 'lon' give count 2 and a two-element
                        // result. If every entry fails, the result is an empty array rather than
                        // null.
                        results[count++] = individualTCamera;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Entries missing a field are skipped, so the array holds only parsed cameras.
                return Arrays.copyOf(results, count);
            }
            return null;
        }
    }

}
