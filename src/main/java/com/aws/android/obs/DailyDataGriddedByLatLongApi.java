/*
 * Creates an Observable for daily gridded data at a latitude/longitude and returns it wrapped in
 * an Optional. The constructor builds the Retrofit service from the "BaseURLClimate" key.
 * fetchDailyData resolves the relative path, puts the query values into a map, and lets
 * RetrofitServiceUtils.checkUrl accept or reject them before it calls the service. When checkUrl
 * returns absent, no service call is made and the caller gets Optional.absent().
 */
package com.aws.android.obs;

import androidx.annotation.NonNull;

import com.aws.android.lib.data.Path;
import com.aws.android.obs.typical.data.DailyDataGriddedByLatLong;
import com.aws.android.utils.RetrofitServiceUtils;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.HashMap;

import rx.Observable;

/**
 * Fetches daily gridded climate data for a latitude/longitude.
 */
public class DailyDataGriddedByLatLongApi {

    @NonNull
    private final DailyDataGriddedByLatLongService service;

    public DailyDataGriddedByLatLongApi() {
        this.service = RetrofitServiceUtils.createService(DailyDataGriddedByLatLongService.class,"BaseURLClimate");
    }

    public Optional<Observable<DailyDataGriddedByLatLong>> fetchDailyData(String locationId, String startDateTime,
                                                                         String endDateTime, String latitude,
                                                                         String longitude) {
        String path = Path.getRelativePath("PathDailyDataGriddedByLatLong");
        HashMap<String, String> paramsMap = Maps.newHashMap();
        paramsMap.put("startdatetimeutc", startDateTime);
        paramsMap.put("enddatetimeutc", endDateTime);
        paramsMap.put("latitude",latitude);
        paramsMap.put("longitude",longitude);

        // Only cultureinfo is read from the map that checkUrl returns. The other query values go
        // to the service straight from the method's arguments.
        Optional<HashMap<String, String>> optional = RetrofitServiceUtils.checkUrl(path, paramsMap);
        if (optional.isPresent()) {
            HashMap<String, String> paramsMapLocal = optional.get();
            return Optional.of(service.getTypicalHiLo(path,
                    paramsMapLocal.get("cultureinfo"),
                    startDateTime,endDateTime,latitude,
                    longitude));
        }
        else
        return Optional.absent();
    }
}
