/*
 * Supplies ad targeting parameters for a location from a per-location cache and refreshes that
 * cache from a Retrofit service when it is empty. getTargetingParams returns the cached values
 * flattened to one string per key. On a cache miss it starts fetchTargetingParams and returns
 * null. The fetch runs on an I/O thread, and createResponseParser writes the response's "r.tp"
 * object back into the cache, so the values appear on a later call.
 */
package com.aws.android.ad;

import android.util.Log;

import androidx.annotation.NonNull;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.request.cache.SPCacheManager;
import com.google.common.base.Optional;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public class TargetingAPI {
    public static final String TAG = TargetingAPI.class.getSimpleName() + " ";

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the raw response body as a String through the scalars converter and the RxJava 2
     * adapter.
     */
    public interface TargetingService {
        /**
         * Retrofit leaves out query parameters whose value is null, which lets requestTargeting
         * drop stationid and providerid.
         */
        @Headers({
                "Content-type: application/json; charset=utf-8",
                "needsAuthentication: true",
                "needsAppInstanceId: true"
        })
        @GET("{path}")
        Observable<String> responseObservable(@retrofit2.http.Path(value = "path", encoded = true) String url,
                    @Query("location") String location,
                    @Query("locationtype") String locationType,
                    @Query("stationid") String stationId,
                    @Query("providerid") String providerId,
                    @Query("adServer") String adServer);
    }

    public TargetingService service;

    /**
     * Example: cached data {"zip":["10001"],"seg":["x","y"]} returns {zip=10001, seg=x}, and keys
     * with empty arrays are skipped. A value that is not an array throws, and any exception makes
     * the method return null.
     */
    public static HashMap<String, String> getTargetingParams(@NonNull Location location) {
        try {
            Optional targetingParams = SPCacheManager.getInstance()
                    .getForLocation(location, new TargetingParameters(), CacheManager.TARGETING_PARAMETERS);

            if(targetingParams.isPresent() && ((TargetingParameters) targetingParams.get()).data != null) {
                JSONObject jsonObject = new JSONObject(((TargetingParameters) targetingParams.get()).data);
                HashMap<String, String> paramsMap = new HashMap<>();

                Iterator<String> iterator = jsonObject.keys();

                while(iterator.hasNext()) {
                    String key = iterator.next();
                    JSONArray array = jsonObject.getJSONArray(key);
                    if(array != null && array.length() > 0) {
                        paramsMap.put(key, array.get(0).toString());
                    }
                }

                return paramsMap;
            } else {
                // Returns null right away; the async fetch only fills the cache for later calls.
                fetchTargetingParams(location);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void fetchTargetingParams(Location location) {
        try {
            // The location is sent as "latitude,longitude" taken from the location's center.
            Observable<String> responseObservable = new TargetingAPI()
                    .requestTargeting(location.getCenterLatitudeAsString() + "," + location.getCenterLongitudeAsString(),
                            location.getStationId(), Integer.toString(location.getProviderId()));

            if(responseObservable != null) {
                // The mapped value is discarded, so the cache write inside map is the only effect.
                // onErrorReturnItem swallows network errors so the subscription ends quietly.
                responseObservable
                        .subscribeOn(Schedulers.io())
                        .map(createResponseParser(location))
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturnItem("")
                        .subscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Function<String, String> createResponseParser(Location location) {
        return new Function<String, String>() {
            @Override
            public String apply(String response) throws Exception {
                try {
                    if (LogImpl.getInstance().isLoggingEnabled()) {
                        Log.v(getTag(), "response " + response);
                    }

                    JSONObject targetingJSONObject = new JSONObject(response);

                    // Fails unless the response has an object "r" containing an object "tp"; in
                    // that case the error is printed and nothing is cached.
                    JSONObject tp = targetingJSONObject.getJSONObject("r").getJSONObject("tp");

                    TargetingParameters parameters = new TargetingParameters();
                    parameters.data = tp.toString();

                    SPCacheManager.getInstance().putForLocation(location, parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Always an empty string, because fetchTargetingParams ignores the emitted value.
                return "";
            }
        };
    }

    /**
     * Built lazily per instance, and fetchTargetingParams creates a new TargetingAPI on each call,
     * so each fetch builds its own service.
     */
    public final TargetingService getService() {
        if (service == null) {
            String baseUrl = Path.getBaseURLRetrofit("BaseURLAds");

            if (LogImpl.getInstance().isLoggingEnabled()) {
                Log.v(TAG, "Base url: " + baseUrl);
            }

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

            builder.client(Http.getAuthClient());

            service = builder.build().create(TargetingService.class);
        }
        return service;
    }

    public Observable<String> requestTargeting(String location, String stationId,
            String providerId) {
        String path = Path.getRelativePath("PathTargettingApi");

        // With no station ID the provider ID is dropped as well, so neither query parameter is
        // sent.
        if (stationId == null) {
            providerId = null;
        }

        // locationtype and adServer are the same fixed values for every request.
        return getService().responseObservable(
                path,
                location,
                "latitudelongitude",
                stationId,
                providerId,
                "appNexus");
    }
}
