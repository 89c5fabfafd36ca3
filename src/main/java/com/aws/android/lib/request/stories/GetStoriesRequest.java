/*
 * Fetches a list of featured stories from a stories service and keeps the result in a public
 * `GetStoriesResponse` field. `getData(Command)` builds the URL, signs it through `getRequestUrl`,
 * downloads it and parses it with Jackson. `checkCache` and `cacheData` use one fixed cache key. A
 * cache hit replaces the whole response object, and a fetch replaces it only when parsing yields
 * an object. Results are read through `getStoriesResponse`, not through the `Data[]` returned by
 * `getData()`.
 */
package com.aws.android.lib.request.stories;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.data.stories.GetStoriesResponse;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.cache.CacheRequest;
import com.aws.android.lib.security.UrlUtils;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;

public class GetStoriesRequest extends CacheRequest {

    /**
     * Starts as an empty response. `checkCache` and `getData` only ever assign non-null values, so
     * readers never see null unless the public field is set from outside.
     */
    @NonNull
    public GetStoriesResponse storiesResponse = new GetStoriesResponse();

    /**
     * Instantiates a new Get stories request.
     *
     * @param listener {@link RequestListener}
     */
    public GetStoriesRequest(@NonNull RequestListener listener) {
        super(listener);
        // The cache lifetime is looked up under the same key that `buildRequestUrlString` uses for
        // the path.
        cacheDuration = CacheManager.getCacheInterval("PathStories");
    }

    @Nullable
    public final URL getRequestUrl() {
        try {
            String requestUrl = buildRequestUrlString();
            // Signs for a GET with an empty body. Any failure, from a malformed URL or from
            // signing, is logged and turned into null, which `getData` treats as "fetch nothing".
            return UrlUtils.signUrl("GET", "", new URL(requestUrl));
        } catch (Exception exc) {
            LogImpl.getLog().error("getRequestURL: caught exception: " + exc);
            return null;
        }
    }

    @NonNull
    public GetStoriesResponse getStoriesResponse() {
        return storiesResponse;
    }

    @NonNull
    public final String buildRequestUrlString() {
        final StringBuilder outputUrlBuilder = new StringBuilder();
        outputUrlBuilder.append(Path.getBaseURL("BaseURLStories"));
        outputUrlBuilder.append(Path.get("PathStories"));
        // The query is fixed: featured category, at most 10 records, videos included.
        outputUrlBuilder.append("?category=featured&recordsLimit=10&includeVideos=true");
        return outputUrlBuilder.toString();
    }

    @Override
    public void cacheData(Cache cache) {
        // Writes only a non-empty story list, and tolerates a null cache.
        if (!storiesResponse.getStoryList().isEmpty() && cache != null) {
            cache.putData(storiesResponse, "GetStoryDescriptor");
        }
    }

    @Override
    public boolean checkCache(Cache cache) {
        // A non-null result under the key `cacheData` writes is cast to `GetStoriesResponse`,
        // replaces the field, and counts as a hit. This method dereferences `cache` without a null
        // check.
        Data cachedData = cache.loadData(storiesResponse, "GetStoryDescriptor", getCacheDuration());
        if (cachedData != null) {
            storiesResponse = (GetStoriesResponse) cachedData;
            return true;
        }
        return false;
    }

    @Override
    public void clearPostedCache() {
        // Clears the entry from the request manager's shared cache, not from a `Cache` passed in
        // by the caller.
        DataManager.getInstance().getRequestManager().getCache().remove("GetStoryDescriptor");
    }

    @Override
    public Data[] getData() {
        // Returns an empty array; callers read the stories through `getStoriesResponse`.
        return new Data[0];
    }

    @Override
    public void getData(Command command) throws Exception {
        URL requestUrl = getRequestUrl();
        // A null URL means building or signing already failed and was logged. No error is set, and
        // `storiesResponse` keeps its previous value.
        if (requestUrl == null) {
            return;
        }
        String response = Http.getAsStringWithHandler(requestUrl.toString(), null);
        ObjectMapper mapper = new ObjectMapper();
        // Extra fields in the JSON are ignored instead of failing the parse. Other Jackson errors,
        // such as malformed JSON, propagate out of `getData`.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        GetStoriesResponse localResponse = mapper.readValue(response, GetStoriesResponse.class);
        // Jackson returns null when the body is the JSON literal null. That case is reported
        // through `setError` and keeps the old response.
        if (localResponse != null) {
            storiesResponse = localResponse;
        } else {
            setError("GetStoriesResponse object is null");
        }
    }
}
