package com.aws.android.app.api.notification;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Alerts (notifications) of a location.
 */
public interface NotificationService {

    @Headers({"Content-type: application/json; charset=utf-8"})
    @GET("{path}")
    Observable<NotificationResponse> getNotifications(@Path(value = "path", encoded = true) String path,
                                                  @Query("la") String latitude,
                                                  @Query("lo") String longitude,
                                                  @Query("locationid") String locationId);

    @Headers({"Content-type: application/json; charset=utf-8"})
    @GET("{path}")
    Call<NotificationResponse> notificationsCall(@Path(value = "path", encoded = true) String path,
                                                 @Query("la") String latitude,
                                                 @Query("lo") String longitude,
                                                 @Query("locationid") String locationId);
}
