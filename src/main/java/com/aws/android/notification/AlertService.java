/*
 * Background job that posts, clears and refreshes weather alert notifications for saved locations,
 * chosen by the action of each enqueued intent. The refresh paths fetch alert data synchronously
 * per location, keep only alerts that AlertManager has not yet marked as notified, and post one
 * grouped notification per location with an id of 112240 plus the location's id. ALERTS_REFRESH
 * first removes expired read-alert entries from default shared preferences, then reloads every
 * location that has notifications enabled, blocking on a latch until that work ends. The clear
 * paths cancel notifications from the same 112240 base.
 */
package com.aws.android.notification;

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
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.SafeJobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.aws.android.lib.manager.prefs.PreferencesManager;

import io.reactivex.disposables.Disposable;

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

public class AlertService extends SafeJobIntentService {

    private static final String TAG = "AlertService Push ";

    /**
     * A key into the bundle that represents the {@link Location} id  of the associated alert.
     */
    public static final String EXTRA_LOCATION_ID = "location";

    /**
     * A value corresponding to an invalid time.
     */
    public static final long INVALID_TIME_UTC = -1;

    /**
     * Bounds the cancel loops, which cover notification ids 112240 through 112289.
     */
    private static final int MAX_NUMBER_OF_ALERTS = 50;

    public Disposable mDisposable;

    /**
     * Utility method. Enqueue work for this service.
     *
     * @param context a context.
     * @param work    the work to enqueue.
     */
    public static void enqueueWork(Context context, Intent work) {
        // If the consent flow is not complete, the work is dropped without any notice. 190002 is
        // the job id that all work for this service is queued under.
        if (PreferencesManager.getInstance().isConsentFlowComplete()) {
            JobIntentService.enqueueWork(context, AlertService.class, 190002, work);
        }
    }

    /**
     * Checks the current notification state.
     *
     * @return true if notifications are enabled
     */
    private boolean areNotificationsEnabled() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        boolean notificationsEnabled = true;
        // Before API 24 the system cannot be asked, so notifications count as enabled.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            notificationsEnabled = notificationManager.areNotificationsEnabled();
        }
        return notificationsEnabled;
    }

    /**
     * Cancel an individual alert.
     */
    private void cancelAlertForLocation(String locationId) {
        if (locationId != null) {
            if (LogImpl.getInstance().isLoggingEnabled()) {
                LogImpl.getInstance().debug(new StringBuilder().append(TAG)
                        .append(" - cancelling alert for loc id " + locationId).toString());
            }
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The string id is mapped the same way it was posted, for example "7" becomes 112247.
            nm.cancel(getNotificationIdForLocation(locationId));
        }
    }

    /**
     * Cancel all alerts.
     */
    private void cancelAllAlerts() {
        //cancel ALL the alerts (for the max possible number of locations.)
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        for (int i = 0; i < MAX_NUMBER_OF_ALERTS; i++) {
            nm.cancel(112240 + i);
        }
    }

    /**
     * Turns the given location id into a unique notification id.
     *
     * @param rowId a {@link com.aws.android.lib.data.Location} id.
     * @return a unique id that depends on the location id.
     */
    private int getNotificationIdForLocation(String rowId) {
        // A non-numeric id such as "abc" falls back to the base 112240. A digit string too large
        // for an int makes Integer.valueOf throw NumberFormatException.
        if (rowId.matches("[0-9]+")) {
            return 112240 + (Integer.valueOf(rowId));
        } else {
            return 112240;
        }
    }

    /**
     * Same loop as cancelAllAlerts. onHandleWork calls it when notifications are off at the system
     * level, before any action is looked at.
     */
    private void hideNotifications() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        for (int i = 0; i < MAX_NUMBER_OF_ALERTS; i++) {
            nm.cancel(112240 + i);
        }
    }

    /**
     * This method will check to see if an alert has expired.
     *
     * @param expiredTime The expired time of an alert.
     * @return True if the alert has already expired, false otherwise.
     */
    private Boolean isAlertExpired(long expiredTime) {
        // Epoch milliseconds do not depend on the time zone, so this equals the current system
        // time. A missing preference yields INVALID_TIME_UTC (-1), which is always earlier than
        // now, so an entry with no stored time counts as expired.
        Calendar timeUTC = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        long currentTimeInMillis = timeUTC.getTime().getTime();

        if (expiredTime < currentTimeInMillis) {
            return true;
        }
        return false;
    }

    /**
     * This method will update the alerts data for a specified {@link com.aws.android.lib.data.Location}.
     *
     * @param location The given {@link com.aws.android.lib.data.Location}.
     */
    private void requestAlertData(Location location) {
        // A null location, missing coordinates, notifications off at the system level, or the
        // location's alert flag off all lead to a log line and no request.
        if (location == null || TextUtils.isEmpty(location.getCenterLatitudeAsString())
                || TextUtils.isEmpty(location.getCenterLongitudeAsString())
                || !areNotificationsEnabled() || !location.isAlertNotificationActive()) {
            if (LogImpl.getInstance().isLoggingEnabled()) {
                LogImpl.getInstance().debug(new StringBuilder().append(TAG).append(" - Notification not enabled for " + location).toString());
            }
            return;
        }
        if (LogImpl.getInstance().isLoggingEnabled()) {
            LogImpl.getInstance().debug(new StringBuilder().append(TAG).append(" - updating alert data for ".concat(location.toString())).toString());
        }
        try {
            com.aws.android.app.api.notification.NotificationManager notificationManager =
                    new com.aws.android.app.api.notification.NotificationManager();
            // The call runs synchronously on the job thread. A failed call or a null body throws,
            // and the catch below logs it, so one failing location does not end the job.
            NotificationData mNotificationData = ((NotificationResponse) notificationManager
                    .getNotifications(getApplicationContext(), location).execute().body()).data;
            if (mNotificationData != null && mNotificationData != null && mNotificationData.notifications != null) {
                showAlertNotification(mNotificationData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void requestAllAlertData() {
        try {
            // Loads the saved locations through the DataManager command. An empty result ends the
            // refresh quietly.
            LocationGetRequest request = new LocationGetRequest(this, null);
            request.execute(DataManager.getInstance().getCommand(), null);
            LocationGetRequest.EMLocationInfo locations[] = request.getLocations();
            if (locations == null || 0 == locations.length) {
                return;
            }

            for (LocationGetRequest.EMLocationInfo localLoci : locations) {
                LocationGetRequest.LocationNotificationOptions localOptions = localLoci.notificationOptions;
                // Only locations with notifications enabled are refreshed. A Location is built
                // from the coordinates and id with its alert flag forced on, so requestAlertData's
                // own flag check passes. A coordinate that cannot be parsed throws and stops the
                // loop for all remaining locations.
                if (localOptions != null && localOptions.notificationEnabled) {
                    Location location = new Location();
                    location.setCenter(Double.parseDouble(localLoci.coordinates.latitude), Double.parseDouble(localLoci.coordinates.longitude));
                    location.setId(localLoci.id);
                    location.setAlertNotificationActive(true);
                    requestAlertData(location);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void sendNotification(Notification[] notifications, Location location) {
        try {
            // The id is 112240 plus the location's row id, for example row 3 gives 112243.
            final int notificationId = (int) (112240L + location.getRowId());

            // Pending intent which will get fired when notification is tapped
            final Intent intent = new Intent(getApplicationContext(), AppReceiver.class);
            intent.setAction("com.aws.action.elite.START_ALERT_LIST_ACTIVITY_FROM_NOTIFICATION");
            intent.addCategory("com.aws.action.elite.browse");
            // The data URI carries the notification id, so each location's intent is distinct.
            // That keeps the shared request code 2345 with FLAG_UPDATE_CURRENT from overwriting
            // other locations' PendingIntents.
            intent.setData(Uri.parse("launchwb://alertfromnotification" + notificationId));
            intent.putExtra(getString(R.string.requested_location_key), location.getRowId());
            intent.putExtra(getString(R.string.request_caller_key), "Notification");
            intent.putExtra("wb_notification_type", "NWS Alerts");

            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 2345, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            int icon = R.drawable.ic_brand_statusbar;

            //Create Builder object
            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getResources().getString(R.string.wb_notification_channel_id));
            builder.setSmallIcon(icon);
            builder.setAutoCancel(true); //auto cancels (i.e. auto dismisses) the notification
            // create title for notification
            String alertTitle;
            // One alert shows its own title. Several show a count, for example 3 alerts give "3 "
            // plus the alerts string.
            if (notifications.length == 1) {
                alertTitle = notifications[0].title;
            } else {
                alertTitle = notifications.length + " " + this.getString(R.string.alerts);
            }
            String alertLocation = location.toString();

            final String notifyTime = DateFormat.getTimeFormat(this).format(new Date());
            RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.alert_notification);
            remoteViews.setTextViewText(R.id.textView_alert_notification_location, alertLocation);
            remoteViews.setTextViewText(R.id.textView_alert_notification_alert_title, alertTitle);
            remoteViews.setTextViewText(R.id.textView_alert_notification_time, notifyTime);
            builder.setContentIntent(pendingIntent);
            builder.setContent(remoteViews);

            //Get Notification Manager object
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // On API 26 and later a notification needs an existing channel. Creating it again with
            // the same id before each post is allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //create the channel we're going to use to send notifications
                NotificationChannel channel = new NotificationChannel(
                        getResources().getString(R.string.wb_notification_channel_id),
                        getResources().getString(R.string.wb_notification_channel_name),
                        NotificationManager.IMPORTANCE_LOW);

                nm.createNotificationChannel(channel);
            }

            //Set the ticker message
            builder.setTicker(alertTitle + " - " + location.toString());

            //Get Notification object
            android.app.Notification notification = builder.build();

            //Notify the system
            nm.notify(notificationId, notification);

            // Broadcast the new alert locally
            Intent alertIntent = new Intent("AlertBroadcast");
            // The local broadcast reaches only receivers in this process. It carries the location
            // id, the location's name as the title, and the first alert's title as the message.
            alertIntent.putExtra("AlertBroadcastExtraLocId", location.getId());
            alertIntent.putExtra("AlertBroadcastExtraTitle", alertLocation);
            alertIntent.putExtra("AlertBroadcastExtraMsg", notifications[0].title);

            LocalBroadcastManager.getInstance(DataManager.getInstance().getContext()).sendBroadcast(alertIntent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showAlertNotification(NotificationData mNotificationData) {

        final Notification[] notifications = mNotificationData.notifications;

        // Nothing is posted or marked when the response lists no alerts.
        if (notifications == null || notifications.length == 0) {
            return;
        }

        String locId = mNotificationData.locationId;

        AlertManager mAlertManager = AlertManager.getInstance();

        final List<Notification> alertsToShow = new ArrayList<Notification>();
        final Set<String> currentAlerts = new HashSet<String>();
        for (Notification notification : notifications) {
            currentAlerts.add(notification.id);
            // An alert is marked as notified while the list is built, before anything is posted,
            // so it counts as notified even if posting later fails.
            if (!mAlertManager.isAlertNotified(getApplicationContext(), notification.id, locId)) {
                alertsToShow.add(notification);
                mAlertManager.setAlertNotified(getApplicationContext(), notification.id, locId);
            }
        }

        // The location is resolved from the response's location id. A null result throws at the
        // check below, and requestAlertData's catch logs it.
        Location location = LocationManager.getInstance().getLocationById(locId);
        if (!alertsToShow.isEmpty() && areNotificationsEnabled() && location.isAlertNotificationActive()) {
            // Only alerts not yet notified for this location are posted.
            sendNotification(alertsToShow.toArray(new Notification[alertsToShow.size()]), location);
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (mDisposable != null && !mDisposable.isDisposed())
                mDisposable.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHandleWork(@NonNull Intent intent) {
        // Intents without an action are ignored. When notifications are off at the system level,
        // every notification in the id range is cancelled, whatever the action.
        if (intent != null && intent.getAction() != null) {
            if (!areNotificationsEnabled()) {
                hideNotifications();
                return;
            }
            if (LogImpl.getInstance().isLoggingEnabled()) {
                LogImpl.getInstance().debug(new StringBuilder().append(TAG).append(" - processing intent: " + intent.getAction()).toString());
            }
            if (intent.getAction().equals("com.aws.action.elite.ALERTS_CLEAR_ALL_NOTIFICATIONS")) {
                cancelAllAlerts();
            } else if (intent.getAction().equals("com.aws.action.elite.ALERTS_CLEAR_NOTIFICATION")) {
                // Clearing and refreshing one location both need the location extra, and without
                // it nothing happens.
                String locationId = intent.getStringExtra(EXTRA_LOCATION_ID);
                if (locationId != null) {
                    cancelAlertForLocation(locationId);
                }
            } else if (intent.getAction().equals("com.aws.action.elite.ALERTS_REFRESH_LOCATION")) {
                String locationId = intent.getStringExtra(EXTRA_LOCATION_ID);
                if (locationId != null) {
                    requestAlertData(LocationManager.getInstance().getLocationById(locationId));
                }
            } else if (intent.getAction().equals("com.aws.action.elite.ALERTS_REFRESH")) {
                // Cleans up expired read alerts, then refreshes every location.
                updateReadNotifications();
            }
        }
    }


    /**
     * This method will remove all expired notifications from the Shared Preferences
     * and update the remaining alerts.
     */
    public void updateReadNotifications() {
        try {
            final Context context = getApplicationContext();
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The set returned by getStringSet must not be modified, so removals go to the copy
            // readAlerts, which is written back at the end.
            final Set<String> alertsRead = prefs.getStringSet("read_alert", new HashSet<String>());
            final SharedPreferences.Editor editor = prefs.edit();
            final Set<String> readAlerts = new HashSet<String>(alertsRead);
            final CountDownLatch latch = new CountDownLatch(1);

            // Emits each read alert whose stored expiry time has passed. onNext removes its time
            // entry and drops it from the copy. For example, with read_alert {a, b} where only a
            // is past due, only a is removed.
            Observable.from(alertsRead)
                    .filter(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String alert) {
                            return isAlertExpired(prefs.getLong(alert, INVALID_TIME_UTC));
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            try {
                                editor.putStringSet("read_alert", readAlerts);
                                editor.apply();
                            } catch (Exception e) {
                                LogImpl.getInstance().debug(new StringBuilder().append(TAG).append(" Exception " + e.getMessage()).toString());
                            }
                            // Alerts are refreshed only after the cleanup succeeds; onError only
                            // ends the wait, so a failure skips the refresh.
                            requestAllAlertData();
                            // The count drops only after requestAllAlertData returns, so the job
                            // thread also waits for the whole refresh.
                            latch.countDown();
                        }

                        @Override
                        public void onError(Throwable e) {
                            latch.countDown();
                        }

                        @Override
                        public void onNext(String alert) {
                            try {
                                editor.remove(alert);
                                readAlerts.remove(alert);
                            } catch (Exception e) {
                                LogImpl.getInstance().debug(new StringBuilder().append(TAG).append(" Exception " + e.getMessage()).toString());
                            }
                        }
                    });
            // This waits with no timeout until onCompleted or onError counts the latch down.
            latch.await();
        } catch (Exception e) {
            LogImpl.getInstance().debug(new StringBuilder().append(TAG).append(" Exception " + e.getMessage()).toString());
        }
    }
}
