/*
 * Defines a request that tries the cache before fetching. execute posts the cached data on a hit;
 * otherwise it fetches with the command and then hands the cache to cacheData.
 */
package com.aws.me.lib.request.cache;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;

public abstract class CacheRequest extends Request {

    /**
     * Default age limit in milliseconds: 120000 is two minutes.
     */
    protected long cacheDuration = 120000L;

    public CacheRequest(RequestListener listener) {
        super(listener);
    }

    @Override
    public final void execute(Command command, Cache cache) throws Exception {
        // With a null cache the lookup is skipped, yet cacheData still receives null, so
        // subclasses must accept it.
        if (cache != null && checkCache(cache)) {
            postData();
        } else {
            getData(command);               
            cacheData(cache);
        }
    }    
        
    public long getCacheDuration() {
        return cacheDuration;
    }
    
    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }


    protected boolean checkOldOrPartialCache(Cache cache) {
        return false;
    }
    

    protected void clearPostedCache() {
    }

    
    public abstract void cacheData(Cache cache);

    public abstract boolean checkCache(Cache cache);

    public abstract Data[] getData();


}
