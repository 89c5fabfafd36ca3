package com.aws.android.app.api.location;

import com.aws.android.app.data.GetCountryResponse;
import com.aws.android.app.data.GetStationsResponse;
import com.aws.android.app.data.LocationSearchResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Location search Service
 */
public interface LocationSearchService {

    /**
     * @param path         the relative path of the request
     * @param accessToken  the value of the authorization header
     * @param cultureInfo  the culture info
     * @param locationType the type of the location value
     * @param location     the location value
     * @param searchString the string to search with
     * @return Called to get the matching locations
     */
    @Headers({
            "Content-type: application/json; charset=utf-8",
            "needsAuthentication: true",
            "needsAppInstanceId: false"
    })
    @GET("{path}")
    Call<LocationSearchResponse> getLocationMatches(@Path(value = "path", encoded = true) String path,
                                                    @Header("Authorization") String accessToken,
                                                    @Query("cultureinfo") String cultureInfo,
                                                    @Query("locationtype") String locationType,
                                                    @Query("location") String location,
                                                    @Query("searchstring") String searchString);

    /**
     * @param path  the relative path of the request
     * @param token the value of the authorization header
     * @return Called to get the country
     */
    @Headers({
            "Content-type: application/json; charset=utf-8",
            "needsAuthentication: true",
            "needsAppInstanceId: false"
    })
    @GET("{path}")
    Call<GetCountryResponse> getCountry(@Path(value = "path", encoded = true) String path, @Header("Authorization") String token);

    /**
     * @param path          the relative path of the request
     * @param accessToken   the value of the authorization header
     * @param cultureInfo   the culture info
     * @param locationType  the type of the location value
     * @param locationToken the location value
     * @param units         the units
     * @return Called to get the stations
     */
    @Headers({
            "Content-type: application/json; charset=utf-8",
            "needsAuthentication: true",
            "needsAppInstanceId: false"
    })
    @GET("{path}")
    Call<GetStationsResponse> getStations(@Path(value = "path", encoded = true) String path,
                                          @Header("Authorization") String accessToken,
                                          @Query("cultureinfo") String cultureInfo,
                                          @Query("locationtype") String locationType,
                                          @Query("location") String locationToken,
                                          @Query("units") String units);
}
