/*
 * Keeps a foreground notification that shows the current temperature for one chosen location. Each
 * start posts a placeholder notification right away. Then, if the show preference is on and
 * tncAccepted is set, a background Single picks the location and runs a live-conditions request
 * and a ten-day forecast request. It redraws the notification as a custom view with a condition
 * icon, a per-degree status-bar icon, a background color, the time and a high/low line. Every post
 * reuses TEMPERATURE_NOTIFICATION_ID, so each one replaces the last in place. A failed check stops
 * the service, and onDestroy unsubscribes the pending background work.
 */
package com.aws.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.aws.android.app.AppReceiver;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.forecast.Forecast;
import com.aws.android.lib.data.forecast.ForecastPeriod;
import com.aws.android.lib.data.live.Live;
import com.aws.android.lib.debug.DebugHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.loc.LocationProvider;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.request.weather.LiveConditionsPulseDataRequest;
import com.aws.android.lib.request.weather.TenDayForecastDataRequest;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.utils.HiLowData;
import com.aws.android.utils.HiLowUtil;
import com.aws.android.utils.IconUtils;
import com.aws.android.utils.TemperatureColorPicker;

import java.util.Date;
import java.util.Locale;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TemperatureNotificationService extends Service
{
    private static final String TAG = TemperatureNotificationService.class.getSimpleName();
    /**
     * One id is shared by startForeground and every notify call, so placeholder, message and
     * temperature notifications overwrite one another instead of stacking.
     */
    private static final int TEMPERATURE_NOTIFICATION_ID = 112233;
    /**
     * Held so onDestroy can unsubscribe, which stops the main-thread subscriber from receiving a
     * result after the service is gone.
     */
    private Subscription subscription;
    private SingleSubscriber<Void> singleSubscriber;
    private static final String SPACE = " ";
    private static final String HIGH_LOW_SEPARATOR = "|";
    /**
     * Inclusive bounds for the per-degree icon lookup in getTemperatureIcon; values outside them
     * use the fixed min or max drawables.
     */
    private static final int MAX_TEMP = 120;
    private static final int MIN_TEMP = -40;


    /**
     * Uses startForegroundService, so the service must call startForeground soon after it starts;
     * onStartCommand does that before any other work.
     */
    public static void startService(Context context)
    {
        Intent startIntent = new Intent(context, TemperatureNotificationService.class);
        ContextCompat.startForegroundService(context,startIntent);
    }

    /**
     * The running service gets onDestroy, which cancels any pending update.
     */
    public static void stopService(Context context)
    {
        Intent stopIntent = new Intent(context, TemperatureNotificationService.class);
        context.stopService(stopIntent);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        LogImpl.getLog().d(TAG + " onCreate ");
    }

    @Override
    public void onDestroy()
    {
        // The try guards only the unsubscribe; a failure there is printed and destruction
        // continues.
        super.onDestroy();
        try
        {
            if(subscription != null)
            {
                subscription.unsubscribe();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        LogImpl.getLog().d(TAG + " onStartCommand ");

        // startForeground is called before the preference checks so the required foreground
        // notification exists even when the service stops itself at once.
        Notification notification = getNotification(null,"Fetching Temperature");
        startForeground(TEMPERATURE_NOTIFICATION_ID,notification);

        // Absent preferences fall back to true for the show setting and false for tncAccepted, so
        // a user who never accepted is stopped here.
        if(!isUserPreferenceAllowed() || !isUserAcceptedTandC())
        {
            stopSelf();
        }
        else
        {
            updateNotification();
        }

        // START_NOT_STICKY keeps the system from recreating the service after it is killed; a new
        // start has to come from startService.
        return START_NOT_STICKY;
    }

    /**
     * Overwrites the subscription field, so a second start replaces the reference and only the
     * newest work is unsubscribed in onDestroy.
     */
    private void updateNotification()
    {
        // The callable runs on the io scheduler because updateData makes network-style request
        // calls and reads their results right after each execute returns. The result is delivered
        // on the main thread to a subscriber that only logs.
        subscription = Single.fromCallable(()-> updateDataIfAllowed())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(singleSubscriber = getSubscriber());
    }

    /**
     * Re-checks both preferences on the worker thread because they may have changed since
     * onStartCommand. It also requires a location with valid lat/lon. Returns null only because a
     * Callable must yield a value.
     */
    private Void updateDataIfAllowed() throws Exception
    {
        Location homescreenLocation =  getHomeScreenLocation();
        if(isUserPreferenceAllowed() && isUserAcceptedTandC() && isLocationValid(homescreenLocation))
        {
            updateData(homescreenLocation);
        }
        else
        {
            // Stopping from the worker thread goes through the application context, which ends the
            // service and triggers onDestroy.
            stopService(getApplicationContext());
        }
        return null;
    }

    /**
     * Fallback order: the stored home-screen location, then my location when
     * getMyLocationEnabledState returns 0, then the saved location at index 0. Whichever is found
     * is stored as the home screen. An exception is printed and the method returns whatever was
     * assigned before it, possibly null.
     */
    private Location getHomeScreenLocation()
    {
        Location homescreenLocation = null;
        try
        {
            homescreenLocation = LocationManager.getInstance().getHomescreenLocation();
            if (homescreenLocation == null)
            {
                if (LocationManager.getInstance().getMyLocationEnabledState() == 0)
                {
                    homescreenLocation = LocationManager.getInstance().getMyLocation();
                }
                if (homescreenLocation == null)
                {
                    homescreenLocation = LocationManager.getInstance().getLocationByIndex(0);
                }
                if (homescreenLocation != null)
                {
                    LocationManager.getInstance().saveHomescreenLocation(homescreenLocation.getId());
                }
            }
            // When the chosen location has this fixed id and the location provider is off, it is
            // replaced by the first saved location with a different id. That location is also
            // saved as the home screen. If no other location exists the result becomes null.
            if (homescreenLocation != null && "00000000-1111-0000-1111-000000000000".equals(homescreenLocation.getId()) && !LocationProvider.isEnabled(this))
            {
                // my location is unavailable, switch to the first other saved location (none if there is no other)
                homescreenLocation = null;
                for (Location location : LocationManager.getInstance().getSavedLocationsArray())
                {
                    if (!"00000000-1111-0000-1111-000000000000".equals(location.getId()))
                    {
                        homescreenLocation = location;
                        LocationManager.getInstance().saveHomescreenLocation(location.getId());
                        break;
                    }
                }
                if (LogImpl.getLog().isDebugEnabled())
                {
                    LogImpl.getLog().d(TAG + " getHomescreenLocation location provider is disabled, switched to " + homescreenLocation);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return homescreenLocation;
    }

    /**
     * Builds only the placeholder text notification shown while data is fetched. The location
     * argument is not read; the text is the given string.
     */
    private Notification getNotification(Location location,String temperatureNumber)
    {
        PendingIntent contentIntent = null;

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String notificationString = temperatureNumber;


        // Channels exist only from API 26. Creating one that already exists does not add a
        // duplicate, so this runs before each post.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.wb_notification_channel_id), getResources().getString(R.string.wb_notification_channel_name), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        {
            Intent intent = new Intent(getApplicationContext(), AppReceiver.class);
            intent.setAction("com.aws.action.elite.START_HOME_ACTIVITY_FROM_NOTIFICATION");
            intent.addCategory("com.aws.action.elite.browse");
            intent.setData(Uri.parse("launchwb://homefromnotification"));
            intent.putExtra(getString(R.string.request_caller_key), "Notification");
            // Request code 1234 with the same action, data, category and component is shared with
            // the other two builders. Extras do not count when Android matches PendingIntents, so
            // FLAG_UPDATE_CURRENT makes the latest builder's extras apply to all of them.
            contentIntent = PendingIntent.getBroadcast(this, 1234, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Notification notificationBuilder = new NotificationCompat.Builder(this,getResources().getString(R.string.wb_notification_channel_id))
                .setContentTitle("WeatherBug")
                .setContentText(notificationString)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_brand_statusbar)
                .setShowWhen(true)
                .setGroup("WeatherBug")
                .setWhen(System.currentTimeMillis())
                .setOnlyAlertOnce(true)
                .setPriority(Notification.PRIORITY_LOW)
                .build();

        return notificationBuilder;
    }

    /**
     * Both callbacks only log at debug level. A failure in the background callable is not surfaced
     * or retried.
     */
    private SingleSubscriber<Void> getSubscriber()
    {
        return new SingleSubscriber<Void>()
        {
            @Override
            public void onError(Throwable throwable)
            {
                if (LogImpl.getLog().isDebugEnabled())
                {
                    LogImpl.getLog().d(TAG + " - " + "onError");
                }
            }

            @Override
            public void onSuccess(Void v)
            {
                if (LogImpl.getLog().isDebugEnabled())
                {
                    LogImpl.getLog().d(TAG + " - " + "onSuccess");
                }
            }
        };
    }

    //----------------------------------
    // Force Update Notification
    //----------------------------------
    private void updateOngoingNotification(Location location, int conditionsIcon, String strTemperature, String sTemperature, String weekHighLow, int iTemperatureIcon)
    {
        if (LogImpl.getLog().isDebugEnabled())
        {
            LogImpl.getLog().d(TAG + "  updateOngoingNotification " + "start ");
            DebugHelper.writeLog(DataManager.getInstance().getContext(), TAG, "updateOngoingNotification " + location.getCity());
        }

        // keep alive notification status is TNC user status,
        // disabled ==> cancel
        // enabled ==> show
        if (!isUserPreferenceAllowed())
        {
            stopSelf();
            return;
        }

        // getIdentifier and the icon lookup give 0 when no drawable exists. In that case nothing
        // is posted and the placeholder stays.
        if (conditionsIcon != 0 && iTemperatureIcon != 0)
        {
            PendingIntent locationIntent = null;
            String sNotificationLoc = "";

            {
                Intent intent = new Intent(getApplicationContext(), AppReceiver.class);
                intent.setAction("com.aws.action.elite.START_HOME_ACTIVITY_FROM_NOTIFICATION");
                intent.addCategory("com.aws.action.elite.browse");
                intent.setData(Uri.parse("launchwb://homefromnotification"));
                intent.putExtra(getString(R.string.request_caller_key), "Notification");
                intent.putExtra("wb_notification_type", "Current Conditions");
                // The location extra tells the receiver which location to open. The label comes
                // from toString for my location and from getUsername for other saved locations;
                // with a null location the label stays empty.
                if (location != null)
                {
                    intent.putExtra(getString(R.string.requested_location_key), location.getRowId());
                    if (LocationManager.getInstance().isMyLocation(location))
                    {
                        sNotificationLoc = location.toString();
                    }
                    else
                    {
                        sNotificationLoc = location.getUsername();
                    }
                }
                locationIntent = PendingIntent.getBroadcast(this, 1234, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            java.text.DateFormat time = DateFormat.getTimeFormat(this);
            String sTime = time.format(new Date());
            RemoteViews updateView = new RemoteViews(getPackageName(), R.layout.notification_expanded_layout);

            // get temperature and select color
            int iTemp = 1000;
            try
            {
                Float fTemp = Float.valueOf(strTemperature);
                // user unit preference
                if (PreferencesManager.getInstance().getTemperatureUnit().equalsIgnoreCase(getString(R.string.temperature_unit_celsius)))
                {
                    iTemp = getTemperatureInFahrenheit(fTemp);
                }
                else
                {
                    iTemp = Math.round(fTemp);
                }
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }

            // temperature Color
            TemperatureColorPicker temperatureColorPicker = new TemperatureColorPicker(getApplicationContext(), iTemp);
            int iColor = temperatureColorPicker.getTemperatureColor();

            updateView.setTextViewText(R.id.NotificationLocationName, sNotificationLoc);
            updateView.setImageViewResource
                    (R.id.NotificationForecastImageView, conditionsIcon);
            // Colors the background behind the condition icon by calling setBackgroundColor on
            // that view through RemoteViews reflection.
            updateView.setInt(R.id.condIconLayout, "setBackgroundColor",iColor);
            updateView.setTextViewText(R.id.NotificationTemperature, sTemperature);
            updateView.setTextViewText(R.id.NotificationTimeStamp, sTime);
            updateView.setTextViewText(R.id.NotificationHiLo, weekHighLow);

            {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                {
                    NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.wb_notification_channel_id), getResources().getString(R.string.wb_notification_channel_name), NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(channel);
                }

                // setContent supplies the custom RemoteViews layout, and the status-bar small icon
                // is the per-degree temperature drawable chosen earlier.
                Notification builderSticky = new NotificationCompat.Builder(this,getResources().getString(R.string.wb_notification_channel_id)).setTicker(sNotificationLoc).setContent(updateView)
                        .setContentIntent(locationIntent).setSmallIcon(iTemperatureIcon)
                        .setShowWhen(true).setGroup("WeatherBug").setWhen(System.currentTimeMillis())
                        .setOnlyAlertOnce(true).setPriority(Notification.PRIORITY_LOW).build();

                // Same id as the foreground notification, so this replaces the placeholder in
                // place and keeps the service in the foreground.
                notificationManager.notify(TEMPERATURE_NOTIFICATION_ID, builderSticky);
            }
        }
    }

    //----------------------------------
    // Temperature icon
    //----------------------------------
    // -40 : 120 (default: blue)
    private int getTemperatureIcon(int iTemp)
    {
        String iconStr = "";
        int id = 0;

        // user pref: Settings->Color
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored color preference defaults to the blue string. Any value other than white or
        // black, blue included, falls to the gray drawables.
        String strColor = prefs.getString(getString(R.string.prefs_tnc_color), getString(R.string.blue));
        if (strColor != null && strColor.equals(getString(R.string.white)))
        {
            // Below MIN_TEMP or above MAX_TEMP a fixed min or max drawable is used, so per-degree
            // names are only built for -40 through 120.
            if (iTemp < MIN_TEMP)
            {
                id = R.drawable.notification_icon_min_white;
            }
            else if (iTemp > MAX_TEMP)
            {
                id = R.drawable.notification_icon_max_white;
            }
            else
            {
                iconStr = Integer.toString(iTemp);
                iconStr = iconStr.replace('-', '_');
                id = getResources().getIdentifier("notification_icon_" + iconStr + "_white", "drawable", getPackageName());
            }
        }
        else if (strColor != null && strColor.equals(getString(R.string.black)))
        {
            if (iTemp < MIN_TEMP)
            {
                id = R.drawable.notification_icon_min;
            }
            else if (iTemp > MAX_TEMP)
            {
                id = R.drawable.notification_icon_max;
            }
            else
            {
                iconStr = Integer.toString(iTemp);
                iconStr = iconStr.replace('-', '_');
                id = getResources().getIdentifier("notification_icon_" + iconStr, "drawable", getPackageName());
            }
        }
        else    // default is blue
        {
            if (iTemp < MIN_TEMP)
            {
                id = R.drawable.notification_icon_min_gray;
            }
            else if (iTemp > MAX_TEMP)
            {
                id = R.drawable.notification_icon_max_gray;
            }
            else
            {
                iconStr = Integer.toString(iTemp);
                iconStr = iconStr.replace('-', '_');
                id = getResources().getIdentifier("notification_icon_" + iconStr + "_gray", "drawable", getPackageName());
            }
        }
        return id;
    }

    //----------------------------------
    // Convert C => F
    //----------------------------------
    // C => F
    private int getTemperatureInFahrenheit(Float fTemp)
    {
        float fConverted = (fTemp * 9 / 5) + 32;
        return Math.round(fConverted);
    }

    //----------------------------------
    // location check
    //----------------------------------
    private boolean isLocationValid(Location homescreen)
    {
        // A null location is invalid. Otherwise the result is isLatLonValid, whose rules live on
        // Location.
        if (homescreen != null && homescreen.isLatLonValid())
        {
            return true;
        }
        return false;
    }

    //----------------------------------
    // TNC accepted
    //----------------------------------
    private boolean isUserAcceptedTandC()
    {
        // Reads the tncAccepted key from default shared preferences; a missing key counts as not
        // accepted.
        if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("tncAccepted", false))
        {
            return true;
        }
        return false;
    }

    //----------------------------------
    // Setting: switch off / on
    //----------------------------------
    private boolean isUserPreferenceAllowed()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so the notification counts as enabled until the user turns the setting
        // off.
        return prefs.getBoolean(getString(R.string.prefs_show_tnc), true);

    }

    //----------------------------------
    // Message notification
    //----------------------------------
    private void showMessageNotification(Location location, String message)
    {
        int number = 0;

        if (LocationManager.getInstance() != null)
        {
            number = LocationManager.getInstance().getNumOfSavedLocations();
        }
        if (number <= 0)
        {
            return;
        }

        if (LogImpl.getLog().isDebugEnabled())
        {
            LogImpl.getLog().d(TAG + " showMessageNotification");
        }

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification builderSticky = null;
        PendingIntent intentActivity = null;

        Intent intent = new Intent(getApplicationContext(), AppReceiver.class);
        intent.setAction("com.aws.action.elite.START_HOME_ACTIVITY_FROM_NOTIFICATION");
        intent.addCategory("com.aws.action.elite.browse");
        intent.setData(Uri.parse("launchwb://homefromnotification"));
        intent.putExtra(
                getString(R.string.request_caller_key), "Notification");
        if (location != null)
        {
            intent.putExtra(
                    getString(R.string.requested_location_key), location.getRowId());
        }
        // Same request code and intent shape as the other builders, so the requested-location
        // extra set here replaces the one in the shared PendingIntent.
        intentActivity = PendingIntent.getBroadcast(this, 1234, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builderSticky = new NotificationCompat.Builder(this,getResources().getString(R.string.wb_notification_channel_id)).setContentTitle("WeatherBug").setContentText(message)
                .setContentIntent(intentActivity).setSmallIcon(R.drawable.tnc_loading)
                .setShowWhen(true).setGroup("WeatherBug").setWhen(System.currentTimeMillis())
                .setOnlyAlertOnce(true).setPriority(Notification.PRIORITY_LOW).build();

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.wb_notification_channel_id), getResources().getString(R.string.wb_notification_channel_name), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(TEMPERATURE_NOTIFICATION_ID, builderSticky);
    }

    //*****************************
    //
    // Handle Weather Data
    //
    //*****************************
    private void updateData(Location homescreenLocation)
    {
        if (LogImpl.getLog().isDebugEnabled())
        {
            LogImpl.getLog().d(TAG + "  updateData ");
        }
        if (homescreenLocation == null)
        {
            LogImpl.getLog().error(TAG + "  STOPPING null homescreenLocation! ");
            return;
        }
        else if (homescreenLocation.getCenterLatitude() == 0 &&
                homescreenLocation.getCenterLongitude() == 0)
        {
            // only my location gets a message about missing GPS data
            if (LocationManager.getInstance().isMyLocation(homescreenLocation))
            {
                String Msg = getString(R.string.tnc_message_no_gps_location);
                showMessageNotification(homescreenLocation, Msg);
            }

            LogImpl.getLog().d(TAG + "  stopping ");
        }
        else
        {
            if (LogImpl.getLog().isDebugEnabled())
            {
                LogImpl.getLog().d(TAG + "  updateData  Queuing Request calls:" +
                        homescreenLocation.getCenterLatitude() + " ");
            }
            LiveConditionsPulseDataRequest liveConditionsDataRequest = new LiveConditionsPulseDataRequest(null, homescreenLocation);
            try
            {
                // Each request is wrapped on its own so a failure in the live request still lets
                // the forecast request run. A failed request may still leave its result unset, and
                // the lines after this check it before reading it.
                setUnits(liveConditionsDataRequest);
                liveConditionsDataRequest.execute(DataManager.getInstance().getCommand(), DataManager.getInstance().getCache());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // for HiLo
            TenDayForecastDataRequest dailyConditionsDataRequest = new TenDayForecastDataRequest(null, homescreenLocation);
            try
            {
                setUnits(dailyConditionsDataRequest);
                dailyConditionsDataRequest.execute(DataManager.getInstance().getCommand(), DataManager.getInstance().getCache());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // temp
            Live live = liveConditionsDataRequest.getLive();
            // Without live data nothing is redrawn, so the placeholder or the previous temperature
            // notification stays.
            if (live == null)
            {
                LogImpl.getLog().error(TAG + "  no live conditions data ");
                return;
            }
            // convertTemperature is applied before rounding, so the icon number matches the
            // displayed unit. For example, 71.6 rounds to 72 and selects the icon for 72.
            int curTemp = (int) Math.round(WBUtils.convertTemperature(live.getTemp()));
            int iTemperatureIcon = getTemperatureIcon(curTemp);

            // str temp
            String sTemperature = WBUtils.formatTemperature(live.getTemp(),false);
            // Kept as the unformatted converted number so updateOngoingNotification can parse it
            // back for the color choice.
            String strTemperature = String.valueOf(WBUtils.convertTemperature(live.getTemp()));
            String conditionsStr = live.getConditionsImageString();
            if (LogImpl.getLog().isDebugEnabled())
            {
                LogImpl.getLog().d(TAG + "  Live Conditions Image " + conditionsStr);
            }
            // An empty or null condition code skips the redraw entirely, because no condition icon
            // can be resolved.
            if (conditionsStr != null && "".equals(conditionsStr) == false)
            {
                int id = IconUtils.getConditionIconIdForCode(getApplicationContext(), conditionsStr, false);
                Forecast forecast = dailyConditionsDataRequest.getForecast();
                try
                {
                    String weekHighLow = setForecastData(live, forecast);
                    // TextUtils.isEmpty catches both results of setForecastData that carry no
                    // high/low: null when live or forecast is missing, and the empty string when
                    // there are no periods.
                    if(TextUtils.isEmpty(weekHighLow))
                        return;
                    updateOngoingNotification(homescreenLocation, id, strTemperature, sTemperature, weekHighLow, iTemperatureIcon);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    //----------------------------------
    // Get forecast data
    //----------------------------------

    private String setForecastData(Live live, Forecast forecast)
    {
        String weekHighLow = "";
        ForecastPeriod[] periods = null;
        // get forecast data periods
        if (forecast != null && live != null)
        {
            periods = forecast.getForecastPeriods();
            if (periods == null)
            {
                return weekHighLow;
            }
        }
        else
        {
            return null;
        }
        if (periods != null && periods.length > 0)
        {
            HiLowData hiLowData = HiLowUtil.computeHiLow(forecast, live);
            double high = hiLowData.getHigh();
            double low = hiLowData.getLow();
            String highText;
            String lowText;
            // Integer.MIN_VALUE from HiLowUtil marks a missing value; the double comparison works
            // because that int converts to double exactly.
            if (high == Integer.MIN_VALUE)
            {
                highText = getString(R.string.no_data);
            }
            else
            {
                highText = WBUtils.formatTemperature(high, false);
            }
            if (low == Integer.MIN_VALUE)
            {
                lowText = getString(R.string.no_data);
            }
            else
            {
                lowText = WBUtils.formatTemperature(low, false);
            }
            weekHighLow = getString(R.string.cc_high) + SPACE + highText + SPACE + HIGH_LOW_SEPARATOR + SPACE + getString(R.string.cc_low) + SPACE + lowText;
        }
        return weekHighLow;
    }

    //----------------------------------
    // Units
    //----------------------------------
    private void setUnits(WeatherRequest request)
    {
        if (PreferencesManager.getInstance() != null)
        {
            // pass the system language and country only when the language matches the app's locale language
            String systemLanguage;
            String countryCode;
            Locale systemLocale = getApplicationContext().getResources().getConfiguration().locale;
            systemLanguage = systemLocale.getLanguage();
            countryCode = systemLocale.getCountry();
            // The weather requests send no language or country: nothing is set on the request.
        }
    }
}
