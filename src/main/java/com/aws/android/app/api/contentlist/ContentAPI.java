/*
 * Builds and sends the content-list request for a latitude and longitude over Retrofit with RxJava
 * 2. fetchContentList asks RetrofitServiceUtils.checkUrl to complete the query map. It then passes
 * the relative path, the returned cultureinfo value and the raw coordinates to the
 * ContentServiceRx proxy. getContentService builds that proxy on first use and caches it in the
 * instance field. The caller gets a cold Observable and picks the schedulers; nothing is sent
 * until it subscribes.
 */
package com.aws.android.app.api.contentlist;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.aws.android.app.data.ContentListResponse;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.utils.RetrofitServiceUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public class ContentAPI {
    private static final String TAG = ContentAPI.class.getSimpleName() + " ";

    /**
     * Shared instance. Callers may still construct their own, and each instance then builds and
     * keeps its own service proxy.
     */
    @NonNull
    private static final ContentAPI INSTANCE = new ContentAPI();

    /**
     * Content service.
     */
    ContentServiceRx contentService = null;

    /**
     * Gets the content service, creating it on first use.
     *
     * @return the content service
     */
    private ContentServiceRx getContentService() {
        // Built once per instance. The base URL comes from the BaseContentUrl entry, Gson maps
        // JSON bodies into ContentListResponse, the RxJava 2 adapter lets methods return
        // Observable, and requests go through the app's OkHttp client from Http.getClient.
        if (contentService == null) {
            String baseUrl = Path.getBaseURLRetrofit("BaseContentUrl");
            if (LogImpl.getLog().isDebugEnabled()) {
                Log.v(TAG, "Base url: " + baseUrl);
            }
            Retrofit.Builder builder =
                    new Retrofit.Builder().baseUrl(baseUrl)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

            builder.client(Http.getClient());
            Retrofit retro = builder.build();
            contentService = retro.create(ContentServiceRx.class);
        }
        return contentService;
    }

    /**
     * Fetches a content list using lat-long
     *
     * @param lat latitude
     * @param lon longitude
     * @return the observable, or null if no request parameters are available
     */
    public Observable<ContentListResponse> fetchContentList(String lat, String lon) {
        String path = Path.getRelativePath("PathContentApi");
        HashMap<String, String> queryParams = Maps.newHashMap();
        queryParams.put("viewedlocationlatitude", lat);
        queryParams.put("viewedlocationlongitude", lon);

        // When checkUrl returns an absent Optional, this method returns null instead of an
        // Observable, so callers must null-check. When present, the map may hold more than the two
        // coordinates. Only its cultureinfo entry and the original lat and lon reach the request;
        // any other entries appear only in the debug log.
        Optional<HashMap<String, String>> reqParams = RetrofitServiceUtils.checkUrl(path,
                queryParams);
        if (reqParams.isPresent()) {
            if (LogImpl.getLog().isDebugEnabled()) {
                Log.v(TAG, "Path: " + path + "?");
            }
            // The key=value pairs feed only the verbose log; Retrofit builds the real query string
            // from the interface annotations.
            List<String> retrofit2Params = new ArrayList<>();
            HashMap<String, String> paramsMap = reqParams.get();
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                retrofit2Params.add(entry.getKey() + "=" + entry.getValue());
            }
            if (LogImpl.getLog().isDebugEnabled()) {
                Log.v(TAG, TextUtils.join("&", retrofit2Params));
            }
            return getContentService().contentListObservable(path,
                    paramsMap.get("cultureinfo"), lat, lon);
        }
        return null;
    }

    /**
     * The path is inserted with encoded=true so slashes in the relative path stay separators.
     * Retrofit omits a query parameter whose value is null, so a missing cultureinfo just drops
     * that key.
     */
    interface ContentServiceRx {

        /**
         * Content list for a location.
         *
         * @param path                    the relative path
         * @param cultId                  the culture info
         * @param viewedlocationlatitude  the latitude
         * @param viewedlocationlongitude the longitude
         * @return the observable response
         */
        @Headers({
                "Content-type: application/json; charset=utf-8",
                "needsAuthentication: true",
                "needsAppInstanceId: true",
        })
        @GET("{path}")
        Observable<ContentListResponse> contentListObservable(@retrofit2.http.Path(value = "path", encoded = true) String path,
                                                              @Query("cultureinfo") String cultId,
                                                              @Query("viewedlocationlatitude") String viewedlocationlatitude,
                                                              @Query("viewedlocationlongitude") String viewedlocationlongitude
                                                             );
    }


}
