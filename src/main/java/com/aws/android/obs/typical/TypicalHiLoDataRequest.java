/*
 * Wraps the shared cache that DataManager holds so that one location's TypicalHiLoData can be read
 * and written. The `data` field is the state shared by both paths. loadFromCache runs checkCache,
 * which fills `data` from the cache. saveToCache sets `data` and then runs cacheData, which writes
 * it. HiLoViewModel uses one instance per lookup: it calls loadFromCache first and calls
 * saveToCache only after the API result has been mapped.
 */
package com.aws.android.obs.typical;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.cache.CacheRequest;
import com.aws.android.obs.typical.data.TypicalHiLoData;
import com.google.common.base.Optional;

/**
 * TypicalHiLoDataRequest is a CacheRequest wrapper for loading and saving the TypicalHiLoData objects.
 */

public class TypicalHiLoDataRequest extends CacheRequest {
    private static final String TAG = "TypicalHiLoDataRequest";

    /**
     * Stays null until checkCache finds an entry or saveToCache sets it; cacheData writes whatever
     * value is held here at that moment, null included.
     */
    @Nullable
    TypicalHiLoData data;

    private Location location;

    public TypicalHiLoDataRequest(@NonNull Location loc) {
        // The listener's isValid returns false and onRequestComplete only logs; every value this
        // class hands out comes from the cache methods below.
        super(new RequestListener() {
            @Override
            public  boolean  isValid() {
                return  false;

            }
            @Override
            public void onRequestComplete(Request r) {
                {
                    if (LogImpl.getLog().isDebug()) {
                        LogImpl.getLog().debug("onRequestComplete");
                    }
                }
            }

        });

        // The lifetime comes from the CacheManager entry for this key, and checkCache passes it to
        // loadData as getCacheDuration().
        cacheDuration = CacheManager.getCacheDuration("PathDailyDataGriddedByLatLong");

        this.location = loc;
    }

    /**
     * A miss leaves `data` unchanged, so an instance that already called saveToCache still returns
     * that value here; a new instance returns absent on a miss or a null cache.
     */
    public Optional<TypicalHiLoData> loadFromCache() {
        Cache cache = DataManager.getInstance().getCache();
        checkCache(cache);
        return Optional.fromNullable(data);
    }

    public void saveToCache(@NonNull TypicalHiLoData data) {
        this.data = data;
        Cache cache = DataManager.getInstance().getCache();
        cacheData(cache);
    }

    public void refreshDataManagerCache() {
        // Reading through a new instance makes the result come from the cache itself rather than
        // from this object's `data` field.
        TypicalHiLoDataRequest request = new TypicalHiLoDataRequest(this.location);
        Optional<TypicalHiLoData> hiLoData = request.loadFromCache();

        // If data exists, refresh the typicalHiLo cache in DataManager.
        if (hiLoData.isPresent()) {
            DataManager.getInstance().saveData(hiLoData.get(), location);
        }

    }

    @Override
    public void cacheData(Cache cache) {
        if (cache != null) {
            cache.putData(data, location);
        }
    }

    @Override
    public boolean checkCache(Cache cache) {
        if (cache != null) {
            // The empty TypicalHiLoData tells loadData which type to look up for this location; a
            // non-null result is cast straight to TypicalHiLoData.
            Data cachedData = cache.loadData(new TypicalHiLoData(), location, getCacheDuration());

            if (cachedData != null) {
                // we have data cached, use it.
                data = (TypicalHiLoData) cachedData;
                return true;
            } else {
                // no cached data
                return false;
            }
        } else {
            return false;
        }

    }

    @Override
    public void getData(Command command) throws Exception {

    }

    /**
     * Returns an empty array, so callers of this path get no data objects.
     */
    @Override
    public com.aws.android.lib.data.Data[] getData() {
        return new com.aws.android.lib.data.Data[0];
    }
}
