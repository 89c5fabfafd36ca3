/*
 * Runs as background work that keeps one ongoing status-bar notification showing current
 * conditions for the homescreen location, or removes it. doWork resolves a location through
 * getHomescreenLocation, checks the display preference and the terms flag, then either fetches
 * conditions in updateNotificationData or cancels the notification. Fetched conditions flow into
 * updateOngoingNotification, which fills a custom RemoteViews layout, while
 * showMessageNotification posts a plain text message instead. Both posting paths and
 * hideOngoingNotification use notification id 112233, and both PendingIntents use request code
 * 1234, so each post replaces the one showing and a cancel removes whichever it is.
 */
package com.aws.android.workers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.WorkerParameters;

import com.aws.android.app.AppReceiver;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.live.NowConditions;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.loc.LocationProvider;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.weather.NowConditionsRequest;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.utils.IconUtils;
import com.aws.android.utils.TemperatureColorPicker;

import java.util.Date;

public class TemperatureNotificationWorker extends BaseWorker {

    public static final String LOG_TAG = TemperatureNotificationWorker.class.getSimpleName();

    public TemperatureNotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Always reports success, so a run is never retried or marked failed from here. Any failed
     * check simply cancels the notification instead.
     */
    @NonNull
    @Override
    public Result doWork() {

        LogImpl.getLog().debug(LOG_TAG + " doWork()");

        // The location is resolved before any check, so its fallback search and the saving of a
        // new homescreen location happen even on runs that end by hiding the notification.
        Location or = getHomescreenLocation();

        // Short-circuit order means the location check is reached only when both preferences allow
        // the notification.
        if (isUserPreferenceAllowed() && isTncAccepted() && isLocationValid(or)) {
            updateNotificationData(or);
            return Result.success();
        }

        LogImpl.getLog().debug(LOG_TAG + "  doWork hideOngoingNotification");
        hideOngoingNotification(getApplicationContext());

        return Result.success();
    }

    /**
     * An absent tncAccepted key counts as not accepted, so nothing is shown until the flag has
     * been stored as true.
     */
    public final boolean isTncAccepted() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("tncAccepted", false);

    }

    public final boolean isLocationValid(Location or) {
        return or != null && or.isLatLonValid();
    }

    /**
     * A missing preference defaults to true, so the notification is on until the user turns it
     * off. It is checked again in updateOngoingNotification, so a change made while conditions are
     * being fetched still stops the post.
     */
    public final boolean isUserPreferenceAllowed() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sp.getBoolean(getApplicationContext().getString(R.string.prefs_show_tnc), true);
    }

    /**
     * Resolves the location to display through a fallback chain: the stored homescreen location,
     * then my location when its enabled state is 0, then the current location. A fallback that is
     * found is saved as the homescreen location. If the result carries the fixed id string and the
     * device location provider is off, the first saved location with a different id replaces it
     * and is saved. If none exists, the result is null.
     */
    public final Location getHomescreenLocation() {

        Location or = null;
        try {
            // get the place manager's home location
            or = LocationManager.getInstance().getHomescreenLocation();

            // if there is no location, see if GPS is enabled
            if (or == null) {
                // if location provider is enabled, try grab WBLoc
                if (LocationManager.getInstance().getMyLocationEnabledState() == 0) {
                    // Taken only when getMyLocationEnabledState returns 0. Any other state goes
                    // straight to the current location.
                    or = LocationManager.getInstance().getMyLocation();
                }

                if (or == null) {
                    or = LocationManager.getInstance().getCurrentLocation();
                }

                // A fallback is saved only when one was found. A null result leaves the stored
                // homescreen location unchanged.
                if (or != null) {
                    LocationManager.getInstance().saveHomescreenLocation(or.getId());
                }
            }

            // if the home location is my location but the location provider is disabled,
            // switch to a saved location
            if (("00000000-1111-0000-1111-000000000000").equals(or != null ? or.getId() : "")) {
                // The provider state is queried only when the resolved id matches the fixed id
                // string.
                boolean locationProviderEnabled = LocationProvider.isLocationProviderEnabled(getApplicationContext());
                if (!locationProviderEnabled) {
                    // find the first saved location that is not my location; without one there is no location
                    or = null;
                    // Saved locations are scanned in list order, so the first entry with a
                    // different id wins.
                    for (Location l : LocationManager.getInstance().getSavedLocationsList()) {
                        if (!("00000000-1111-0000-1111-000000000000").equals(l.getId())) {
                            or = l;
                            LocationManager.getInstance().saveHomescreenLocation(or.getId());
                            break;
                        }
                    }
                    if (LogImpl.getLog().isDebugEnabled()) {
                        LogImpl.getLog().debug(LOG_TAG + " getHomescreenLocation location provider is disabled, switched to " + or);
                    }
                }
            }
        } catch (Exception e) {
            // An exception from any manager call ends the search. The method then returns whatever
            // location had been assigned so far, possibly null.
            e.printStackTrace();
        }
        return or;

    }

    /**
     * Posts a plain text notification under the same id as the conditions notification, so it
     * replaces that notification. Nothing is posted when there are no saved locations.
     */
    public final void showMessageNotification(Location l, String message) {
        if (LocationManager.getInstance() == null)
            return;

        if (LocationManager.getInstance().getNumOfSavedLocations() > 0) {
            if (LogImpl.getLog().isDebugEnabled()) {
                LogImpl.getLog().debug(LOG_TAG + " showMessageNotification");
            }
            // use the NotificationManager to create an in status bar notification
            NotificationManager mNotificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);


            // The tap target is a broadcast to AppReceiver. The location's row id is added only
            // when a location is given.
            Intent notificationIntent = new Intent(getApplicationContext(), AppReceiver.class);
            notificationIntent.setAction("com.aws.action.elite.START_HOME_ACTIVITY_FROM_NOTIFICATION");
            notificationIntent.addCategory("com.aws.action.elite.browse");
            notificationIntent.setData(Uri.parse("launchwb://homefromnotification"));
            //set the caller to Notification
            notificationIntent.putExtra(getApplicationContext().getString(R.string.request_caller_key), "Notification");
            //set the location
            if (l != null) {
                notificationIntent.putExtra(getApplicationContext().getString(R.string.requested_location_key), l.getRowId());
            }

            // The action, data, category and component all match those in
            // updateOngoingNotification, and the request code is the same. Both paths therefore
            // share one PendingIntent, and FLAG_UPDATE_CURRENT overwrites its extras with those of
            // whichever posted last.
            PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), 1234,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            final Notification mNotification;

            mNotification = new NotificationCompat.Builder(getApplicationContext(), getApplicationContext().getString(R.string.wb_notification_channel_id))
                    .setContentTitle("SkyCast")
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.tnc_loading)
                    .setOngoing(true)    // not cancelable
                    .setShowWhen(true)
                    .setGroup("WeatherBug")
                    .setWhen(System.currentTimeMillis())
                    .setOnlyAlertOnce(true)
                    .setPriority(NotificationCompat.PRIORITY_LOW)

                    .build();

            // On Android O and later the channel must exist before notify. Registering an existing
            // channel id again does not create a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(getApplicationContext().getString(R.string.wb_notification_channel_id)
                        , getApplicationContext().getString(R.string.wb_notification_channel_name)
                        , NotificationManager.IMPORTANCE_LOW);

                mNotificationManager.createNotificationChannel(notificationChannel);
            }


            // Id 112233 is the same id that updateOngoingNotification posts under and
            // hideOngoingNotification cancels.
            mNotificationManager.notify(112233, mNotification);
        }
    }

    /**
     * Maps a rounded temperature to a status-bar icon in the color stored in preferences: white,
     * black, or gray for any other value, including the blue default. Values below -40 or above
     * 120 use fixed min or max icons. Other values are looked up by drawable name. getIdentifier
     * returns 0 when no drawable has that name, and updateOngoingNotification then declines to
     * post.
     */
    public final int getTemperatureIconId(int temp) {
        int icn = 0;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String color = sp.getString(getApplicationContext().getString(R.string.prefs_tnc_color), getApplicationContext().getString(R.string.blue));

        // Each nested if chain is fully matched, so every outer else binds to the color test above
        // it.
        if (null != color && color.equals(getApplicationContext().getString(R.string.white)))
            if (temp < -40)
                icn = R.drawable.notification_icon_min_white;
            else if (temp > 120)
                icn = R.drawable.notification_icon_max_white;
            else {
                // A minus sign is swapped for an underscore because resource names cannot contain
                // '-'. For example, -5 in white becomes notification_icon__5_white.
                String iconName = "notification_icon_" + Integer.toString(temp).replace('-', '_') + "_white";
                int imgIcon = getApplicationContext().getResources().getIdentifier(iconName, "drawable", getApplicationContext().getPackageName());
                icn = imgIcon;
            }
        else if (color != null && color.equals(getApplicationContext().getString(R.string.black)))
            if (temp < -40)
                icn = R.drawable.notification_icon_min;
            else if (temp > 120)
                icn = R.drawable.notification_icon_max;
            else {
                // The black set has no suffix, so 72 looks up notification_icon_72.
                String iconName = "notification_icon_" + Integer.toString(temp).replace('-', '_');
                int imgIcon = getApplicationContext().getResources().getIdentifier(iconName, "drawable", getApplicationContext().getPackageName());
                icn = imgIcon;
            }
        else if (temp < -40)
            icn = R.drawable.notification_icon_min_gray;
        else if (temp > 120)
            icn = R.drawable.notification_icon_max_gray;
        else {

            // The gray fallback also covers a null color value.
            String iconName = "notification_icon_" + Integer.toString(temp).replace('-', '_') + "_gray";
            int imgIcon = getApplicationContext().getResources().getIdentifier(iconName, "drawable", getApplicationContext().getPackageName());
            icn = imgIcon;
        }


        return icn;

    }

    /**
     * Convenience method that updates the notification data.
     *
     * @param location the location to show conditions for
     */
    public final void updateNotificationData(Location location) {
        LogImpl.getLog().debug(LOG_TAG + "  updateNotificationData ");

        if (location == null) {
            LogImpl.getLog().error(LOG_TAG + "  updateNotificationData location is null");
            return;
        }

        // Coordinates of exactly (0, 0) are treated as unresolved. A message is posted only for my
        // location. Otherwise nothing is posted or cancelled, so any previous notification stays
        // up.
        if (location.getCenterLatitude() == 0 && location.getCenterLongitude() == 0) {
            // if my location

            if (LocationManager.getInstance().isMyLocation(location)) {
                String messageToShow = getApplicationContext().getString(R.string.tnc_message_no_gps_location);
                LogImpl.getLog().debug(LOG_TAG + "  updateNotificationData " + messageToShow);
                showMessageNotification(location, messageToShow);
            }
            LogImpl.getLog().debug(LOG_TAG + "  stopping ");

        } else {
            LogImpl.getLog().debug(LOG_TAG + "  updateNotificationData  Queuing Request calls:" + location.getCenterLatitude() + " " + location.getCenterLongitude());

            // execute is called directly on the worker thread with the data manager's command and
            // cache, and the result is read back right after through getConditions.
            NowConditionsRequest urlRequestCondition = new NowConditionsRequest(null, location);

            try {

                urlRequestCondition.execute(DataManager.getInstance().getCommand(),
                        DataManager.getInstance().getCache());
                NowConditions conditions = urlRequestCondition.getConditions();
                if (conditions != null) {

                    // Rounds to the nearest whole degree, so 71.6 becomes 72, before choosing the
                    // status-bar icon.
                    int temp = (int) Math.round(conditions.temperature);
                    int tempIconId = getTemperatureIconId(temp);

                    String imageName = String.valueOf(conditions.iconCode);

                    LogImpl.getLog().debug(LOG_TAG + "  Now Conditions Image " + imageName);

                    if (imageName == null || imageName.equals(""))
                        return;

                    // The condition code string selects a white condition icon. A lookup result of
                    // 0 is rejected later in updateOngoingNotification.
                    int liveIcon = IconUtils.getWhiteConditionIconId(getApplicationContext(), imageName);

                    // Joins the localized high and low labels, each followed by its formatted
                    // degrees, with " | " between them.
                    String hilo = getApplicationContext().getString(R.string.cc_high) + " " + WBUtils.formatDegrees(conditions.highTemperature) + " | " + getApplicationContext().getString(R.string.cc_low) + " " + WBUtils.formatDegrees(conditions.lowTemperature);

                    updateOngoingNotification(location, liveIcon, conditions.temperature, hilo, tempIconId);
                } else {
                    LogImpl.getLog().debug(LOG_TAG + "  updateNotificationData nowConditions is null ");
                }
            } catch (Exception e) {
                // Request or parsing failures are only logged. The existing notification is left
                // as it was.
                LogImpl.getLog().debug(LOG_TAG + "  updateNotificationData " + e.getMessage());
            }
        }
    }

    /**
     * Applies F = 9C/5 + 32 and rounds, so 20 gives 68 and -40 gives -40. A null argument throws
     * on unboxing.
     */
    public final int celsiusToFahrenheit(Float tc) {
        Float t;

        t = (Float) ((9 * tc) / 5 + 32);

        return Math.round(t);
    }

    /**
     * Static, so callers can cancel the notification with only a Context. It removes whichever
     * notification is posted under id 112233.
     */
    public static void hideOngoingNotification(Context context) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug(LOG_TAG + "  hideOngoingNotification");
        }

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nm = (NotificationManager) context.getSystemService(ns);
        nm.cancel(112233);
    }

    /**
     * Builds the expanded conditions notification from already fetched values and posts it under
     * id 112233. The post is skipped when the preference is off or either icon id is 0, which
     * leaves the previous notification unchanged.
     */
    public final void updateOngoingNotification(Location location,
                                                int liveIcon, double temp, String hilo, int tempIcon) {
        LogImpl.getLog().debug(LOG_TAG + "  updateOngoingNotification start ");

        if (!isUserPreferenceAllowed()) {
            LogImpl.getLog().debug(LOG_TAG + "  updateOngoingNotification isUserPreferenceAllowed false");
            return;
        }

        if (liveIcon == 0 || tempIcon == 0) {
            LogImpl.getLog().debug(LOG_TAG + "  updateOngoingNotification liveIcon " + liveIcon + " tempIcon " + tempIcon);
            return;
        }

        Intent notificationIntent = new Intent(getApplicationContext(), AppReceiver.class);
        notificationIntent.setAction("com.aws.action.elite.START_HOME_ACTIVITY_FROM_NOTIFICATION");
        notificationIntent.addCategory("com.aws.action.elite.browse");
        notificationIntent.setData(Uri.parse("launchwb://homefromnotification"));
        //set the caller to Notification
        notificationIntent.putExtra(getApplicationContext().getString(R.string.request_caller_key), "Notification");
        notificationIntent.putExtra("wb_notification_type", "Current Conditions");


        // The name stays empty when no location is given. My location uses toString and any other
        // location uses its user-set name.
        String mloc_name = "";
        if (location != null) {
            //set the location
            notificationIntent.putExtra(getApplicationContext().getString(R.string.requested_location_key), location.getRowId());
            //set the Location Name

            if (LocationManager.getInstance().isMyLocation(location))
                mloc_name = location.toString();
            else
                mloc_name = location.getUsername();
        }

        // Shares the PendingIntent with showMessageNotification, so its extras replace the ones
        // set there.
        PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), 1234,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The time format follows the device's 12- or 24-hour setting.
        java.text.DateFormat sdf = DateFormat.getTimeFormat(getApplicationContext());
        Date mdate = new Date();
        String mtime = sdf.format(mdate);


        RemoteViews rv = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_expanded_layout);

        // The value 1000 reaches the color picker only if reading the unit preference throws.
        int temperature = 1000;
        try {
            PreferencesManager preferencesManager = PreferencesManager.getInstance();
            String temperatureUnit = preferencesManager.getTemperatureUnit();

            // The color picker is given a Fahrenheit value. A Celsius reading is converted, so 20
            // becomes 68, and any other unit is only rounded.
            if (temperatureUnit.equalsIgnoreCase(getApplicationContext().getString(R.string.temperature_unit_celsius))) {
                temperature = celsiusToFahrenheit((float) temp);
            } else {
                temperature = (int) Math.round(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TemperatureColorPicker colorPicker = new TemperatureColorPicker(getApplicationContext(), temperature);
        int mTempColor = colorPicker.getTemperatureColor();
        // The displayed text uses the unconverted temp, so it stays in the user's unit.
        String mTemperature = WBUtils.formatDegrees(temp);
        //set the data for the expanded notification layout
        rv.setTextViewText(R.id.NotificationLocationName, mloc_name);
        rv.setImageViewResource(R.id.NotificationForecastImageView, liveIcon);
        // The background color is applied by naming the view's setBackgroundColor method for
        // RemoteViews to invoke.
        rv.setInt(R.id.condIconLayout, "setBackgroundColor", mTempColor);
        rv.setTextViewText(R.id.NotificationTemperature, mTemperature);
        rv.setTextViewText(R.id.NotificationTimeStamp, mtime);
        rv.setTextViewText(R.id.NotificationHiLo, hilo);
        // use the NotificationManager to create an in status bar notification
        NotificationManager mNotificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(getApplicationContext().getString(R.string.wb_notification_channel_id)
                    , getApplicationContext().getString(R.string.wb_notification_channel_name)
                    , NotificationManager.IMPORTANCE_LOW);

            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // The custom RemoteViews replaces the standard content. The small icon is the temperature
        // icon, so the reading shows in the status bar.
        Notification mNotification = new NotificationCompat.Builder(getApplicationContext(), getApplicationContext().getString(R.string.wb_notification_channel_id))
                .setTicker(mloc_name)
                .setContent(rv)
                .setContentIntent(contentIntent)
                .setSmallIcon(tempIcon)
                .setOngoing(true)    // not cancelable
                .setShowWhen(true)
                .setGroup("WeatherBug")
                .setWhen(System.currentTimeMillis())
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();

        mNotificationManager.notify(112233, mNotification);


    }

}
