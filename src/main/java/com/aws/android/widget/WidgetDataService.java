/*
 * Refreshes the app's home-screen weather widgets in the background through JobScheduler.
 * scheduleJob queues one job whose extras name a widget size. onStartJob runs doWork on an RxJava
 * I/O thread and calls jobFinished on the main thread once that work returns. For each size, the
 * placed widget IDs are mapped through default SharedPreferences to saved location row IDs, and
 * each distinct location gets a live-conditions request, a ten-day forecast request and a
 * notifications call. updateWidget turns those results into a WidgetData and hands it to the
 * provider class for that size, using the instance fields mLive, mForecast, mHighTemp and mLowTemp
 * as scratch state that it resets for each location.
 */
package com.aws.android.widget;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.aws.android.app.api.notification.NotificationManager;
import com.aws.android.app.api.notification.NotificationResponse;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.forecast.Forecast;
import com.aws.android.lib.data.live.Live;
import com.aws.android.lib.debug.DebugHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.data.WeatherRequest;
import com.aws.android.lib.request.weather.LiveConditionsPulseDataRequest;
import com.aws.android.lib.request.weather.TenDayForecastDataRequest;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.utils.HiLowData;
import com.aws.android.utils.HiLowUtil;
import com.aws.android.utils.IconUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class WidgetDataService extends JobService {

    public static String KEY_WIDGET_LOCATION_ID = "widgetLocationId";
    public static String DEFAULT_STRING_VAL;
    /**
     * Marks "no value" in int slots. The weather icon resource ID and the alert count start at
     * this value, and setRemoteImageView, getSparkIconResId and getAlertResId treat it as absent.
     */
    public static int DEFAULT_INT_VAL = -1000;
    /**
     * getLocationRowIDForWidget returns this when no location was saved for a widget.
     * requestWidgetUpdate then draws that widget with placeholder data instead of fetching
     * weather.
     */
    public static long DEFAULT_LONG_VAL = -1000L;
    private static final String TAG = "WidgetDataService";
    /**
     * scheduleJob stores the widget size tag under this extras key and onStartJob reads it back. A
     * missing value makes doWork refresh all three sizes.
     */
    public static final String EXTRA_WIDGET_PROVIDER = "com.aws.action.elite.WIDGET_PROVIDER";
    /**
     * The size tags are compared case-insensitively in getWidgetLocationList and updateWidget to
     * pick the provider class and the prefs key prefix.
     */
    public static final String EXTRA_WIDGET_PROVIDER_VALUE_TWO_BY_ONE = "widget_twobyone";
    public static final String EXTRA_WIDGET_PROVIDER_VALUE_ONE_BY_ONE = "widget_onebyone";
    public static final String EXTRA_WIDGET_PROVIDER_VALUE_THREE_BY_ONE = "widget_threebyone";
    public static final String EXTRA_WIDGET_IDS = "widget_ids";
    private static final String TAG1 = "WBWIDGET";
    /**
     * These are the high and low strings shown on the widget. updateWidget resets them to "--" for
     * each location, and only updateHighLow overwrites them, when both live and forecast data
     * exist.
     */
    private String mHighTemp = "--";
    private String mLowTemp = "--";
    /**
     * This holds the running work so onStopJob can unsubscribe it. Each onStartJob call replaces
     * it.
     */
    public Subscription subscription;
    @Nullable
    private Live mLive;
    @Nullable
    private Forecast mForecast;

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        if (LogImpl.getLog().isEnabled()) {
            LogImpl.getLog().d("WidgetDataService - onStartJob");
            DebugHelper.log(getApplicationContext(), TAG, "onStartJob");
        }
        // The callable below captures these extras. When no size was stored, getString returns
        // null, which doWork treats as a request to refresh all sizes.
        final PersistableBundle extras = params.getExtras();

        // When widget updates are turned off, no refresh work is started here.
        if (PreferencesManager.getInstance().isWidgetUpdateEnabled() == false) {
            return true;
        }

        // doWork runs on an I/O scheduler thread because it makes network calls, including
        // Retrofit's blocking execute. The result is observed on the main thread, where
        // jobFinished is called.
        subscription = Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // doWork catches the Exceptions thrown during the refresh itself, so this callable
                // normally returns true and onSuccess runs even when a fetch failed.
                doWork(extras.getString(EXTRA_WIDGET_PROVIDER));
                return true;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        if (LogImpl.getLog().isEnabled()) {
                            LogImpl.getLog().d("WidgetDataService - onSuccess");
                        }
                        // Both outcomes pass false for rescheduling. The job is one-off, so the
                        // next refresh needs a new scheduleJob call.
                        jobFinished(params, /*wantsReschedule*/false);
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (LogImpl.getLog().isEnabled()) {
                            LogImpl.getLog().d("WidgetDataService - onError");
                        }
                        jobFinished(params, /*wantsReschedule*/false);
                    }
                });
        // Returning true tells JobScheduler the work continues asynchronously, and the job stays
        // held until jobFinished is called.
        return true;
    }


    @Override
    public boolean onStopJob(JobParameters params) {
        if (LogImpl.getLog().isEnabled()) {
            LogImpl.getLog().d("WidgetDataService - onStopJob");
            DebugHelper.log(getApplicationContext(), TAG, "onStopJob");
        }
        try {
            // Unsubscribing drops the pending callbacks, so jobFinished is not called for a job
            // the system has already stopped.
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false asks the system not to reschedule the stopped job.
        return false;
    }

    public static void scheduleJob(Context context, String widgetTag) {
        // The default override deadline is 1000 ms, so the job runs within about a second even if
        // its network constraint is not met.
        scheduleJob(context, widgetTag, 1000);
    }

    public static void scheduleJob(Context context, String widgetTag, long duration) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString(EXTRA_WIDGET_PROVIDER, widgetTag);
        // Every call uses this same job ID, so scheduling again replaces a still-pending job,
        // including one queued for a different widget size. A null widgetTag yields a job that
        // refreshes every size.
        final int JOB_ID = 190000;
        ComponentName serviceName = new ComponentName(context, WidgetDataService.class);
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, serviceName);
        builder.setExtras(extras);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // The override deadline is in milliseconds. Once it passes, the job runs whether or not
        // the any-network requirement above is satisfied.
        builder.setOverrideDeadline(duration);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    /**
     * This method dispatches on the size tag. Any Exception from the refresh is printed and
     * swallowed, so the caller in onStartJob returns normally.
     */
    private void doWork(String widgetSzie) {
        try {
            if (LogImpl.getLog().isEnabled()) {
                LogImpl.getLog().d(TAG + " doWork  -- " + widgetSzie);
                DebugHelper.log(getApplicationContext(), TAG, " doWork  -- " + widgetSzie);
            }
            if (widgetSzie == null) {
                // no size given: refresh every widget size
                requestALLWidgetSizesUpdate();
            } else {
                requestWidgetUpdate(widgetSzie);
            }
            if (LogImpl.getLog().isEnabled()) {
                LogImpl.getLog().d(TAG + "doWork finish -- " + widgetSzie);
                DebugHelper.log(getApplicationContext(), TAG, " doWork finish -- " + widgetSzie);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void requestALLWidgetSizesUpdate() {
        if (LogImpl.getLog().isEnabled()) {
            LogImpl.getLog().d(TAG + " requestALLWidgetSizesUpdate ");
        }
        // The sizes are refreshed one after another on the same thread, 1x1 first. A location
        // shown on widgets of two sizes is therefore fetched once per size.
        requestWidgetUpdate(EXTRA_WIDGET_PROVIDER_VALUE_ONE_BY_ONE);
        requestWidgetUpdate(EXTRA_WIDGET_PROVIDER_VALUE_TWO_BY_ONE);
        requestWidgetUpdate(EXTRA_WIDGET_PROVIDER_VALUE_THREE_BY_ONE);
    }

    private void requestWidgetUpdate(String widgetSzie) {
        // A null list means no widgets of this size are placed. The next overload returns early on
        // that and on an empty list.
        HashSet<Long> locationIDList = getWidgetLocationList(widgetSzie);
        requestWidgetUpdate(widgetSzie, locationIDList);
    }

    private void requestWidgetUpdate(String widgetSzie, HashSet<Long> locationIDList) {
        if (locationIDList == null || locationIDList.size() == 0) {
            if (LogImpl.getLog().isEnabled()) {
                LogImpl.getLog().d(TAG + " requestWidgetUpdate Widgets NOT FOUND " + widgetSzie);
                DebugHelper.log(getApplicationContext(), TAG, " requestWidgetUpdate Widgets NOT FOUND " + widgetSzie);
            }
            return;
        }
        if (LogImpl.getLog().isEnabled()) {
            DebugHelper.log(getApplicationContext(), TAG, " requestWidgetUpdate Number of widget  " + locationIDList.size() + " WIDGET_SIZE " + widgetSzie);
        }


        LocationManager locationManager = LocationManager.getInstance();
        // The set holds distinct row IDs, so several widgets of one size that point at the same
        // location cause one fetch and one updateWidget call. The provider receives the row ID
        // inside WidgetData.
        for (Long locationRowId : locationIDList) {
            try {
                // The Long unboxes for this comparison. A widget with no saved location gets no
                // requests and an alert count of DEFAULT_INT_VAL, so updateWidget shows "--" for
                // temperature, high and low.
                if (locationRowId == DEFAULT_LONG_VAL) {
                    if (LogImpl.getLog().isEnabled()) {
                        LogImpl.getLog().d(TAG + "Not Getting Data for locationRowId " + locationRowId + " location null");
                    }
                    updateWidget(widgetSzie, locationRowId, null, null, DEFAULT_INT_VAL);
                } else {
                    Location location = locationManager.getLocationByRowId(locationRowId);
                    // Each request is wrapped in its own try, so a failed live fetch does not stop
                    // the forecast fetch. Both request objects are still passed on, and
                    // updateWidget skips whichever part yields no data.
                    LiveConditionsPulseDataRequest liveConditionsPulseDataRequest = new LiveConditionsPulseDataRequest(null, location);
                    try {
                        setUnits(liveConditionsPulseDataRequest);
                        liveConditionsPulseDataRequest.execute(DataManager.getInstance().getCommand(), DataManager.getInstance().getCache());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TenDayForecastDataRequest fcRequest = new TenDayForecastDataRequest(null, location);
                    try {
                        setUnits(fcRequest);
                        fcRequest.execute(DataManager.getInstance().getCommand(), DataManager.getInstance().getCache());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The notifications call uses Retrofit's blocking execute. This location's
                    // widget is updated only when the response body carries a notifications array,
                    // and that array's length becomes the alert count. An exception here skips
                    // only this location; the loop continues with the next.
                    NotificationManager nm = new NotificationManager();
                    retrofit2.Response<NotificationResponse> resp = nm.getNotifications(getApplicationContext(), location).execute();
                    NotificationResponse notifications = resp.body();
                    if (notifications != null && notifications.data != null && notifications.data != null && notifications.data.notifications != null) {
                        int notificationCount = notifications.data.notifications.length;
                        updateWidget(widgetSzie, locationRowId, liveConditionsPulseDataRequest, fcRequest, notificationCount);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each widget size reads its widget IDs from its own provider class and its own prefs key
     * prefix. The 3x1 size uses WidgetManager.widgetPrefKey. The result is null when no
     * widgets of that size are placed, and empty when widgetSize matches no known size.
     */
    private HashSet<Long> getWidgetLocationList(String widgetSize) {
        HashSet<Long> locationList = new HashSet<Long>();
        if (LogImpl.getLog().isEnabled()) {
            LogImpl.getLog().d(TAG + " getWidgetLocationList for " + widgetSize);
            LogImpl.getLog().d(TAG1 + TAG + " getWidgetLocationList for " + widgetSize);
        }
        if (widgetSize != null && widgetSize.equalsIgnoreCase(EXTRA_WIDGET_PROVIDER_VALUE_THREE_BY_ONE)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), WidgetProvider.class));
            if (appWidgetIds == null || appWidgetIds.length == 0) {
                if (LogImpl.getLog().isEnabled()) {
                    LogImpl.getLog().d(TAG + " No appWidgetIds found for " + widgetSize);
                    LogImpl.getLog().d(TAG1 + " No appWidgetIds found  " + widgetSize);
                }
                return null;
            }
            for (int i = 0; i < appWidgetIds.length; i++) {
                int appWidgetId = appWidgetIds[i];
                // getLocationRowIDForWidget returns a primitive long that is boxed into the set. A
                // widget with nothing saved adds DEFAULT_LONG_VAL, and widgets sharing a location
                // collapse into one entry.
                Long locationID = getLocationRowIDForWidget(getApplicationContext(), WidgetManager.widgetPrefKey, appWidgetId);


                locationList.add(locationID);
            }

        } else if (widgetSize != null && widgetSize.equalsIgnoreCase(EXTRA_WIDGET_PROVIDER_VALUE_ONE_BY_ONE)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), OneByOnewidgetProvider.class));
            if (appWidgetIds == null || appWidgetIds.length == 0) {
                if (LogImpl.getLog().isEnabled()) {
                    LogImpl.getLog().d(TAG + " No appWidgetIds found for " + widgetSize);
                    LogImpl.getLog().d(TAG1 + " No appWidgetIds found  " + widgetSize);
                }
                return null;
            }
            for (int i = 0; i < appWidgetIds.length; i++) {
                int appWidgetId = appWidgetIds[i];
                // The 1x1 and 2x1 sizes use these literal prefixes. saveLocationRowIDForWidget
                // must be called with the same prefix, or these lookups fall back to
                // DEFAULT_LONG_VAL.
                Long locationID = getLocationRowIDForWidget(getApplicationContext(), "prefsKeyWidgetIdonebyone", appWidgetId);


                locationList.add(locationID);
            }

        } else if (widgetSize != null && widgetSize.equalsIgnoreCase(EXTRA_WIDGET_PROVIDER_VALUE_TWO_BY_ONE)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), TwoByOneWidgetProvider.class));
            if (appWidgetIds == null || appWidgetIds.length == 0) {
                if (LogImpl.getLog().isEnabled()) {
                    LogImpl.getLog().d(TAG + " No appWidgetIds found for " + widgetSize);
                    LogImpl.getLog().d(TAG1 + " No appWidgetIds found  " + widgetSize);
                }
                return null;
            }
            for (int i = 0; i < appWidgetIds.length; i++) {
                int appWidgetId = appWidgetIds[i];
                Long locationID = getLocationRowIDForWidget(getApplicationContext(), "prefsKeyWidgetIdtwobyone", appWidgetId);


                locationList.add(locationID);
            }

        }
        return locationList;
    }

    /**
     * This reads the row ID that saveLocationRowIDForWidget stored under the same prefix and
     * widget ID. It returns DEFAULT_LONG_VAL when nothing was stored.
     */
    public static long getLocationRowIDForWidget(Context context, String prefsKeyWidgetId, int appWidgetId) {
        String prefsKey = getPrefsKeyLocationForWidgetId(prefsKeyWidgetId, appWidgetId);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(prefsKey, DEFAULT_LONG_VAL);
    }

    public static String getPrefsKeyLocationForWidgetId(String prefsKeyWidgetId, int appWidgetId) {
        // For example, prefix "prefsKeyWidgetIdonebyone" with widget ID 42 gives
        // "prefsKeyWidgetIdonebyonelocation42". Only the widget ID differs between widgets of one
        // size.
        return prefsKeyWidgetId + "location" + appWidgetId;
    }

    /**
     * apply writes to disk asynchronously, but the in-memory preferences hold the new value at
     * once. A lookup made straight after this call therefore returns it.
     */
    public static void saveLocationRowIDForWidget(Context context, String prefsKeyWidgetId, int appWidgetId, long locationRowID) {
        String prefsKey = getPrefsKeyLocationForWidgetId(prefsKeyWidgetId, appWidgetId);
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (LogImpl.getLog().isEnabled()) {
            LogImpl.getLog().d(TAG + " - saveLocationIDForWidget prefsKeyWidgetId - " + prefsKey + " locationRowId " + locationRowID);
        }
        prefs.putLong(prefsKey, locationRowID);
        prefs.apply();
    }

    /**
     * This builds one WidgetData for a location and passes it to the provider for the size. Null
     * requests stand for missing weather data. Every Exception inside is printed and swallowed, so
     * the remaining locations still update.
     */
    private void updateWidget(String widgetSzie, long locationRowId, LiveConditionsPulseDataRequest liveConditionsDataRequest, TenDayForecastDataRequest TenDayForecastDataRequest, int notificationCount) {


        if (LogImpl.getLog().isEnabled()) {
            LogImpl.getLog().d(TAG + " updateWidget  WIDGET_SIZE " + widgetSzie + " locationRowId " + locationRowId + "NotificationCount " + notificationCount);
            DebugHelper.log(getApplicationContext(), TAG, " updateWidget locationRowId " + locationRowId + " WIDGET_SIZE " + widgetSzie);
        }

        String temperature = "--";
        // The icon stays DEFAULT_INT_VAL when live data has no condition icon code.
        // setRemoteImageView then leaves the view's image unchanged.
        int weatherConditionIconResourceId = DEFAULT_INT_VAL;

        try {
            int sparkLevel = 0;
            // A count of zero or below keeps DEFAULT_INT_VAL, which getAlertResId maps to the grey
            // alert icon. For example, 3 notifications give alertCount 3 and the red icon.
            int alertCount = DEFAULT_INT_VAL;
            if (notificationCount > 0) {
                alertCount = notificationCount;
            }


            String locationName = null;
            Location location = LocationManager.getInstance().getLocationByRowId(locationRowId);
            if (location != null) {
                // A saved user name is used only for locations other than the current location.
                // The current location is always named from its place fields below.
                if (!LocationManager.getInstance().isCurrentLocation(location)) {
                    locationName = location.getUsername();
                }
                // Tracing the fallback naming: a US location with city "Springfield" and
                // abbreviation "IL" gives "Springfield, IL". If the abbreviation is null or
                // "undefined", the full state name is used instead. A non-US city "Paris" in
                // "France" gives "Paris, France". With no city, only the state or country part is
                // shown.
                if (locationName == null || locationName.isEmpty()) {
                    String city = location.getCity();
                    String state = location.getState();
                    String stateAbbr = location.getStateAbbr();
                    String country = location.getCountry();

                    if (city != null) {
                        if (location.isUs()) {

                            String extra = "";
                            if (stateAbbr != null && !stateAbbr.toLowerCase().equalsIgnoreCase("undefined")) {
                                extra = ", " + stateAbbr;
                            } else if (state != null) {
                                extra = ", " + state;
                            }
                            locationName = city + extra;
                        } else {
                            String extra = "";
                            if (country != null && !country.toLowerCase().equalsIgnoreCase("undefined")) {
                                extra = ", " + country;
                            }
                            locationName = city + extra;
                        }
                    } else {
                        if (location.isUs()) {
                            if (stateAbbr != null && !stateAbbr.toLowerCase().equalsIgnoreCase("undefined")) {
                                locationName = stateAbbr;
                            } else {
                                locationName = state;
                            }
                        } else {
                            if (country != null && !country.toLowerCase().equalsIgnoreCase("undefined")) {
                                locationName = country;
                            } else {
                                locationName = "";
                            }
                        }
                    }
                }
            } else {
                // When getLocationByRowId finds nothing for the row ID, the widget shows "--" as
                // its name.
                locationName = "--";
            }


            mLive = null;
            mForecast = null;
            mHighTemp = "--";
            mLowTemp = "--";
            if (liveConditionsDataRequest != null) {
                Live live = liveConditionsDataRequest.getLive();
                // mLive and mForecast are instance fields, so they are cleared above for each
                // location in the same run. updateHighLow needs both of them.
                mLive = live;
                if (live != null) {
                    // mForecast was cleared just above, so this call returns without change. High
                    // and low are set by the call made after the forecast is read.
                    updateHighLow();
                    // The temperature comes from live data only. Without live data it stays "--".
                    temperature = WBUtils.formatTemperature(live.getTemp(), true);

                    String iconPath = live.getConditionsImageString();
                    if (iconPath != null && !iconPath.equals("")) {
                        weatherConditionIconResourceId = IconUtils.getConditionIconIdForCode(getApplicationContext(), iconPath, true);
                    }
                }
            }
            if (TenDayForecastDataRequest != null) {
                mForecast = TenDayForecastDataRequest.getForecast();
                // High and low are computed only when the forecast has periods. updateHighLow also
                // needs live data to have been read.
                if (mForecast != null && mForecast.getForecastPeriods() != null) {
                    updateHighLow();
                }
            }

            WidgetData widgetData = new WidgetData(locationRowId, temperature, locationName, weatherConditionIconResourceId, sparkLevel, null, alertCount, mHighTemp, mLowTemp);
            // A size tag that matches none of the three builds the data but updates no widget.
            if (widgetSzie != null && widgetSzie.equalsIgnoreCase(EXTRA_WIDGET_PROVIDER_VALUE_THREE_BY_ONE)) {
                WidgetProvider.updateWidget(getApplicationContext(), widgetData);
            } else if (widgetSzie != null && widgetSzie.equalsIgnoreCase(EXTRA_WIDGET_PROVIDER_VALUE_ONE_BY_ONE)) {
                OneByOnewidgetProvider.updateWidget(getApplicationContext(), widgetData);
            } else if (widgetSzie != null && widgetSzie.equalsIgnoreCase(EXTRA_WIDGET_PROVIDER_VALUE_TWO_BY_ONE)) {
                TwoByOneWidgetProvider.updateWidget(getApplicationContext(), widgetData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void updateHighLow() {

        HiLowData hiLowData;
        if (mForecast != null && mLive != null) {
            hiLowData = HiLowUtil.computeHiLow(mForecast, mLive);
        } else {
            return;
        }
        double highInC = hiLowData.getHigh();
        double lowInC = hiLowData.getLow();
        // Integer.MIN_VALUE marks a missing value
        mHighTemp = highInC != java.lang.Integer.MIN_VALUE ? WBUtils.formatTemperature(highInC, true) : getString(R.string.no_data);
        // A missing high or low shows the no_data string resource instead of a formatted
        // temperature, so one side can be present without the other.
        mLowTemp = lowInC != java.lang.Integer.MIN_VALUE ? WBUtils.formatTemperature(lowInC, true) : getString(R.string.no_data);
    }


    public static void setRemoteImageView(Context context, RemoteViews views, int viewID, int miniforecastImage) {
        // A DEFAULT_INT_VAL ID, or a resource that decodes to null, leaves the view's current
        // image in place. Decoding runs on the caller's thread.
        if (miniforecastImage != DEFAULT_INT_VAL) {
            Bitmap b = BitmapFactory.decodeResource(context.getResources(), miniforecastImage);
            if (b != null) {
                views.setImageViewBitmap(viewID, b);
            }
        }

    }

    public static void setRemoteTextView(RemoteViews views, int viewID, String val) {
        // Null or empty text leaves the view's previous text showing. Placeholders such as "--"
        // are non-empty, so they do replace old values.
        if (val != null && val.length() > 0) {
            views.setTextViewText(viewID, val);
        }

    }

    /**
     * Levels 0 and 1 map to grey, 2 to yellow, 3 to orange and 4 to red lightning. Any other level
     * returns DEFAULT_INT_VAL, which setRemoteImageView skips.
     */
    public static int getSparkIconResId(int severeLevel) {
        if (LogImpl.getLog().isEnabled()) {
            LogImpl.getLog().d(TAG + " - getSparkIconResId");
        }
        int id = DEFAULT_INT_VAL;
        switch (severeLevel) {
            case 0:
            case 1:
                id = R.drawable.app_widget_lightning_grey;
                break;
            case 2:
                id = R.drawable.app_widget_lightning_yellow;
                break;
            case 3:
                id = R.drawable.app_widget_lightning_orange;
                break;
            case 4:
                id = R.drawable.app_widget_lightning_red;
                break;
        }
        return id;
    }

    public static int getAlertResId(int alertCount) {
        // A positive count gives the red icon. Zero, negative counts and the DEFAULT_INT_VAL
        // marker all give grey.
        return alertCount != DEFAULT_INT_VAL && alertCount > 0 ? R.drawable.app_widget_alert_red : R.drawable.app_widget_alert_grey;
    }

    /**
     * This is called on each weather request just before it executes. It reads the system locale's
     * language and country.
     */
    private void setUnits(WeatherRequest request) {
        if (PreferencesManager.getInstance() != null) {
            Locale locale = getApplicationContext().getResources().getConfiguration().locale;
            String systemLanguage = locale.getLanguage();
            String systemCountry = locale.getCountry();
            // The weather requests send no language or country: nothing is set on the request.
        }
    }


}
