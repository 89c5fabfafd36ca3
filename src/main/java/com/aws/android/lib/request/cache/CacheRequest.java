/*
 * Base for requests that try a cache first: execute skips fetching when checkCache reports a hit,
 * and otherwise fetches with the command and then passes the cache to cacheData.
 */
package com.aws.android.lib.request.cache;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;

import java.util.concurrent.TimeUnit;

public abstract class CacheRequest extends Request {
    /**
     * Ten minutes (600000 ms) unless setCacheDuration changes it.
     */
    public long cacheDuration = TimeUnit.MINUTES.toMillis(10);

    public CacheRequest(RequestListener requestListener) {
        super(requestListener);
    }

    @Override
    public void execute(Command command, Cache deviceCache) throws Exception {
        if (deviceCache != null && checkCache(deviceCache)) {
        } else {
            getData(command);
            // This also runs when deviceCache is null, so implementations must accept null here.
            cacheData(deviceCache);
        }
    }

    public abstract Data[] getData();

    public abstract boolean checkCache(Cache deviceCache);

    public boolean checkOldOrPartialCache(Cache deviceCache){
        return false;
    }

    public abstract void cacheData(Cache deviceCache);

    public long getCacheDuration() {
        return cacheDuration;
    }

    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    public void clearPostedCache(){}
}
