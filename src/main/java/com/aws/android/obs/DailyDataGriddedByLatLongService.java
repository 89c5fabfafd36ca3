/*
 * Declares the Retrofit GET call for daily gridded data. The whole relative path is put into the
 * URL as given, and each other argument becomes a named query parameter.
 */
package com.aws.android.obs;

import com.aws.android.obs.typical.data.DailyDataGriddedByLatLong;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface DailyDataGriddedByLatLongService {
    /**
     * With encoded = true, slashes in path stay as path separators instead of being
     * percent-escaped. Retrofit leaves a query parameter out of the URL when its argument is null.
     */
    @GET("{path}")
    @Headers({"Content-type: application/json; charset=utf-8", "needsAuthentication: true", "needsAppInstanceId: true"})
    Observable<DailyDataGriddedByLatLong> getTypicalHiLo(@Path(value = "path", encoded = true) String path,
                                          @Query("cultureinfo") String cultureInfo,
                                          @Query("startdatetimeutc") String startdatetimeutc,
                                          @Query("enddatetimeutc") String enddatetimeutc,
                                          @Query("latitude") String latitude,
                                          @Query("longitude") String longitude);

}
