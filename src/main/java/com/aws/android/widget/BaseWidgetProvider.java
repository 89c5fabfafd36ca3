/*
 * Base for the app's home-screen weather widget providers: it turns stored per-widget preference
 * values into RemoteViews content, wires taps on the widget to broadcasts back to the provider,
 * and routes those broadcasts to app screens or data work. Data flows one way: showWidgetData
 * writes fetched conditions into each matching widget's preference store and calls onUpdate; the
 * drawing methods read those values back through the preferences field. onUpdate schedules a
 * repeating half-hour UPDATE_WIDGET_ACTION alarm per widget, and onReceive routes it to
 * autoRefresh, which enqueues a WorkManager refresh through refreshWidgetData. A single static map
 * keeps one screen-event receiver per provider subclass alive across instances.
 */
package com.aws.android.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.work.Data;

import com.aws.android.app.AppReceiver;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.security.utils.TextUtils;
import com.aws.android.widget.events.AlertsClickEvent;
import com.aws.android.widget.events.BaseWidgetEvent;
import com.aws.android.widget.events.DeleteWidgetEvent;
import com.aws.android.widget.events.ForecastClickEvent;
import com.aws.android.widget.events.LogoClickEvent;
import com.aws.android.widget.events.RefreshClickEvent;
import com.aws.android.widget.events.SettingsClickEvent;
import com.aws.android.widget.events.TemperatureClickEvent;
import com.aws.android.widget.room.DatabaseManager;
import com.aws.android.workers.WorkerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseWidgetProvider extends AppWidgetProvider {

    /**
     * Prefix for every debug line, so log output from all providers shares the base class name.
     */
    public static final String logTag = BaseWidgetProvider.class.getSimpleName();
    /**
     * Preference store of the widget currently being handled; isDataExpired reassigns it, and
     * every drawing and set*Click method reads it, so it must point at the right widget before
     * those run.
     */
    public WidgetPreferenceManager preferences;
    /**
     * Per-instance flag; the static screenReceivers map is what actually prevents duplicate
     * registration when the system creates a new provider instance per broadcast.
     */
    public boolean receiverRegistered;
    /**
     * Keyed by the concrete subclass, so each provider type keeps at most one receiver registered
     * on the application context, and unregister can find the exact instance that was registered.
     */
    private static final Map<Class<?>, BaseWidgetProvider> screenReceivers = new HashMap<>();
    /**
     * Extra key under which every intent built here carries the widget id; onReceive reads the
     * same key, so changing it on one side alone breaks the round trip.
     */
    public String widgetIdExtra = AppWidgetManager.EXTRA_APPWIDGET_ID;
    /**
     * Eleven backgrounds indexed by the stored transparency value minus one (see
     * setThemeSettings); all three arrays must keep the same length and order.
     */
    public int[] darkBackgroundRes = new int[]{
            R.drawable.background_rounded_dark_5,
            R.drawable.background_rounded_dark_1,
            R.drawable.background_rounded_dark_2,
            R.drawable.background_rounded_dark_3,
            R.drawable.background_rounded_dark_4,
            R.drawable.background_rounded_dark_5,
            R.drawable.background_rounded_dark_6,
            R.drawable.background_rounded_dark_7,
            R.drawable.background_rounded_dark_8,
            R.drawable.background_rounded_dark_9,
            R.drawable.background_rounded_dark_10
    };
    /**
     * Inner-panel colors, read at the same index as darkBackgroundRes.
     */
    public int[] darkInnerColors = new int[]{
            R.color.background_dark_inner_5,
            R.color.background_dark_inner_1,
            R.color.background_dark_inner_2,
            R.color.background_dark_inner_3,
            R.color.background_dark_inner_4,
            R.color.background_dark_inner_5,
            R.color.background_dark_inner_6,
            R.color.background_dark_inner_7,
            R.color.background_dark_inner_8,
            R.color.background_dark_inner_9,
            R.color.background_dark_inner_10
    };
    /**
     * Light backgrounds for the sponsor areas, read at the same index as the dark arrays.
     */
    public int[] lightBackgroundRes = new int[]{
            R.drawable.background_rounded_light_0,
            R.drawable.background_rounded_light_1,
            R.drawable.background_rounded_light_2,
            R.drawable.background_rounded_light_3,
            R.drawable.background_rounded_light_4,
            R.drawable.background_rounded_light_5,
            R.drawable.background_rounded_light_6,
            R.drawable.background_rounded_light_7,
            R.drawable.background_rounded_light_8,
            R.drawable.background_rounded_light_9,
            R.drawable.background_rounded_light_10
    };

    /**
     * Converts a widget dimension to a cell count using the 70 * n - 30 rule.
     */
    public static int calculateIndex(int initialValue) {
        // Starts at 2 so the smallest result is 1; input 110 gives 1 because 2*70-30 = 110 is not
        // below it, input 111 steps to 3 and returns 2, and zero or negative input also returns 1.
        int seekerValue = 2;
        while (((seekerValue * 70) - 30) < initialValue) {
            seekerValue++;
        }
        // The loop stops one past the last cell count that fits, so one is subtracted.
        return seekerValue - 1;
    }

    /**
     * Check widget is active state.
     *
     * @param context   The application's environment.
     * @param widgetId   id
     * @return boolean
     */
    public abstract boolean isWidgetActive(Context context, int widgetId);

    /**
     * Refresh widget data when it has expired.
     *
     * @param context   The application's environment.
     * @param widgetId   id
     */
    public void autoRefresh(Context context, int widgetId) {
        LogImpl.getLog().d(logTag+" autoRefresh:  widgetId: "+widgetId);
        // Inactive widgets are skipped entirely, so neither a refresh nor a timestamp write
        // happens for them.
        if (isWidgetActive (context, widgetId)) {
            // isDataExpired must run first because it assigns the preferences field that the
            // configuration check below reads.
            if (isDataExpired(context, widgetId)) {
                LogImpl.getLog().d(logTag+" autoRefresh:  isDataExpired: Yes "+widgetId);
                // A widget whose configuration activity has not finished has no location to query,
                // so only the timestamp is advanced.
                if(preferences.getBoolean("key_configuration_done",false)) {
                    LogImpl.getLog().d(logTag+" autoRefresh: start");
                    refreshWidgetData(context, widgetId, false);
                }else{
                    LogImpl.getLog().d(logTag+" autoRefresh: not ready yet");
                }
                // Written whether or not the refresh ran, so an unconfigured widget waits another
                // full 30 minutes before being tried again.
                preferences.putLong("key_pulse_last_update_time", System.currentTimeMillis());

            } else {
                LogImpl.getLog().d(logTag+" autoRefresh:  isDataExpired: No "+widgetId);
            }
        }
    }

    /**
     * Check data query is expired.
     *
     * @param context   The application's environment.
     * @param widgetId   id
     * @return boolean
     */
    public boolean isDataExpired(Context context, int widgetId) {
        // Side effect: the shared preferences field now points at this widget's store, which
        // autoRefresh and hasLocation depend on.
        preferences = WidgetPreferenceManager.create (context, String.valueOf (widgetId));
        // 30 minutes in milliseconds, matching the alarm interval set in onUpdate.
        int dataExpiry = 1800000;
        LogImpl.getLog().d(logTag+" isDataExpired:  dataExpiry: "+dataExpiry);
        long lastUpdatedTime = preferences.getLong ("key_pulse_last_update_time", 0);
        LogImpl.getLog().d(logTag+" isDataExpired:  lastUpdatedTime: "+lastUpdatedTime);
        LogImpl.getLog().d(logTag+" isDataExpired:  currentTimeMillis: "+System.currentTimeMillis());
        // A missing timestamp defaults to 0, so a new widget always counts as expired; with the
        // last update at T, a check at T + 1,800,001 ms returns true and one at exactly T +
        // 1,800,000 returns false.
        return ((System.currentTimeMillis () - lastUpdatedTime) > dataExpiry);
    }

    /**
     * Check whether a location has been stored.
     *
     * @return boolean
     */
    public boolean hasLocation() {
        // Coordinates are stored as strings, so the test compares text against "0.0" rather than
        // numbers.
        String lastLat = preferences.getString ("key_location_lat", String.valueOf (0.0));
        String lastLong = preferences.getString ("key_location_long", String.valueOf (0.0));
        // True when either coordinate differs from the text "0.0", so a point on the equator or on
        // the prime meridian alone still counts as stored.
        return !lastLat.equalsIgnoreCase (String.valueOf (0.0)) || !lastLong.equalsIgnoreCase (String.valueOf (0.0));
    }

    /**
     * Create pending intent.
     *
     * @param context The application's environment.
     * @return PendingIntent
     */
    public PendingIntent createActionIntent(Context context, int widgetId, String action) {
        // Targets the concrete subclass through getClass, so the broadcast comes back to the same
        // provider type's onReceive.
        Intent intent = new Intent(context, getClass ());
        intent.setAction(action);
        intent.putExtra(widgetIdExtra, widgetId);
        // The widget id is the request code, so each widget and action pair gets its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras of an existing one instead
        // of making a second.
        return PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Check update is configured.
     *
     * @return boolean
     */
    public final boolean isUpdateAlarmSet(Context context, int widgetId) {
        // Must match createActionIntent's component, action and request code exactly, since
        // PendingIntent lookup compares those and not the extras.
        Intent alarmIntent = new Intent(context, getClass());
        alarmIntent.setAction("UPDATE_WIDGET_ACTION");
        alarmIntent.putExtra(widgetIdExtra, widgetId);
        // FLAG_NO_CREATE returns null instead of creating one, so a non-null result means a
        // matching alarm intent is still registered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetId, alarmIntent, PendingIntent.FLAG_NO_CREATE);
        return pendingIntent != null;
    }

    /**
     * Open configuration activity to select location and widget preferences.
     *
     * @param context   The application's environment.
     * @param widgetId   id
     */
    public void openConfigure(Context context, int widgetId) {
        if (isWidgetActive(context, widgetId)) {
            trackSettingsClick(context, widgetId);
            Intent intent = new Intent(context, WidgetConfigurationActivity.class);
            // Needed because the activity is started from a receiver context, not from an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // Tells the configuration activity it is editing an existing widget rather than
            // placing a new one.
            intent.putExtra ("is_configure", true);
            context.startActivity(intent);
        }
    }

    /**
     * Open Home Application.
     *
     * @param context   The application's environment.
     * @param widgetId   id
     */
    public void openHomeApp(Context context, int widgetId) {
        if (isWidgetActive(context, widgetId)) {
            trackLogoClick(context, widgetId);
            Intent intent = new Intent (context, HomeActivity.class);
            intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra ("launch_wb_app", true);
            context.startActivity(intent);
        }
    }

    /**
     * Open alerts list.
     *
     * @param context   The application's environment.
     * @param widgetId   id
     */
    public void openAlerts(Context context, int widgetId) {
        if (isWidgetActive(context, widgetId)) {
            trackAlertsClick(context, widgetId);
            // A local store is used here instead of the shared field, so this path does not change
            // what the drawing methods read.
            WidgetPreferenceManager preferences = WidgetPreferenceManager.create (context, String.valueOf (widgetId));
            // Falls back to WidgetManager.NO_LOCATION_ID when the widget has no saved location
            // row.
            long locRowId = preferences.getLong("key_location_row_id", WidgetManager.NO_LOCATION_ID);
            Intent appReceiverIntent = new Intent(context, AppReceiver.class);
            appReceiverIntent.setAction("com.aws.action.elite.START_ALERT_LIST_ACTIVITY_FROM_WIDGET");
            appReceiverIntent.addCategory("com.aws.action.elite.browse");
            // The widget id is put into the data URI, so the broadcast for each widget carries a
            // distinct URI.
            appReceiverIntent.setData(Uri.parse("launchwb://alertfromwidget"+widgetId));
            appReceiverIntent.putExtra(context.getString(R.string.requested_location_key), locRowId);
            appReceiverIntent.putExtra(context.getString(R.string.request_caller_key), "Widget");
            context.sendBroadcast(appReceiverIntent);
        }
    }

    /**
     * Open current forecast.
     *
     * @param context   The application's environment.
     * @param widgetId   id
     */
    public void openCurrentForecast(Context context, int widgetId) {
        if (isWidgetActive(context, widgetId)) {
            trackTemperatureClick(context, widgetId);
            WidgetPreferenceManager preferences = WidgetPreferenceManager.create (context, String.valueOf (widgetId));
            long locRowId = preferences.getLong("key_location_row_id", WidgetManager.NO_LOCATION_ID);
            Intent appReceiverIntent = new Intent(context, AppReceiver.class);
            appReceiverIntent.setAction("com.aws.action.elite.START_HOME_ACTIVITY_FROM_WIDGET");
            appReceiverIntent.addCategory("com.aws.action.elite.browse");
            appReceiverIntent.setData(Uri.parse("launchwb://homefromwidget"+widgetId));
            appReceiverIntent.putExtra(context.getString(R.string.requested_location_key), locRowId);
            appReceiverIntent.putExtra(context.getString(R.string.request_caller_key), "Widget");
            // Same broadcast as the daily forecast path except for this extra, which picks the
            // screen the home activity shows.
            appReceiverIntent.putExtra("targetView", "now");
            context.sendBroadcast(appReceiverIntent);
        }
    }

    /**
     * Open daily forecast.
     *
     * @param context   The application's environment.
     * @param widgetId   id
     */
    public void openDailyForecast(Context context, int widgetId) {
        if (isWidgetActive(context, widgetId)) {
            trackForecastClick(context, widgetId);
            WidgetPreferenceManager preferences = WidgetPreferenceManager.create (context, String.valueOf (widgetId));
            long locRowId = preferences.getLong("key_location_row_id", WidgetManager.NO_LOCATION_ID);
            Intent appReceiverIntent = new Intent(context, AppReceiver.class);
            appReceiverIntent.setAction("com.aws.action.elite.START_HOME_ACTIVITY_FROM_WIDGET");
            appReceiverIntent.addCategory("com.aws.action.elite.browse");
            appReceiverIntent.setData(Uri.parse("launchwb://homefromwidget"+widgetId));
            appReceiverIntent.putExtra(context.getString(R.string.requested_location_key), locRowId);
            appReceiverIntent.putExtra(context.getString(R.string.request_caller_key), "Widget");
            appReceiverIntent.putExtra("targetView", "daily");
            context.sendBroadcast(appReceiverIntent);

        }
    }

    public void setObservationClick(Context context, int widgetId, RemoteViews views) {
        // Shares the CURRENT_FORECAST_ACTION intent with the temperature area, so both open the
        // current forecast.
        views.setOnClickPendingIntent(R.id.weather_obs_layout, createActionIntent(context, widgetId, "CURRENT_FORECAST_ACTION"));
    }

    public void setCurrentForecastClick(Context context, int widgetId, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.weather_temp_container, createActionIntent(context, widgetId, "CURRENT_FORECAST_ACTION"));
    }

    public void setSponsorClick(Context context, int widgetId, RemoteViews views) {
        // Reads the shared preferences field, so it must already point at this widget's store.
        String url = preferences.getString("AD_SPONSOR_URL", "AD_SPONSER_URL_DEFAULT");
        Intent sponsorIntent = new Intent (Intent.ACTION_VIEW, Uri.parse (url));
        sponsorIntent.putExtra ("url", url);
        // Fixed request code 1112 for every widget; PendingIntent matching also compares the data
        // URI, so widgets with the same sponsor URL share one intent and different URLs get
        // separate ones.
        PendingIntent pendingIntent = PendingIntent.getActivity (context, 1112, sponsorIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.weather_sponsor_image_view, pendingIntent);
    }

    public void setLogoClick(Context context, int widgetId, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.weather_brand_image_view, createActionIntent(context, widgetId, "LOGO_ACTION"));
    }

    public void setDailyForecastClick(Context context, int widgetId, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.forecastContainer, createActionIntent(context, widgetId, "DAILY_FORECAST_ACTION"));
    }

    public void setAlertsClick(Context context, int widgetId, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.alert_image, createActionIntent(context, widgetId, "ALERTS_ACTION"));
    }

    public void setSettingsClick(Context context, int widgetId, RemoteViews views) {
        views.setOnClickPendingIntent(R.id.config_image, createActionIntent(context, widgetId, "SETTINGS_ACTION"));
    }

    public void setAlertsImage(Context context, int widgetId, RemoteViews views) {
        // A negative stored count would take the active branch; showWidgetData clamps the value to
        // zero or more before storing it.
        int alertsCount = preferences.getInt ("key_pulse_alerts_count", 0);
        LogImpl.getLog().d(logTag+ " setAlertsImage "+alertsCount);
        if (alertsCount == 0) {
            // No alerts: transparent background, inactive icon and an empty count label.
            views.setInt(R.id.alert_image, "setBackgroundResource", android.R.color.transparent);
            views.setImageViewResource(R.id.alert_image, R.drawable.ic_alert_inactive);
            views.setTextViewText(R.id.alerts_count, "");
        } else {
            // The active drawable serves as both background and image when alerts are present.
            views.setInt(R.id.alert_image, "setBackgroundResource", R.drawable.ic_alert_active);
            views.setImageViewResource(R.id.alert_image, R.drawable.ic_alert_active);
            views.setTextViewText(R.id.alerts_count, String.valueOf(alertsCount));
        }
    }

    public void setSponsorImage(Context context, int widgetId, RemoteViews views) {
        Bitmap sponsorBitmap = null;
        String bitmapPath = preferences.getString ("AD_IMAGE_URL", "AD_IMAGE_PATH_DEFAULT");
        // The default text is a marker for no sponsor image, so no load is tried.
        if (!bitmapPath.equalsIgnoreCase ("AD_IMAGE_PATH_DEFAULT")) {
            sponsorBitmap = WidgetUtils.loadAdvertiseBitmap (bitmapPath);
        }
        if (sponsorBitmap != null) {
            views.setImageViewBitmap(R.id.weather_sponsor_image_view, sponsorBitmap);
        } else {
            // Both a missing path and a failed load end here, clearing the sponsor area's
            // background.
            views.setInt(R.id.weather_sponsor_image_view, "setBackgroundResource", android.R.color.transparent);
        }
    }

    public void setLocationText(Context context, int widgetId, RemoteViews views) {
        // Shows "Loading.." until showWidgetData has stored a city name.
        String location = preferences.getString ("key_city_name", "Loading..");
        LogImpl.getLog().info(logTag+ " : setCurrentLocation " + location);
        views.setTextViewText(R.id.weather_location_text_view, location);
    }

    public void setWeatherIcon(Context context, int widgetId, RemoteViews views) {
        // Code 3 is used when no icon code has been stored; WidgetUtils maps the code to a
        // drawable.
        int tempIcon = preferences.getInt ("key_temperature_icon_code", 3);
        LogImpl.getLog().info(logTag + " : setDescriptionImage " + tempIcon);
        views.setImageViewResource(R.id.weather_desc_image, WidgetUtils.getTemperatureResourceId (context, tempIcon));
    }

    public void setTemperatureRange(Context context, int widgetId, RemoteViews views) {
        String high = preferences.getString ("key_temperature_high", "--");
        String low = preferences.getString ("key_temperature_low", "--");
        // WidgetUtils joins the two values for display; both show "--" before data arrives.
        String highLowWithSymbol = WidgetUtils.formatLocationPair (context, high, low);
        views.setTextViewText(R.id.weather_temp_hi_low, highLowWithSymbol);
    }

    public void setCurrentTemperature(Context context, int widgetId, RemoteViews views) {
        String temp = preferences.getString ("key_current_temperature", "00");
        // "00" is the stored default and is treated as no reading, showing "--°" instead.
        if (temp.equals("00")) {
            views.setTextViewText(R.id.weather_temp_text, "--°");
        } else {
            views.setTextViewText(R.id.weather_temp_text, temp);
        }
    }

    public void setTemperatureDesc(Context context, int widgetId, RemoteViews views) {
        String temp = preferences.getString ("key_temperature_desc", "");
        LogImpl.getLog().info(logTag + " : setTemperatureDesc " + temp);
        views.setTextViewText(R.id.weather_decs_range_text_view, temp);
    }

    public void setDetailTexts(Context context, int widgetId, RemoteViews views) {
        String windspeed = preferences.getString ("key_wind_speed", "");
        // Each of the four detail values falls back to "--" when missing or empty.
        if (TextUtils.isEmpty (windspeed)) {
            views.setTextViewText(R.id.weather_wind_text_view, "--");
        } else {
            views.setTextViewText(R.id.weather_wind_text_view, windspeed);
        }
        String pressure = preferences.getString ("key_pressure", "");
        if (TextUtils.isEmpty (pressure)) {
            views.setTextViewText(R.id.weather_pressure_text_view, "--");
        } else {
            views.setTextViewText(R.id.weather_pressure_text_view, pressure);
        }
        String dewPoint = preferences.getString ("key_dew_point", "");
        if (TextUtils.isEmpty (dewPoint)) {
            views.setTextViewText(R.id.weather_dew_text_view, "--");
        } else {
            views.setTextViewText(R.id.weather_dew_text_view, dewPoint);
        }
        String humidity = preferences.getString ("key_humidity", "");
        if (TextUtils.isEmpty (humidity)) {
            views.setTextViewText(R.id.weather_humidity_text_view, "--");
        } else {
            views.setTextViewText(R.id.weather_humidity_text_view, humidity);
        }
    }

    public void setDarkTheme (Context context, int widgetId, RemoteViews views) {
        int selectedTheme = preferences.getInt("key_theme_id", 0);
        // Only theme 0 recolors text to white; any other theme id leaves the layout's own colors.
        if (selectedTheme == 0) {
            views.setTextColor(R.id.weather_wind_text_view, Color.WHITE);
            views.setTextColor(R.id.weather_location_text_view, Color.WHITE);
            views.setTextColor(R.id.weather_temp_text, Color.WHITE);
            views.setTextColor(R.id.weather_decs_range_text_view, Color.WHITE);
            views.setTextColor(R.id.forecast_date_day1_text, Color.WHITE);
            views.setTextColor(R.id.forecast_temp_range_day1, Color.WHITE);
            views.setTextColor(R.id.forecast_date_day2_text, Color.WHITE);
            views.setTextColor(R.id.forecast_temp_range_day2, Color.WHITE);
            views.setTextColor(R.id.forecast_date_day3_text, Color.WHITE);
            views.setTextColor(R.id.forecast_temp_range_day3, Color.WHITE);
            views.setTextColor(R.id.forecast_date_day4_text, Color.WHITE);
            views.setTextColor(R.id.forecast_temp_range_day4, Color.WHITE);
            views.setTextColor(R.id.forecast_date_day5_text, Color.WHITE);
            views.setTextColor(R.id.forecast_temp_range_day5, Color.WHITE);
        }
    }

    public void setThemeSettings(Context context, int widgetId, RemoteViews views) {
        // Defaults to 6; the value minus one indexes the 11-entry arrays, so stored values must
        // lie in 1 to 11 or the lookup throws.
        int indexOfTransparency = preferences.getInt ("key_transparency_selected", 6);
        int selectedTheme = preferences.getInt("key_theme_id", 0);
        if (selectedTheme == 0) {
            // With the default 6 the index is 5, picking dark_5 for the container, light_5 for
            // both sponsor areas and inner_5 for the two inner panels.
            views.setInt(R.id.weather_widget_container, "setBackgroundResource", darkBackgroundRes[indexOfTransparency - 1]);
            views.setInt(R.id.sponsor_brand_container, "setBackgroundResource", lightBackgroundRes[indexOfTransparency - 1]);
            views.setInt(R.id.sponsor_container, "setBackgroundResource", lightBackgroundRes[indexOfTransparency - 1]);
            views.setInt(R.id.weather_obs_layout, "setBackgroundResource", darkInnerColors[indexOfTransparency - 1]);
            views.setInt(R.id.weather_temp_layout, "setBackgroundResource", darkInnerColors[indexOfTransparency - 1]);
        }
    }

    public void setForecast(Context context, int widgetId, RemoteViews views, boolean today) {
        boolean blankData = false;
        List<String> forecastDays = new ArrayList<> ();
        List<Integer> forecastTempDescIcons = new ArrayList<> ();
        List<String> forecastRanges = new ArrayList<>();
        // Both ranges cover five days: today reads keys day0 to day4, otherwise keys day1 to day5,
        // so the forecast can start at today or tomorrow.
        int maxIndex = today ? 5 : 6;
        for (int dayIndex = today ? 0 : 1; dayIndex < maxIndex; dayIndex++) {
            String day = preferences.getString ("key_forecast_day" + dayIndex, "NA");
            // One missing day marks the whole set as blank; the loop still finishes so all three
            // lists keep five entries.
            if (day.equals("NA")) {
                blankData = true;
            }
            forecastDays.add (day);

            int tempIcon = preferences.getInt ("key_forecast_day_icon" + dayIndex, 3);
            forecastTempDescIcons.add (WidgetUtils.getTemperatureResourceId (context, tempIcon));

            // Default range text used when no value has been stored for that day.
            String range = preferences.getString ("key_forecast_day_range" + dayIndex, "97.0 - 99.0");
            forecastRanges.add (range);
        }
        // On blank data nothing is set, so the forecast views keep whatever they showed before.
        if (!blankData) {
            // List positions 0 to 4 map to the day1 to day5 views whatever the starting key was.
            views.setTextViewText(R.id.forecast_date_day1_text, forecastDays.get(0).toUpperCase());
            views.setTextViewText(R.id.forecast_date_day2_text, forecastDays.get(1).toUpperCase());
            views.setTextViewText(R.id.forecast_date_day3_text, forecastDays.get(2).toUpperCase());
            views.setTextViewText(R.id.forecast_date_day4_text, forecastDays.get(3).toUpperCase());
            views.setTextViewText(R.id.forecast_date_day5_text, forecastDays.get(4).toUpperCase());
            views.setImageViewResource(R.id.forecast_desc_day1_image, forecastTempDescIcons.get(0));
            views.setImageViewResource(R.id.forecast_desc_day2_image, forecastTempDescIcons.get(1));
            views.setImageViewResource(R.id.forecast_desc_day3_image, forecastTempDescIcons.get(2));
            views.setImageViewResource(R.id.forecast_desc_day4_image, forecastTempDescIcons.get(3));
            views.setImageViewResource(R.id.forecast_desc_day5_image, forecastTempDescIcons.get(4));
            views.setTextViewText(R.id.forecast_temp_range_day1, forecastRanges.get(0));
            views.setTextViewText(R.id.forecast_temp_range_day2, forecastRanges.get(1));
            views.setTextViewText(R.id.forecast_temp_range_day3, forecastRanges.get(2));
            views.setTextViewText(R.id.forecast_temp_range_day4, forecastRanges.get(3));
            views.setTextViewText(R.id.forecast_temp_range_day5, forecastRanges.get(4));
        }
    }

    public void setClickHandlers(Context context, int widgetId, RemoteViews views) {
        // Every handler here except setSponsorClick routes through createActionIntent back to this
        // provider's onReceive.
        setCurrentForecastClick(context, widgetId, views);
        setDailyForecastClick(context, widgetId, views);
        setSponsorClick(context, widgetId, views);
        setAlertsClick(context, widgetId, views);
        setSettingsClick(context, widgetId, views);
        setLogoClick(context, widgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must run first so AppWidgetProvider still dispatches the standard update, delete, enable
        // and disable broadcasts to the overrides below.
        super.onReceive(context, intent);
        if (intent.getAction() != null) {
            LogImpl.getLog().d(logTag+" onReceive "+intent.getAction());
            // System broadcasts carry no widget id, so they get INVALID_APPWIDGET_ID; only the
            // custom actions use the value.
            int widgetId = intent.getIntExtra(widgetIdExtra, AppWidgetManager.INVALID_APPWIDGET_ID);
            LogImpl.getLog().d(logTag+" onReceive "+" widgetId "+widgetId);
            // Actions not listed, such as the SCREEN_OFF broadcast from the screen receiver, fall
            // through with no effect.
            switch (intent.getAction()) {
                case "ALERTS_ACTION":
                    openAlerts(context, widgetId);
                    break;
                case "CURRENT_FORECAST_ACTION":
                    openCurrentForecast(context, widgetId);
                    break;
                case "DAILY_FORECAST_ACTION":
                    openDailyForecast(context, widgetId);
                    break;
                case "SETTINGS_ACTION":
                    openConfigure(context, widgetId);
                    break;
                case "LOGO_ACTION":
                    openHomeApp(context, widgetId);
                    break;
                case "UPDATE_WIDGET_ACTION":
                    // Fired by the repeating alarm that onUpdate sets.
                    autoRefresh(context, widgetId);
                    break;
                case AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED:
                case AppWidgetManager.ACTION_APPWIDGET_RESTORED:
                case Intent.ACTION_BOOT_COMPLETED:
                case Intent.ACTION_USER_PRESENT:
                case AppWidgetManager.ACTION_APPWIDGET_HOST_RESTORED:
                case "android.intent.action.QUICKBOOT_POWERON":
                case "android.intent.action.ALARM_CHANGED":
                    // Boot, unlock, restore and alarm-change broadcasts all request one sync of
                    // every widget instead of a per-widget refresh.
                    requestLocationUpdate(context);
                    break;
            }
        }
    }

    /**
     * Enqueue a data refresh for the widget.
     *
     * @param context   The application's environment.
     * @param widgetId   id
     */
    public void refreshWidgetData(Context context, int widgetId, boolean forceRefresh) {
        LogImpl.getLog().d(logTag+ " RefreshData for widget: " + widgetId);
        // Reads a fresh store for the widget instead of the shared field, so callers need not set
        // preferences first.
        WidgetPreferenceManager prefs = WidgetPreferenceManager.create (context, String.valueOf (widgetId));
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putString("lid", prefs.getString ("key_location_id", ""));
        // parseDouble throws NumberFormatException if the stored text is not a number; an unsaved
        // location sends 0.0 for both coordinates.
        dataBuilder.putDouble("lat", Double.parseDouble(prefs.getString ("key_location_lat", String.valueOf (0.0))));
        dataBuilder.putDouble("long", Double.parseDouble(prefs.getString ("key_location_long", String.valueOf (0.0))));
        // The widget id goes into the work input under the same key the intents use.
        dataBuilder.putInt(widgetIdExtra, widgetId);
        dataBuilder.putBoolean("forceRefresh", forceRefresh);
        Data data = dataBuilder.build();
        // Runs asynchronously; results come back later through showWidgetData.
        WorkerManager.getInstance(context).enqueueWidgetData(data);
    }

    /**
     * Stores the conditions that WidgetDataService fetched for one saved location in each widget
     * of this provider that shows it (its location row id kept under prefKey), then redraws them.
     */
    public void showWidgetData(Context context, WidgetData data, String prefKey) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // getClass limits the loop to widgets placed from this concrete provider.
        for (int widgetId : manager.getAppWidgetIds(new ComponentName(context, getClass()))) {
            // Only widgets whose saved location row, read under prefKey, equals the fetched data's
            // location are updated; one fetch can update several widgets.
            if (WidgetManager.getLocationId(context, prefKey, widgetId) == data.getLocationId()) {
                WidgetPreferenceManager prefs = WidgetPreferenceManager.create(context, String.valueOf(widgetId));
                Location location = LocationManager.getInstance().getLocationByRowId(data.getLocationId());
                // If the row can no longer be found, the previous coordinates are kept and only
                // the weather values are replaced.
                if (location != null) {
                    // The place's coordinates, which hasLocation and the refresh read.
                    prefs.putString("key_location_id", location.getId());
                    prefs.putLong("key_location_row_id", location.getRowId());
                    prefs.putString("key_location_lat", String.valueOf(location.getCenterLatitude()));
                    prefs.putString("key_location_long", String.valueOf(location.getCenterLongitude()));
                }
                prefs.putString("key_city_name", data.username);
                prefs.putString("key_current_temperature", data.temperature);
                prefs.putString("key_temperature_high", data.highTemp);
                prefs.putString("key_temperature_low", data.lowTemp);
                // Clamped so a negative count from the data is stored as 0 and shows the inactive
                // alert icon.
                prefs.putInt("key_pulse_alerts_count", Math.max(data.getAlertCount(), 0));
                // Called per matching widget so only that widget is redrawn and its alarm checked.
                onUpdate(context, manager, new int[]{widgetId});
            }
        }
    }

    public void requestLocationUpdate(Context context) {
        Data.Builder dataBuilder = new Data.Builder();
        // A single flag is sent; the worker handles every widget through enqueueSyncAllWidgets.
        dataBuilder.putBoolean("requestLocationUpdate", true);
        Data data = dataBuilder.build();
        WorkerManager.getInstance(context).enqueueSyncAllWidgets(data);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // onDisabled runs after the last widget of this provider is removed, so the screen
        // receiver is dropped then.
        unregisterScreenReceiver(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Re-registers after a process restart, when the static map is empty again.
        if (!receiverRegistered) {
            registerScreenReceiver(context);
        }
        try {
            for (int i = 0; i < appWidgetIds.length; i++) {
                // An alarm is scheduled only when none exists, so repeated onUpdate calls do not
                // reset its start time.
                if (!isUpdateAlarmSet (context, appWidgetIds[i])) {
                    LogImpl.getLog().d(logTag+ " onUpdate:  Alarm Not Set "+appWidgetIds[i]);
                    PendingIntent updateDataIntent = createActionIntent(context, appWidgetIds[i], "UPDATE_WIDGET_ACTION");
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // First fire is immediate, then every 30 minutes; RTC alarms do not wake a
                    // sleeping device and are delivered at the next wake.
                    alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 1800000L, updateDataIntent);
                }else{
                    LogImpl.getLog().d(logTag+ " onUpdate:  Alarm Already Set "+appWidgetIds[i]);
                }
            }
        } catch (Exception ee) {
            LogImpl.getLog().d(logTag+ " onUpdate:  Exception: "+ee.getMessage());
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Registering when the first widget is placed means unlock broadcasts start the location
        // sync without waiting for an update.
        registerScreenReceiver(context);
    }

    public void registerScreenReceiver(Context context) {
        // The map check blocks a second registration by another instance of the same subclass.
        if (!receiverRegistered && !screenReceivers.containsKey(getClass())) {
            try {
                LogImpl.getLog().d(logTag + " registerReceiver ");
                receiverRegistered = true;
                IntentFilter filter = new IntentFilter ();
                filter.addAction(Intent.ACTION_USER_PRESENT);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                // The application context keeps the receiver alive after this broadcast's context
                // is gone.
                context.getApplicationContext().registerReceiver(this, filter);
                screenReceivers.put(getClass(), this);
            } catch (Exception ee) {
                LogImpl.getLog().d(logTag + " registerReceiver " + ee.getMessage());
            }
        }
    }

    public void unregisterScreenReceiver(Context context) {
        try {
            LogImpl.getLog().d(logTag + " unregisterReceiver ");
            receiverRegistered = false;
            // Unregisters the instance stored at registration time, since a different provider
            // instance was never registered itself.
            BaseWidgetProvider registered = screenReceivers.remove(getClass());
            // With no stored instance, unregistering this one throws, and the exception is caught
            // and logged below.
            context.getApplicationContext().unregisterReceiver(registered != null ? registered : this);
        } catch (Exception ee) {
            LogImpl.getLog().d(logTag + " unregisterReceiver " + ee.getMessage());
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        LogImpl.getLog().d(logTag+ " onDeleted ");
        // Cleanup covers work, preferences and database rows for every deleted id.
        deleteWidgetData(context, appWidgetIds);
    }

    /**
     * Remove all preferences data mapped to this widget id.
     *
     * @param context   The application's environment.
     * @param appWidgetIds   id
     */
    public void deleteWidgetData(Context context, int[] appWidgetIds) {
        try {
            // Pending work for the deleted ids is cancelled first so a running refresh cannot
            // write data back for them.
            WorkerManager.getInstance(context).cancelAllWork(appWidgetIds);
            DatabaseManager databaseManager = DatabaseManager.getInstance(context);
            for (int appWidgetId : appWidgetIds) {
                LogImpl.getLog().d(logTag + " clear widget: " + appWidgetId);
                // The empty name opens the shared preference store, and every key built for this
                // widget (ending in "_" + id) is removed from it.
                WidgetPreferenceManager.create (context, "").removeKeysEndingWith("_" + appWidgetId);
                // Runs after the key removal; an exception for one id stops the loop for the
                // remaining ids.
                databaseManager.deleteWidget(appWidgetId);
            }
        } catch (Exception ee) {
            LogImpl.getLog().d(logTag + " clear: " + ee.getMessage());
        }
    }

    /**
     * Log alerts click event.
     *
     * @param context   The application's environment.
     * @param widgetId   id
     */
    public void trackAlertsClick(Context context, int widgetId) {
        WidgetManager widgetManager = WidgetManager.getInstance(context);
        BaseWidgetEvent widgetEvent = new AlertsClickEvent();
        // WidgetManager supplies the widget's size, which is attached to every click event below
        // in the same way.
        widgetEvent.addSize(widgetManager.getWidgetSize(widgetId));
        ClientLoggingHelper.logEvent(context, widgetEvent);
    }

    /**
     * Log forecast click event.
     *
     * @param context   The application's environment.
     * @param widgetId   id
     */
    public void trackForecastClick(Context context, int widgetId) {
        WidgetManager widgetManager = WidgetManager.getInstance(context);
        BaseWidgetEvent widgetEvent = new ForecastClickEvent();
        widgetEvent.addSize(widgetManager.getWidgetSize(widgetId));
        ClientLoggingHelper.logEvent(context, widgetEvent);
    }

    /**
     * Log logo click event.
     *
     * @param context   The application's environment.
     * @param widgetId   id
     */
    public void trackLogoClick(Context context, int widgetId) {
        WidgetManager widgetManager = WidgetManager.getInstance(context);
        BaseWidgetEvent widgetEvent = new LogoClickEvent();
        widgetEvent.addSize(widgetManager.getWidgetSize(widgetId));
        ClientLoggingHelper.logEvent(context, widgetEvent);
    }

    /**
     * Log refresh click event.
     *
     * @param context   The application's environment.
     * @param widgetId   id
     */
    public void trackRefreshClick(Context context, int widgetId) {
        WidgetManager widgetManager = WidgetManager.getInstance(context);
        BaseWidgetEvent widgetEvent = new RefreshClickEvent();
        widgetEvent.addSize(widgetManager.getWidgetSize(widgetId));
        ClientLoggingHelper.logEvent(context, widgetEvent);
    }

    /**
     * Log settings click event.
     *
     * @param context   The application's environment.
     * @param widgetId   id
     */
    public void trackSettingsClick(Context context, int widgetId) {
        WidgetManager widgetManager = WidgetManager.getInstance(context);
        BaseWidgetEvent widgetEvent = new SettingsClickEvent();
        widgetEvent.addSize(widgetManager.getWidgetSize(widgetId));
        ClientLoggingHelper.logEvent(context, widgetEvent);
    }

    /**
     * Log temperature click event.
     *
     * @param context   The application's environment.
     * @param widgetId   id
     */
    public void trackTemperatureClick(Context context, int widgetId) {
        WidgetManager widgetManager = WidgetManager.getInstance(context);
        BaseWidgetEvent widgetEvent = new TemperatureClickEvent();
        widgetEvent.addSize(widgetManager.getWidgetSize(widgetId));
        ClientLoggingHelper.logEvent(context, widgetEvent);
    }

    /**
     * Log delete widget event.
     *
     * @param context   The application's environment.
     * @param widgetId   id
     */
    public void trackDeleteWidget(Context context, String widgetId) {
        BaseWidgetEvent widgetEvent = new DeleteWidgetEvent();
        // Unlike the other track methods, the caller's string is added directly as the size.
        widgetEvent.addSize(widgetId);
        ClientLoggingHelper.logEvent(context, widgetEvent);
    }
}
