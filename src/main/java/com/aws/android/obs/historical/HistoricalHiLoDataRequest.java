/*
 * Moves historical high/low data between the app-wide cache, a single field and the data store for
 * one location; it does not fetch over the network, since getData returns an empty array and
 * getData(Command) does nothing. storeCachedData sets the field and writes it to the cache.
 * loadCachedData fills the field from the cache when checkCache finds an entry. persistFetchedData
 * reads the cache through a new request for the same location and saves any entry to the data
 * store.
 */
package com.aws.android.obs.historical;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.obs.historical.data.HistoricalHiLoData;
import com.google.common.base.Optional;

public class HistoricalHiLoDataRequest extends WeatherRequest {
    private static final String TAG = "HistoricalHiLoDataRequest";
    @Nullable
    HistoricalHiLoData data;
    private Location location;

    public HistoricalHiLoDataRequest(Location location) {
        super(new RequestListener() {
            @Override
            public void onRequestComplete(Request request) {

            }

            @Override
            public boolean isValid() {
                return false;
            }
        }, location);
        // cacheDuration belongs to the superclass and is read back through getCacheDuration() when
        // checkCache loads from the cache.
        this.cacheDuration= CacheManager.getCacheDuration("PathHistoricalObs");
        this.location=location;
    }

    @Override
    public Data[] getData() {
        return new Data[0];
    }

    @Override
    public void getData(Command command) throws Exception {

    }

    public Optional<HistoricalHiLoData> loadCachedData(){
        Cache cache = DataManager.getInstance().getDataStore().getCache();
        // The result of checkCache is ignored. data changes only on a hit, so on a miss the field
        // keeps any value stored earlier through this instance.
        checkCache(cache);
        return Optional.fromNullable(data);
    }

    public void storeCachedData(@NonNull HistoricalHiLoData todayHighLowTempData){
        this.data =todayHighLowTempData;
        Cache cache = DataManager.getInstance().getDataStore().getCache();
        cacheData(cache);
    }

    public void persistFetchedData(){
        // A new request is used, so the value comes from the cache and not from this instance's
        // field. Nothing is saved when the cache is null or has no entry.
        Optional<HistoricalHiLoData> data = new HistoricalHiLoDataRequest(location).loadCachedData();
        if (data.isPresent()){
           DataManager.getInstance().getDataStore().saveData(data.get(),location);
        }
    }

    @Override
    public void cacheData(Cache cache) {
        // With a null cache, nothing is written and the value lives only in the field.
        if(cache!=null) {
            cache.putData(data,location);
        }
    }

    @Override
    public boolean checkCache(Cache cache) {
        if(cache!=null) {
            Data readData = cache.loadData(new HistoricalHiLoData(),location,getCacheDuration());
            if(readData!=null) {
                // The loaded entry is cast, so the cache must hold a HistoricalHiLoData for this
                // location.
                data=(HistoricalHiLoData) readData;
                    return true;
            }

        }
        return false;
    }
}
