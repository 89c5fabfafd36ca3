package com.aws.android.lib.request.data;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.CacheRequest;

/**
 *
 * Base Data Request for a location.
 *
 */
public abstract class WeatherRequest extends CacheRequest {
    /**
     * Final and public, so the location is fixed for the life of the request and callers may read
     * it without the getter.
     */
    public final Location location;

    public WeatherRequest(RequestListener dispatcher, Location location) {
        super(dispatcher);
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Empty by default; subclasses override this to handle a raw response body.
     */
    public void onResponseText(String sJsonString) {
        // stub
    }

    /** Empty by default; requests that send data override this. */
    public void postData() {
    }

    public void onErrorText(String sJsonString) {
        // stub
    }
}
