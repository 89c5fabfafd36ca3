/*
 * Creates an Observable for historical high/low observations at one station and returns it wrapped
 * in an Optional. The constructor builds the Retrofit service from the "BaseURLHistorical" key.
 * fetchHistoricalHiLo resolves the relative path, puts provider, station, time range and compact
 * into a map, and lets RetrofitServiceUtils.checkUrl decide whether to call the service. When
 * checkUrl returns absent, Optional.absent() is returned and no call is made.
 */
package com.aws.android.obs;

import androidx.annotation.NonNull;

import com.aws.android.lib.data.Path;
import com.aws.android.obs.historical.data.HistoricalHilo;
import com.aws.android.utils.RetrofitServiceUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.HashMap;

import rx.Observable;

/**
 * Fetches historical high/low observations for a station.
 */
public class HistoricalHiLoApi {

    @NonNull
    private final HistoricalHiLoService service;

    public HistoricalHiLoApi() {
        this.service = RetrofitServiceUtils.createService(HistoricalHiLoService.class,"BaseURLHistorical");
    }

    public Optional<Observable<HistoricalHilo>> fetchHistoricalHiLo(String locationId, String providerId,
                                                                    String stationId, String startDateTime,
                                                                    String endDateTime, boolean compact) {
        String path = Path.getRelativePath("PathHistoricalObs");
        HashMap<String, String> paramsMap = Maps.newHashMap();
        paramsMap.put("providerid", providerId);
        paramsMap.put("stationid", stationId);
        paramsMap.put("startdatetimeutc", startDateTime);
        paramsMap.put("enddatetimeutc", endDateTime);
        // Boolean.toString yields "true" or "false", so the map holds only strings. The service
        // itself still receives the boolean.
        paramsMap.put("compact", Boolean.toString(compact));

        // Only cultureinfo is taken from the checked map; every other value is passed from the
        // arguments.
        Optional<HashMap<String, String>> optional = RetrofitServiceUtils.checkUrl(path, paramsMap);
        if (optional.isPresent()) {
            HashMap<String, String> paramsMapLocal = optional.get();
            return Optional.of(service.getHistoricalHiLo(path,
                    paramsMapLocal.get("cultureinfo"),
                    providerId, stationId, startDateTime,
                    endDateTime, compact));
        }
        else
        return Optional.absent();
    }
}
