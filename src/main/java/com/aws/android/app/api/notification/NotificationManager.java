package com.aws.android.app.api.notification;

import android.content.Context;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.Path;
import com.aws.android.lib.io.Http;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Fetches the alerts of a location from the notification service and hands them to the observer
 * on the main thread.
 */
public class NotificationManager {

    private static NotificationService service() {
        return new Retrofit.Builder()
                .baseUrl(Path.getBaseURLRetrofit("NotificationsUrl"))
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(Http.getAuthClient())
                .build()
                .create(NotificationService.class);
    }

    public void fetchNotifications(Context context, Location location, Observer<NotificationData> observer) {
        service().getNotifications(Path.getRelativePath("NotificationsPath"), location.getCenterLatitudeAsString(),
                location.getCenterLongitudeAsString(), location.getId())
                .map(response -> response.data != null ? response.data : new NotificationData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * The same request for a caller that runs it on its own thread (workers, services).
     */
    public Call<NotificationResponse> getNotifications(Context context, Location location) {
        return service().notificationsCall(Path.getRelativePath("NotificationsPath"), location.getCenterLatitudeAsString(),
                location.getCenterLongitudeAsString(), location.getId());
    }
}
