/*
 * Keeps an ongoing notification showing the current temperature, condition icon and high/low for
 * the home location, or removes it when it may not be shown. scheduleJob starts the work, either
 * through the WorkerManager or as a one-off JobScheduler job. onStartJob runs performUpdate on an
 * IO thread: it picks a location, checks the preferences, then fetches live conditions and the
 * ten-day forecast in updateData. updateOngoingNotification then builds a RemoteViews layout and
 * posts it under ONGOING_NOTIFICATION_ID. Posting and hiding both use that one id, so each update
 * replaces the previous notification.
 */
package com.aws.android.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.aws.android.app.AppReceiver;
import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.preferences.UserPreferenceParams;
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
import com.aws.android.workers.WorkerManager;

import java.util.Date;
import java.util.Locale;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Job service that shows or updates the ongoing temperature notification.
 */
@SuppressLint("SpecifyJobSchedulerIdRange")
public class TemperatureService extends JobService{

    /**
     * Shared by notify in both posting methods and by cancel in hideOngoingNotification, so there
     * is at most one such notification and a message notification and a temperature notification
     * replace each other.
     */
    public static final int ONGOING_NOTIFICATION_ID = 112233;

    private static final String HIGH_LOW_SEPARATOR = "|";
    private static final String TAG = TemperatureService.class.getSimpleName();

    /**
     * Inclusive bounds of the per-degree icon set; values outside them use the min or max
     * drawables in getTemperatureIcon.
     */
    private static final int MIN_TEMP = -40;
    private static final int MAX_TEMP = 120;
    private static final String SPACE = " " ;

    /**
     * Held so onStopJob can unsubscribe from the update started in onStartJob.
     */
    public Subscription subscription;

    /**
     * Always returns true, even when it hides the notification or an exception is caught and
     * logged, so the subscriber in onStartJob always reaches onSuccess for failures inside this
     * method.
     */
    private Boolean performUpdate() {
       Location defaultLocation = null;
       try {
           defaultLocation =  getHomescreenLocation();
           // All four checks must pass to fetch data; if any one fails, the existing notification
           // is cancelled rather than left stale.
           if(isUserPreferenceAllowed() && isUserAcceptedTandC()
                   && isLocationValid(defaultLocation) && !isOnGoingNotificationBlocked()) {
               updateData(defaultLocation);
           } else {
               TemperatureService.hideOngoingNotification(getApplicationContext());
           }
       } catch (Exception e) {
           LogImpl.getInstance().debug(TAG + " - onStartJob Exception " + e.getMessage());
       }

       return true;
   }

    /**
     * Uses the saved current location; if none, it takes the my-location entry when its enabled
     * state is 0, else the first saved location, and stores the chosen id as current. Any
     * exception is printed and the location found so far, possibly null, is returned.
     */
    private Location getHomescreenLocation() {
        Location location = null;
        try {
            location = LocationManager.getInstance().getCurrentLocation();

            if (location == null) {
                // Only the state value 0 lets the my-location entry be used here; otherwise the
                // first saved location is tried.
                if(LocationManager.getInstance().getMyLocationEnabledState() == 0){
                    location = LocationManager.getInstance().getMyLocation();
                }

                if(location == null){
                    location = LocationManager.getInstance().getLocationByIndex(0);
                }

                // Persisting the id means later runs take the first branch and skip this fallback.
                if(location != null){
                    LocationManager.getInstance().saveCurrentLocationId(location.getId());
                }
            }

            //check if gps location provider is disabled
            if(location != null && "00000000-1111-0000-1111-000000000000".equals(location.getId()) &&
                    !LocationProvider.isEnabled(this)){
                // no location is used unless a non-gps one is found
                location = null;

                // Replaces the location that has the fixed id with the first saved one whose id
                // differs; if every saved location has that id, location stays null and
                // performUpdate hides the notification.
                for (Location locationLabel : LocationManager.getInstance().getSavedLocationsArray()){
                    if(!"00000000-1111-0000-1111-000000000000".equals(locationLabel.getId())){
                        location = locationLabel;
                        LocationManager.getInstance().saveCurrentLocationId(locationLabel.getId());
                        break;
                    }
                }

                if(LogImpl.getInstance().isDebugEnabled()) {
                    LogImpl.getInstance().debug(TAG + " getHomescreenLocation location provider is disabled, switched to " + location);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
       return location;
    }


    /**
     * Chooses the status-bar icon from the prefs_tnc_color preference: white, black, or gray for
     * any other value, including the blue default. Inside MIN_TEMP..MAX_TEMP the drawable is
     * looked up by name, so one image per whole degree must exist.
     */
    private int getTemperatureIcon(int temperatureValue){
        int resourceID;
        //check shared preference to see if it's gonna be white or gray or black
        String iconTncColor = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.prefs_tnc_color),
                getString(R.string.blue));

        if(iconTncColor != null && iconTncColor.equals( getString(R.string.white))){
            if(temperatureValue < MIN_TEMP){
                resourceID = R.drawable.notification_icon_min_white;
            }else if (temperatureValue > MAX_TEMP){
                resourceID = R.drawable.notification_icon_max_white;
            }else {
                int value = temperatureValue;
                String fileWithoutextension = Integer.toString(value);
                // A minus sign is not allowed in resource names, so -5 becomes "_5", giving
                // "notification_icon__5_white".
                fileWithoutextension = fileWithoutextension.replace('-', '_');
                String fileName = "notification_icon_" + fileWithoutextension + "_white";
                Resources resources = getResources();
                // getIdentifier returns 0 when no drawable has that name;
                // updateOngoingNotification then skips posting.
                resourceID = resources.getIdentifier(fileName,
                        "drawable", getPackageName());
            }
        }else if(iconTncColor != null && iconTncColor.equals( getString(R.string.black))){
            if(temperatureValue < MIN_TEMP){
                resourceID = R.drawable.notification_icon_min;
            }else if (temperatureValue > MAX_TEMP){
                resourceID = R.drawable.notification_icon_max;
            }else {
                int value = temperatureValue;
                String fileWithoutextension = Integer.toString(value);
                fileWithoutextension = fileWithoutextension.replace('-', '_');
                String fileName = "notification_icon_" + fileWithoutextension;
                Resources resources = getResources();
                resourceID = resources.getIdentifier(fileName,
                        "drawable", getPackageName());
            }
        }else{
            // The fallback branch for every colour preference other than white and black, with
            // gray drawables.
            if(temperatureValue < MIN_TEMP){
                resourceID = R.drawable.notification_icon_min_gray;
            }else if (temperatureValue > MAX_TEMP){
                resourceID = R.drawable.notification_icon_max_gray;
            }else {
                int value = temperatureValue;
                String fileWithoutextension = Integer.toString(value);
                fileWithoutextension = fileWithoutextension.replace('-', '_');
                String fileName = "notification_icon_" + fileWithoutextension + "_gray";
                Resources resources = getResources();
                resourceID = resources.getIdentifier(fileName,
                        "drawable", getPackageName());
            }
        }

        return resourceID;
    }

    /**
     * Converts Celsius to whole Fahrenheit, rounding half up: 20 gives 68, 21 gives 69.8 and thus
     * 70, and -40 stays -40.
     */
    private int getTemperatureInFahrenheit(Float temperature){
        float temperatureInFahrenheit = temperature * 9 / 5 +32;

        return Math.round(temperatureInFahrenheit);
    }

    /**
     * Static so performUpdate and outside callers can clear the notification by its shared id
     * without a running job.
     */
    public static void hideOngoingNotification(Context context){
        if(LogImpl.getInstance().isDebugEnabled()) {
            LogImpl.getInstance().debug(TAG + "  hideOngoingNotification");
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(ONGOING_NOTIFICATION_ID);
    }

    private boolean isLocationValid(Location location){
        if(location != null && location.isLatLonValid()){
            return true;
        }
       return false;
    }

    /**
     * Blocked only when the preference restricts the notification and the device is also a
     * restricted one; either alone does not block it.
     */
    private boolean isOnGoingNotificationBlocked(){
        return (PreferencesManager.getInstance().isOngoingNotificationRestricted() && DeviceInfo.isRestrictedDevice());
    }

    /**
     * Reads the "tncAccepted" flag; it is false until stored, so nothing is fetched before it is
     * set.
     */
    private boolean isUserAcceptedTandC(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        return sharedPreferences.getBoolean("tncAccepted",false);
    }

    /**
     * Unlike the acceptance flag, this preference defaults to true, so the notification is allowed
     * until the user turns it off.
     */
    private boolean isUserPreferenceAllowed(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getBoolean(getString(R.string.prefs_show_tnc), true);
    }

   /**
    * Does nothing unless the notification is enabled in UserPreferenceParams; then it uses the
    * WorkerManager where supported and a JobScheduler job otherwise.
    */
   public static void scheduleJob(Context context) {
       if(UserPreferenceParams.getInstance().isTncEnabled(context)){
           if(DeviceInfo.isWorkManagerSupported()) {
               WorkerManager workerManager = WorkerManager.getInstance(context);
               workerManager.enqueueTemperatureNotification();
           } else {
               ComponentName serviceName = new ComponentName(context, TemperatureService.class);
               // The fixed job id means scheduling again replaces a pending job with that id, and
               // an override deadline of 0 lets the job run without waiting for constraints.
               JobInfo jobInfo = new JobInfo.Builder(190001, serviceName)
                       .setOverrideDeadline(0)
                       .build();
               JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
               jobScheduler.schedule(jobInfo);
           }
       }
   }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        // performUpdate runs off the main thread because it makes network requests; the result
        // arrives on the main thread, where the job is finished.
        subscription = Single.fromCallable(() -> performUpdate())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Boolean>() {

            @Override
            public void onError(Throwable error) {
                if(LogImpl.getInstance().isDebugEnabled()) {
                    LogImpl.getInstance().debug(TAG + " - onError");
                }

                // Both callbacks pass false, so a failed update is not retried by the scheduler;
                // the next scheduleJob call starts a new run.
                jobFinished(params, false);
            }

            @Override
            public void onSuccess(Boolean result) {
                if(LogImpl.getInstance().isDebugEnabled()) {
                    LogImpl.getInstance().debug(TAG + " - onSuccess");
                }

                jobFinished(params, false);
            }

        });

        // True tells JobScheduler the work goes on asynchronously, so the job stays alive until
        // jobFinished is called in a callback.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if(LogImpl.getInstance().isDebugEnabled()) {
            LogImpl.getInstance().debug(TAG + " - onStopJob");
            DebugHelper.log(getApplicationContext(), TAG, "onStopJob");
        }

        try {
            // Unsubscribing stops the callbacks, so jobFinished is not called for a job the system
            // has already stopped.
            if(subscription != null && !subscription.isUnsubscribed()){
                subscription.unsubscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // False asks the scheduler not to reschedule a stopped job.
        return false;
    }

    /**
     * Builds the high/low line from HiLowUtil. It returns null if live or forecast is null and ""
     * if the forecast has no periods; updateData treats both as a reason not to post.
     */
    private String setForecastData(Live live, Forecast forecast) {
        if(forecast == null || live == null){
            return null;
        }

        ForecastPeriod forecastPeriods[] = forecast.getForecastPeriods();

        if (forecastPeriods == null || forecastPeriods.length <= 0){
            return "";
        }

        String hiTemp;
        String loTemp;

        HiLowData hiLowData = HiLowUtil.computeHiLow(forecast, live);
        double hiTempValue = hiLowData.getHigh();
        double loTempValue = hiLowData.getLow();

        // check hi temp and set text
        if (hiTempValue == -2.147483648E9) {
            // Used when the high equals exactly -2.147483648E9; the same test applies to the low
            // below.
            hiTemp = getString(R.string.no_data);
        } else {
            hiTemp = WBUtils.formatTemperature(hiTempValue, false);
        }

        // check lo temp and set text
        if (loTempValue == -2.147483648E9) {
            loTemp = getString(R.string.no_data);
        } else {
            loTemp = WBUtils.formatTemperature(loTempValue, false);
        }

        // With a high of 75 and a low of 60 formatted by WBUtils, the result reads cc_high, "75",
        // "|", cc_low, "60", each separated by one space.
        String hiLow = getString(R.string.cc_high) + SPACE + hiTemp + SPACE + HIGH_LOW_SEPARATOR + SPACE + getString(R.string.cc_low) + SPACE + loTemp;
        return hiLow;
    }

    /**
     * Only when the device language equals the locale_language resource are the language and
     * country codes passed to the request, through its onErrorText and onResponseText methods; for
     * other languages the request is left unchanged.
     */
    private void setUnits(WeatherRequest request){
        if (PreferencesManager.getInstance() != null) {
            Locale current = getApplicationContext().getResources().getConfiguration().locale;
            String myLocale = current.getLanguage();
            String country = current.getCountry();

            if(myLocale.equals(getApplicationContext().getResources().getString(R.string.locale_language))){
                request.onErrorText(myLocale);
                request.onResponseText(country);
            }
        }
    }

    /**
     * Posts a plain text notification, used for the no-GPS message, under the same id as the
     * temperature notification; it posts nothing when there are no saved locations.
     */
    private void showMessageNotification(Location location, String message) {

        if(LocationManager.getInstance() == null || LocationManager.getInstance().getNumOfSavedLocations() <= 0){
            return;
        }

        if(LogImpl.getInstance().isDebugEnabled()) {
            LogImpl.getInstance().debug(TAG + " showMessageNotification");
        }

        final NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        Intent intent = new Intent(getApplicationContext(), AppReceiver.class);
        intent.setAction("com.aws.action.elite.START_HOME_ACTIVITY_FROM_NOTIFICATION");
        intent.addCategory("com.aws.action.elite.browse");
        intent.setData(Uri.parse("launchwb://homefromnotification"));
        intent.putExtra(getString(R.string.request_caller_key), "Notification");

        if (location != null) {
            intent.putExtra(getString(R.string.requested_location_key), location.getRowId());
        }

        // The temperature notification uses the same request code and FLAG_UPDATE_CURRENT, so both
        // share one PendingIntent whose extras are replaced by the latest post.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                1234, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this, this.getResources().getString(R.string.wb_notification_channel_id))
                .setContentTitle("WeatherBug")
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.tnc_loading)
                .setOngoing(true)
                .setShowWhen(true)
                .setGroup("WeatherBug")
                .setWhen(System.currentTimeMillis())
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();

        // Channels exist only from API 26; the channel is created before notify on each post,
        // using the same id and name as updateOngoingNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(this.getResources().getString(R.string.wb_notification_channel_id), this.getResources().getString(R.string.wb_notification_channel_name), NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }

        // Replaces any temperature notification currently shown, because the id is the same.
        mNotificationManager.notify(ONGOING_NOTIFICATION_ID, notification);
    }

    /**
     * Fetches live conditions and the forecast for the location and posts the notification. It
     * returns without posting when coordinates are both zero, live data is missing, the condition
     * image is empty or the high/low text is empty.
     */
    private void updateData(Location location){

        if(LogImpl.getInstance().isDebugEnabled()) {
            LogImpl.getInstance().debug(TAG + "  updateData ");
        }

        if (location == null) {
            LogImpl.getInstance().error(TAG + "  STOPPING null homescreenLocation! ");
            return;
        }

        // Coordinates of exactly 0,0 are treated as no position; the message is shown only for the
        // my-location entry, and saved locations stop silently.
        if(location.getCenterLatitude() == 0.0 && location.getCenterLongitude() == 0){
            //show no gps location message
            if(LocationManager.getInstance().isMyLocation(location)) {
                showMessageNotification(location, this.getString(R.string.tnc_message_no_gps_location));
            }

            LogImpl.getInstance().debug(TAG + "  stopping ");

            return;
        }

        if(LogImpl.getInstance().isDebugEnabled()) {
            LogImpl.getInstance().debug(TAG + "  updateData  Queuing Request calls:" + location.getCenterLatitude() + " ");
        }

        LiveConditionsPulseDataRequest liveConditionsPulseDataRequest =
                new LiveConditionsPulseDataRequest(null, location);
        try {
            setUnits(liveConditionsPulseDataRequest);
            // A failed request is only printed; its result is read right after execute returns, so
            // a failure shows up later as a null live or forecast.
            liveConditionsPulseDataRequest.execute(DataManager.getInstance().getCommand(), DataManager.getInstance().getDataStore().getCache());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setup request
        TenDayForecastDataRequest tenDayForecastDataRequest =
                new TenDayForecastDataRequest(null, location);
        try {
            setUnits(tenDayForecastDataRequest);
            tenDayForecastDataRequest.execute(DataManager.getInstance().getCommand(), DataManager.getInstance().getDataStore().getCache());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String temperature = "";
        String celsiusTemperature = "";
        String hiLow = "";
        int resId;
        int smallIconId;

        // Without live data nothing is posted, leaving the old notification unchanged.
        Live live = liveConditionsPulseDataRequest.getLive();
        if (live == null) {
            return;
        }
        temperature =  WBUtils.formatTemperature(live.getTemp(), false);
        celsiusTemperature = String.valueOf(WBUtils.getTemperatureValue(live.getTemp()));
        // The icon is chosen from the rounded value returned by WBUtils.getTemperatureValue, for
        // example 71.6 gives 72 and the icon for 72.
        smallIconId = getTemperatureIcon((int)Math.round(WBUtils.getTemperatureValue(live.getTemp())));
        String ccImage = live.getConditionsImageString();

        if(LogImpl.getInstance().isDebugEnabled()){
            LogImpl.getInstance().debug(TAG + "  Live Conditions Image " + ccImage);
        }

        // Nothing is posted when there is no condition image code, because the large icon comes
        // from it.
        if(ccImage != null && !ccImage.equals("")){
            resId = IconUtils.getConditionIconIdForCode(getApplicationContext(), ccImage, false);
            Forecast forecast = tenDayForecastDataRequest.getForecast();
            try {
                hiLow = setForecastData(live, forecast);
                // TextUtils.isEmpty covers both the null and the "" returned by setForecastData,
                // so posting stops in both cases.
                if(TextUtils.isEmpty(hiLow)){
                    return;
                }

                updateOngoingNotification(location, resId, celsiusTemperature, temperature, hiLow, smallIconId);
            }  catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the expanded layout from the already formatted values and posts it. It skips posting
     * when the preferences forbid it or either icon id is 0.
     */
    private void updateOngoingNotification(Location location,
                                           int imageResource,  String celsiusTemperature, String temperature, String hiLowData, int smallIconResId) {

        if(LogImpl.getInstance().isDebugEnabled()) {
            LogImpl.getInstance().debug(TAG + "  updateOngoingNotification start ");
            DebugHelper.log(DataManager.getInstance().getContext(), TAG, "updateOngoingNotification " + location.getCity());
        }

        // The preferences are checked again here, after the network requests, so a change made
        // during fetching stops the post.
        if(!isUserPreferenceAllowed() || isOnGoingNotificationBlocked() ||
                imageResource == 0 || smallIconResId == 0){
            return;
        }

        Intent intent = new Intent(getApplicationContext(), AppReceiver.class);
        intent.setAction("com.aws.action.elite.START_HOME_ACTIVITY_FROM_NOTIFICATION");
        intent.addCategory("com.aws.action.elite.browse");
        intent.setData(Uri.parse("launchwb://homefromnotification"));
        intent.putExtra(getString(R.string.request_caller_key), "Notification");
        intent.putExtra("wb_notification_type", "Current Conditions");

        String  title = "";
        if (location != null) {
            intent.putExtra(getString(R.string.requested_location_key), location.getRowId());
            // The my-location entry is titled with its toString text and saved locations with
            // their username; a null location leaves the title empty.
            if(LocationManager.getInstance().isMyLocation(location)){
                title = location.toString();
            } else {
                title = location.getUsername();
            }
        }

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                1234, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String timeFormat = DateFormat.getTimeFormat(this).format(new Date());

        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.notification_expanded_layout);

        // 1000 remains the value passed to the colour picker if the temperature string does not
        // parse as a float.
        int temperatureValue = 1000;
        try {
            Float temp = Float.valueOf(celsiusTemperature);
            // When the unit preference is Celsius the value is converted, so the colour picker
            // gets Fahrenheit; for example 20 gives 68. Otherwise it is only rounded.
            if (PreferencesManager.getInstance().getTemperatureUnit().equalsIgnoreCase(getString(R.string.temperature_unit_celsius))) {
                temperatureValue = getTemperatureInFahrenheit(temp);
            } else {
                temperatureValue = Math.round(temp);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The condition icon background is tinted with the colour chosen for this temperature.
        int color = (new TemperatureColorPicker(getApplicationContext(), temperatureValue)).getTemperatureColor();
        remoteViews.setTextViewText(R.id.NotificationLocationName, title);
        remoteViews.setImageViewResource(R.id.NotificationForecastImageView, imageResource);
        remoteViews.setInt(R.id.condIconLayout, "setBackgroundColor", color);
        remoteViews.setTextViewText(R.id.NotificationTemperature, temperature);
        remoteViews.setTextViewText(R.id.NotificationTimeStamp, timeFormat);
        remoteViews.setTextViewText(R.id.NotificationHiLo, hiLowData);

        final NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating the channel on each post, with the same id as showMessageNotification, makes
        // sure it exists before notify on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(this.getResources().getString(R.string.wb_notification_channel_id), this.getResources().getString(R.string.wb_notification_channel_name), NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
        }
        // setContent replaces the standard layout with the RemoteViews, and the temperature
        // drawable becomes the status-bar icon.
        Notification noti = new NotificationCompat.Builder(this, this.getResources().getString(R.string.wb_notification_channel_id))
                .setTicker(title)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setSmallIcon(smallIconResId)
                .setOngoing(true)
                .setShowWhen(true)
                .setGroup("WeatherBug")
                .setWhen(System.currentTimeMillis())
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();

        // Pass the Notification to the Notification manager
        mNotificationManager.notify(ONGOING_NOTIFICATION_ID,
                noti);
    }

}
