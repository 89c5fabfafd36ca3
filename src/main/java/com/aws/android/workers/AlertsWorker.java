/*
 * Runs as a WorkManager worker that first prunes expired entries from the read-alert preference
 * set. On the same pass it then fetches each saved location with notifications enabled, downloads
 * its alerts and posts a notification for those not seen before. doWork blocks on a latch while
 * removeReadAlerts streams the stored ids through an RxJava filter on the io scheduler. The
 * completion callback saves the pruned set and then drives fetchAlertLocations,
 * refreshLocationAlerts, processNotifications and showAlertNotification in turn. The volatile
 * alertsFailed flag is set from that background thread or a catch block, and doWork reads it after
 * the latch opens to choose between retry and success.
 */
package com.aws.android.workers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.WorkerParameters;

import com.aws.android.app.AppReceiver;
import com.aws.android.app.api.notification.Notification;
import com.aws.android.app.api.notification.NotificationData;
import com.aws.android.app.api.notification.NotificationResponse;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.LocationGetRequest;
import com.aws.android.lib.manager.alert.AlertManager;
import com.aws.android.lib.manager.loc.LocationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Refreshes location wise alerts and pushes notifications
 */
public class AlertsWorker extends BaseWorker {

    public final static String TAG = "AlertsWorker";

    /**
     * Written on the io thread and read in doWork on another thread, hence volatile. Only an error
     * in the pruning stream or an exception around it sets it, so failures while fetching alerts
     * do not cause a retry.
     */
    private volatile boolean alertsFailed;

    public AlertsWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * NotificationManager.areNotificationsEnabled exists only from API 24, so older devices are
     * treated as enabled.
     */
    public final boolean areNotificationsEnabled() {
        NotificationManager service = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? service.areNotificationsEnabled() : true;
    }

    public final Boolean isBeforeNow(long millis) {
        // Compares against epoch milliseconds, which do not depend on the GMT zone chosen; a value
        // equal to now does not count as past.
        return millis < Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime().getTime();
    }

    @NonNull
    @Override
    public Result doWork() {
        LogImpl.getLog().d(TAG + " doWork()");

        // Returns only after the whole prune-and-refresh pass ends, because removeReadAlerts waits
        // on its latch.
        removeReadAlerts();

        // Retry asks WorkManager to run this worker again later.
        return alertsFailed ? Result.retry() : Result.success();
    }

    public final void refreshLocationAlerts(Location currentLocation) {
        // Requires a location with both center coordinates, and app notifications enabled, before
        // the per-location switch is checked.
        if ((currentLocation != null) && (!TextUtils.isEmpty(currentLocation.getCenterLatitudeAsString())
                && (!TextUtils.isEmpty(currentLocation.getCenterLongitudeAsString())))
            && areNotificationsEnabled()) {

            // If this single location was turned off then do not refresh
            if (!currentLocation.isAlertNotificationActive()) {
                if(LogImpl.getLog().isLogEnabled()){
                    LogImpl.getLog().d(this.TAG + " - Notification not enabled for " + currentLocation.toString());
                }
                return;
            }
            if(LogImpl.getLog().isLogEnabled()){
                LogImpl.getLog().d(this.TAG + " - updating alert data for " + currentLocation.toString());
            }
            try {
                // Fetches this location's alerts and takes the data field of the response body;
                // any exception, including one from a null body, is printed and the location is
                // skipped.
                NotificationData data = ((NotificationResponse) new com.aws.android.app.api.notification.NotificationManager()
                        .getNotifications(getApplicationContext(), currentLocation).execute().body()).data;

                if (data == null) {
                    return;
                }

                // Alerts are processed only when the response lists some notifications.
                if ((data != null) && (data.notifications != null)) {
                    processNotifications(data);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            if(LogImpl.getLog().isLogEnabled()){
                LogImpl.getLog().d(this.TAG + " - Notification not enabled for " + currentLocation.toString());
            }
        }
    }

    public final void fetchAlertLocations() {
        try{
            // Loads the stored locations through the data manager's command; a null or empty
            // result ends the pass.
            LocationGetRequest getLocations = new LocationGetRequest(getApplicationContext(), null);
            getLocations.execute(DataManager.getManager().getCommand(), null);
            LocationGetRequest.EMLocationInfo[] emLocations = getLocations.getLocations();

            if ((emLocations == null) || (emLocations.length == 0)) {
                return;
            }

            // Adapt the information into Location objects.
            for (LocationGetRequest.EMLocationInfo loc : emLocations) {
                // Locations with no notification options, or with notifications turned off, are
                // skipped.
                if (loc.notificationOptions == null || loc.notificationOptions.notificationEnabled == false) {
                    //If notification is false, then continue with next location
                    continue;
                }
                // Builds a minimal Location holding only center, id and an active flag;
                // processNotifications later looks the full location up by the id in the response.
                Location wbLoc = new Location();
                // A coordinate that fails to parse throws out of the loop, so the remaining
                // locations are not refreshed on this pass.
                wbLoc.setCenter(Double.parseDouble(loc.coordinates.latitude), Double.parseDouble(loc.coordinates.longitude));
                wbLoc.setId(loc.id);
                wbLoc.setAlertNotificationActive(true);
                refreshLocationAlerts(wbLoc);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public final void showAlertNotification(Notification[] notifications, Location location) {
        try {
            // Each location row gets one notification slot: rowId 3 gives id 112243, so a later
            // alert for the same location replaces the earlier one.
            int notificationId = (int) (112240 + location.getRowId());
            Intent launchIntent = new Intent(getApplicationContext(), AppReceiver.class);
            launchIntent.setAction("com.aws.action.elite.START_ALERT_LIST_ACTIVITY_FROM_NOTIFICATION");
            launchIntent.addCategory("com.aws.action.elite.browse");

            launchIntent.setData(Uri.parse("launchwb://alertfromnotification" + notificationId)); // need the unique data so this act as the unique action
            launchIntent.putExtra(getApplicationContext().getString(R.string.requested_location_key), location.getRowId());
            launchIntent.putExtra(getApplicationContext().getString(R.string.request_caller_key), "Notification");
            launchIntent.putExtra("wb_notification_type", "NWS Alerts");

            // All locations share request code 2345. The distinct data URI keeps their
            // PendingIntents apart, so FLAG_UPDATE_CURRENT refreshes this location's extras rather
            // than another location's.
            PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), 2345, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            //Set notification information:
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), getApplicationContext().getString(R.string.wb_notification_channel_id));
            notificationBuilder.setSmallIcon(R.drawable.ic_brand_statusbar);
            notificationBuilder.setAutoCancel(true);

            // A single alert shows its own title; several show a count, for example three alerts
            // give "3 " followed by the alerts string.
            String msg = (notifications.length == 1) ? ((Notification) notifications[0]).title : (String.valueOf(notifications.length) + " " + getApplicationContext().getString(R.string.alerts));
            String locationName = location.toString();

            java.text.DateFormat timeFormat = DateFormat.getTimeFormat(getApplicationContext());


            // Custom layout showing the location name, the alert text and the current time in the
            // device's 12- or 24-hour format.
            RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.alert_notification);
            contentView.setTextViewText(R.id.textView_alert_notification_location, locationName);
            contentView.setTextViewText(R.id.textView_alert_notification_alert_title, msg);
            contentView.setTextViewText(R.id.textView_alert_notification_time, timeFormat.format(new Date()));
            notificationBuilder.setContentIntent(pi); // this pending intent is called when user click on the notification
            notificationBuilder.setContent(contentView);

            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
            boolean isAndroid080Plus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
            // Setup the channel if the SDK supports it.
            if (isAndroid080Plus) {
                // From Android 8 a notification must belong to a channel, so the channel is
                // created before notify; repeating the call with the same id does not add a second
                // channel.
                NotificationChannel notificationChannel = new NotificationChannel(getApplicationContext().getString(R.string.wb_notification_channel_id),
                        getApplicationContext().getString(R.string.wb_notification_channel_name), NotificationManager.IMPORTANCE_LOW);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            notificationBuilder.setTicker(msg + " - " + location.toString());

            // Push this notification. Note that if a similar notification exist it will override it.
            mNotificationManager.notify(notificationId, notificationBuilder.build());

            // Send message to any listening Activity or Fragment:
            Intent intent = new Intent("AlertBroadcast");
            // The local broadcast carries only the first alert's title, even when several are
            // posted.
            intent.putExtra("AlertBroadcastExtraLocId", location.getId());
            intent.putExtra("AlertBroadcastExtraTitle", locationName);
            intent.putExtra("AlertBroadcastExtraMsg", notifications[0].title);

            LocalBroadcastManager.getInstance(DataManager.getManager().getContext()).sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void processNotifications(NotificationData notificationData) {
        // Get notifications.
        Notification[] notifications = notificationData.notifications;
        // Nothing is posted or recorded for an empty list.
        if ((notifications == null) || (notifications.length == 0)) {
            return; // No alerts for this location.
        }

        // Identify new notifications
        String locId = notificationData.locationId;
        AlertManager alertManager = AlertManager.getInstance();
        List<Notification> newNotifications = new ArrayList<>();
        Set<String> ids = new HashSet<String>();

        // Determine if the Alerts have been previously displayed.
        for (Notification n : notifications) {
            ids.add(n.id);

            // Each unseen alert is recorded as notified as soon as it is found, before any check
            // on whether a notification can be posted, so it is not offered again on later runs.
            if (alertManager.isAlertNotified(this.getApplicationContext(), n.id, locId)) {
                // This has been seen already.
                continue;
            }
            newNotifications.add(n);
            alertManager.setAlertNotified(this.getApplicationContext(), n.id, locId);
        }

        // Generate Alerts
        Location location = LocationManager.getInstance().getLocationById(locId);
        if (!newNotifications.isEmpty() && areNotificationsEnabled() && location.isAlertNotificationActive()) {
            // Only alerts not yet notified for this location are posted.
            showAlertNotification(newNotifications.toArray(new Notification[newNotifications.size()]), location);
        }
    }

    /**
     * Removes the read alerts id from the shared pref that has passed its expiration time
     */
    public void removeReadAlerts() {

        try {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Each entry is an alert id whose expiry time is stored as a long under a key equal to
            // that id.
            Set<String> setR = prefs.getStringSet("read_alert", new HashSet<String>());
            final SharedPreferences.Editor editor = prefs.edit();
            // The copy is edited instead of setR, which the stream below iterates.
            final Set<String> remainingAlerts = new HashSet<>(setR);
            final CountDownLatch latch = new CountDownLatch(1);
            Observable.from(setR)
                    .filter(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String elem) {
                            // An id with no stored time reads -1, which is always before now, so
                            // that id is removed.
                            return isTimeElapsed(AlertsWorker.this, prefs.getLong(elem, -1));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Subscriber<String>() {

                        @Override
                        public void onCompleted() {
                            try {
                                // Runs even when nothing expired, rewriting the set unchanged;
                                // apply writes to disk asynchronously.
                                editor.putStringSet("read_alert", remainingAlerts);
                                editor.apply();
                            } catch (Exception e) {
                                LogImpl.getLog().d(TAG + " Exception " + e.getMessage());
                            }
                            // Locations are refetched only after the pruned set is saved, so the
                            // alert refresh runs once per pass and on the scheduler's thread, while
                            // doWork waits for it.
                            refreshLocations(AlertsWorker.this);
                            latch.countDown();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Marks the run for retry and opens the latch; locations are not
                            // refreshed on this path.
                            alertsFailed = true;
                            latch.countDown();
                        }

                        @Override
                        public void onNext(String alertId) {
                            try {
                                // Remove expired.
                                editor.remove(alertId);
                                remainingAlerts.remove(alertId);
                            } catch (Exception e) {
                                LogImpl.getLog().d(TAG + " Exception " + e.getMessage());
                            }
                        }
                    });
            // Blocks the worker thread until onCompleted or onError counts down; an
            // InterruptedException lands in the catch below and marks the run for retry.
            latch.await();

        } catch (Exception e) {
            alertsFailed = true;
            LogImpl.getLog().d(TAG + " Exception " + e.getMessage());
        }
    }

    /**
     * Static helper that lets the anonymous filter call this worker's isBeforeNow.
     */
    public static Boolean isTimeElapsed(AlertsWorker worker, long goalTimeInMilis) {
        return worker.isBeforeNow(goalTimeInMilis);
    }

    /**
     * Static entry point used from the completion callback to start the location fetch.
     */
    public static void refreshLocations(AlertsWorker worker) {
        worker.fetchAlertLocations();
    }
}
