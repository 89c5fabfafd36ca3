/*
 * Declares the Retrofit GET call for historical high/low observations, with a path put into the
 * URL as given and one query parameter per remaining argument.
 */
package com.aws.android.obs;

import com.aws.android.obs.historical.data.HistoricalHilo;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface HistoricalHiLoService {
    /**
     * Retrofit turns compact into the text "true" or "false" in the query. A null string argument
     * leaves its parameter out of the URL.
     */
    @GET("{path}")
    @Headers({"Content-type: application/json; charset=utf-8", "needsAuthentication: true", "needsAppInstanceId: true"})
    Observable<HistoricalHilo> getHistoricalHiLo(@Path(value = "path", encoded = true) String path,
                                          @Query("cultureinfo") String cultureInfo,
                                          @Query("providerid") String providerId,
                                          @Query("stationid") String stationId,
                                          @Query("startdatetimeutc") String startDateTimeUtc,
                                          @Query("enddatetimeutc") String endDateTimeUtc,
                                          @Query("compact") boolean compact);

}
