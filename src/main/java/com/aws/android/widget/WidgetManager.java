/*
 * Builds and refreshes home-screen app widgets for five provider classes, drawing each widget from
 * per-widget values in WidgetPreferenceManager and pushing the result through AppWidgetManager.
 * Most public methods first resolve the widget's provider class name with getProviderClassName and
 * branch on it to pick a layout, a size label, an intent target or a set of view-filling steps.
 * initialLoad, called through loadData, picks a layout with getInitialLayout, runs the set*
 * helpers on one RemoteViews, and applies that RemoteViews with a single updateAppWidget call.
 * getWidgets separately maps installed widget ids to saved location rows through default
 * SharedPreferences and LocationManager.
 */
package com.aws.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.widget.room.entities.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds one Context and works on widgets by id; methods without a Context parameter use this
 * stored one, while the set* helpers use the Context passed to them.
 */
public class WidgetManager {

    public static final String TAG = "WidgetManager";
    /**
     * Filled by the first getInstance call and returned from then on, so the Context given on that
     * first call is the one every later caller shares.
     */
    public static WidgetManager instance;
    /**
     * Used by getInitialLayout, getWidgets, getProviderClassName, initialLoad and
     * sendUpdateBroadcast, none of which take a Context argument.
     */
    public Context context;

    /**
     * Prefix for location keys of WidgetProvider (3x1) widgets; buildPrefKey appends "location"
     * and the widget id to it.
     */
    public static String widgetPrefKey = "prefsKeyWidgetId";
    /**
     * Prefix for location keys of OneByOnewidgetProvider widgets, used the same way as
     * widgetPrefKey.
     */
    public static String oneByOneWidgetPrefKey = "prefsKeyWidgetIdonebyone";
    /**
     * Prefix for location keys of TwoByOneWidgetProvider widgets, used the same way as
     * widgetPrefKey.
     */
    public static String twoByOneWidgetPrefKey = "prefsKeyWidgetIdtwobyone";
    /**
     * Default returned by getLocationId when no row id is stored for a widget; getWidgets skips
     * any widget whose value equals it.
     */
    public static long NO_LOCATION_ID = -1000L;

    /**
     * Public, so callers can build their own instance beside the shared one from getInstance.
     */
    public WidgetManager(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared instance, creating it with the given Context only if none exists yet;
     * later Context arguments are ignored.
     */
    public static WidgetManager getInstance(Context context) {
        if (null == instance) {
            instance = new WidgetManager(context);
        }
        return instance;
    }

    /**
     * Returns the row id for the location associated with the specified widget.
     *
     * @param context
     * @param widgetIdKey
     * @param appWidgetId
     * @return
     */
    public static long getLocationId(Context context, String widgetIdKey, int appWidgetId) {

        // Example: widgetIdKey "prefsKeyWidgetId" and appWidgetId 42 give the key
        // "prefsKeyWidgetIdlocation42".
        String prefKey = buildPrefKey(widgetIdKey, appWidgetId);

        // Reads the app's default SharedPreferences, not the per-widget WidgetPreferenceManager
        // store that the set* helpers read from.
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultPrefs.getLong(prefKey, NO_LOCATION_ID);
    }

    /**
     * Plain concatenation of prefix, "location" and id. Because "location" always follows the
     * prefix, the three prefixes give distinct keys for the same id, e.g.
     * "prefsKeyWidgetIdlocation5" and "prefsKeyWidgetIdonebyonelocation5".
     */
    public static String buildPrefKey(String widgetIdKey, int appWidgetId) {
        return widgetIdKey + "location" + appWidgetId;
    }

    /**
     * Returns a layout resource for the widget's provider, or -1 when the widget has no provider
     * info or its provider matches none of the five classes; initialLoad draws nothing on -1.
     */
    public int getInitialLayout(int wigdetId) {
        int layout = -1;
        String providers = getProviderClassName(wigdetId);
        // Size comes from the widget's own preference store and defaults to "WIDGET_NORMAL_SIZE";
        // only the FourByTwoWidgetProvider branch reads it.
        String size = WidgetPreferenceManager.create(context, String.valueOf(wigdetId)).getString("APP_WIDGET_SIZE", "WIDGET_NORMAL_SIZE");
        if (!TextUtils.isEmpty(providers)) {
            LogImpl.getLog().f(TAG + "  getInitialLayout: " + providers);
            // Compares against the fully qualified class name from getName, ignoring case.
            if (providers.equalsIgnoreCase(FourByTwoWidgetProvider.class.getName())) {
                if (size.equals("WIDGET_NORMAL_SIZE")) {
                    layout = R.layout.weatherbug_widget_layout;
                } else if (size.equals("WIDGET_RESIZED_SIZE")) {
                    layout = R.layout.weatherbug_widget_resized_layout;
                } else if (size.equals("WIDGET_SMALL_SIZE")) {
                    layout = R.layout.weatherbug_widget_temperature_only_layout;
                } else {
                    layout = R.layout.weatherbug_widget_layout;
                }
            } else if (providers.equalsIgnoreCase(OneByOnewidgetProvider.class.getName())) {
                layout = R.layout.weatherbug_widget_one_by_one_layout;
            } else if (providers.equalsIgnoreCase(TwoByOneWidgetProvider.class.getName())) {
                layout = R.layout.weatherbug_widget_two_by_one_layout;
            } else if (providers.equalsIgnoreCase(WidgetProvider.class.getName())) {
                layout = R.layout.weatherbug_widget_three_by_one_layout;
            } else if (providers.equalsIgnoreCase(TwoByTwoWidgetProvider.class.getName())) {
                layout = R.layout.weatherbug_widget_two_by_two_layout;
            }
        }

        return layout;
    }

    /**
     * Lists widgets that have a stored location row that LocationManager can still resolve. Only
     * WidgetProvider, OneByOnewidgetProvider and TwoByOneWidgetProvider ids are gathered, each
     * read with its own key prefix.
     */
    public List<Widget> getWidgets() {

        List<Widget> widgets = new ArrayList<>();

        // Keyed by widget id, so if the same id came back from two providers, the later put would
        // replace the earlier location id.
        Map<Integer, Long> widgetLocationIdMap = new HashMap<>();

        /*
         * First get the location ids associated with any 3x1 widgets
         */
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
        // getAppWidgetIds can return an empty array when no widget of that provider is placed; the
        // null check also covers a null result.
        if (appWidgetIds != null && appWidgetIds.length != 0) {
            for (int appWidgetId : appWidgetIds) {
                long locationId = getLocationId(context, widgetPrefKey, appWidgetId);
                LogImpl.getLog().d(TAG + " WidgetProvider widgetId:" + appWidgetId + " locationId:" + locationId);
                widgetLocationIdMap.put(appWidgetId, locationId);
            }
        } else {
            LogImpl.getLog().d(TAG + " No appWidgetIds found for WidgetProvider");
        }

        /*
         * Now get the location ids associated with any 1x1 widgets
         */
        appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, OneByOnewidgetProvider.class));
        if (appWidgetIds != null && appWidgetIds.length != 0) {
            for (int appWidgetId : appWidgetIds) {
                long locationId = getLocationId(context, oneByOneWidgetPrefKey, appWidgetId);
                LogImpl.getLog().d(TAG + " OneByOnewidgetProvider widgetId:" + appWidgetId + " locationId:" + locationId);
                widgetLocationIdMap.put(appWidgetId, locationId);
            }
        } else {
            LogImpl.getLog().d(TAG + " No appWidgetIds found for OneByOnewidgetProvider");
        }

        appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, TwoByOneWidgetProvider.class));
        if (appWidgetIds != null && appWidgetIds.length != 0) {
            for (int appWidgetId : appWidgetIds) {
                long locationId = getLocationId(context, twoByOneWidgetPrefKey, appWidgetId);
                LogImpl.getLog().d(TAG + " TwoByOneWidgetProvider widgetId:" + appWidgetId + " locationId:" + locationId);
                widgetLocationIdMap.put(appWidgetId, locationId);
            }
        } else {
            LogImpl.getLog().d(TAG + " No appWidgetIds found for TwoByOneWidgetProvider");
        }

        // With no ids collected, the method returns an empty list without touching
        // LocationManager.
        if (widgetLocationIdMap.size() > 0) {
            LocationManager locationDBMgr = LocationManager.getInstance();
            Iterator<Map.Entry<Integer, Long>> iter = widgetLocationIdMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Long> entry = iter.next();
                int widgetId = entry.getKey();
                long locationId = entry.getValue();
                // Widgets that never had a location saved keep the sentinel and are left out of
                // the result.
                if (locationId != NO_LOCATION_ID) {
                    // The stored value is a row id; if no row matches, the lookup gives null and
                    // the widget is left out.
                    Location location = locationDBMgr.getLocationByRowId(locationId);
                    if (null != location) {
                        Widget widget = new Widget();
                        widget.setWidgetId(widgetId);
                        // The Widget gets the Location's own id string, not the numeric row id
                        // that was stored in preferences.
                        widget.setLocationId(location.getId());
                        // The FML flag is true only when the location id is non-empty and equals
                        // this fixed id string, ignoring case; any other id sets it to false.
                        widget.setFML((!TextUtils.isEmpty(location.getId()) && location.getId().equalsIgnoreCase("00000000-1111-0000-1111-000000000000")));
                        LogImpl.getLog().d(TAG + " widgetId:" + widget.widgetId + " locationId:" + widget.locationId + " isFML:" + widget.isFML);
                        widgets.add(widget);
                    }
                }
            }
        }

        return widgets;
    }

    /**
     * Generate pending intents to trap clicks on widget sub-components
     *
     * @param context
     * @param wigdetId
     * @param action
     * @return
     */
    public final PendingIntent getPendingIntent(Context context, int wigdetId, String action) {

        // Builds a broadcast PendingIntent addressed to the widget's own provider, carrying the
        // given action and the widget id.
        Intent intent;
        String providers = getProviderClassName(wigdetId);
        LogImpl.getLog().f(TAG + " : getPendingIntent: WidgetProvider: " + providers);
        // Default target when the provider name is empty or unmatched, so an intent always exists
        // before setAction runs.
        intent = new Intent(context, FourByTwoWidgetProvider.class);
        if (!TextUtils.isEmpty(providers)) {
            if (providers.equalsIgnoreCase(FourByTwoWidgetProvider.class.getName())) {
                intent = new Intent(context, FourByTwoWidgetProvider.class);
            } else if (providers.equalsIgnoreCase(OneByOnewidgetProvider.class.getName())) {
                intent = new Intent(context, OneByOnewidgetProvider.class);
            } else if (providers.equalsIgnoreCase(TwoByOneWidgetProvider.class.getName())) {
                intent = new Intent(context, TwoByOneWidgetProvider.class);
            } else if (providers.equalsIgnoreCase(WidgetProvider.class.getName())) {
                intent = new Intent(context, WidgetProvider.class);
            } else if (providers.equalsIgnoreCase(TwoByTwoWidgetProvider.class.getName())) {
                intent = new Intent(context, TwoByTwoWidgetProvider.class);
            }
        }
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, wigdetId);
        // The request code is the widget id, and PendingIntent matching also compares the action,
        // so each widget gets a separate PendingIntent per action. FLAG_UPDATE_CURRENT replaces
        // the extras of an existing match instead of creating a new one.
        return PendingIntent.getBroadcast(context, wigdetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns the provider class name for an id, or "" when AppWidgetManager has no info for it,
     * e.g. an id that is not bound to a widget.
     */
    public String getProviderClassName(int appWidgetId) {
        AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);
        if (appWidgetInfo != null) {
            return appWidgetInfo.provider.getClassName();
        }
        return "";
    }

    /**
     * Maps the provider class to a grid label such as "4x2"; returns "" for an unknown id or an
     * unmatched provider.
     */
    public String getWidgetSize(int appWidgetId) {

        String providers = getProviderClassName(appWidgetId);
        if (!TextUtils.isEmpty(providers)) {
            LogImpl.getLog().f(TAG + " : getWidgetSize: " + providers);
            if (providers.equalsIgnoreCase(FourByTwoWidgetProvider.class.getName())) {
                return "4x2";
            } else if (providers.equalsIgnoreCase(OneByOnewidgetProvider.class.getName())) {
                return "1x1";
            } else if (providers.equalsIgnoreCase(TwoByOneWidgetProvider.class.getName())) {
                return "2x1";
            } else if (providers.equalsIgnoreCase(WidgetProvider.class.getName())) {
                return "3x1";
            } else if (providers.equalsIgnoreCase(TwoByTwoWidgetProvider.class.getName())) {
                return "2x2";
            }
        }
        return "";
    }

    /**
     * Draws a widget from its stored values. Each provider branch fills a different set of views
     * on the same RemoteViews: 4x2 adds the forecast, daily-forecast and logo clicks; 1x1 and 2x1
     * add high/low instead of the forecast; 3x1 adds the forecast; 2x2 adds the forecast and
     * sponsor click.
     */
    public final void initialLoad(int appWidgetId) {
// Get the layout for the App Widget and attach an on-click listener to the button
        AppWidgetManager appwidgetManager = AppWidgetManager.getInstance(context);
        // Returns -1 for unknown providers, which the check below uses to skip drawing altogether.
        int layout = getInitialLayout(appWidgetId);
        String providers = getProviderClassName(appWidgetId);
        if (layout != -1 && !TextUtils.isEmpty(providers)) {
            LogImpl.getLog().f(TAG + " : initialLoad: " + providers);
            // All set* helpers below change this single RemoteViews, and nothing reaches the
            // screen until updateAppWidget is called at the end of the branch.
            RemoteViews views = new RemoteViews(context.getPackageName(), layout);
            if (providers.equalsIgnoreCase(FourByTwoWidgetProvider.class.getName())) {
                setAlertsImage(context, appWidgetId, views);
                setTemperature(context, appWidgetId, views);
                setCurrentLocation(context, appWidgetId, views);
                setDescription(context, appWidgetId, views);
                setWeatherIcon(context, appWidgetId, views);
                setForecast(context, appWidgetId, views, true);
                setBackground(context, appWidgetId, views);
                setThemeColors(context, appWidgetId, views);
                setCurrentForecastClick(context, appWidgetId, views);
                setDailyForecastClick(context, appWidgetId, views);
                setAlertClick(context, appWidgetId, views);
                setSettingsClick(context, appWidgetId, views);
                setLogoClick(context, appWidgetId, views);
                // Refresh tap: an explicit update broadcast to the 4x2 provider with
                // MANUAL_REFRESH set to true.
                Intent intent = new Intent(context, FourByTwoWidgetProvider.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intent.putExtra("MANUAL_REFRESH", true);
                // Same request code as the click intents from getPendingIntent, but the
                // ACTION_APPWIDGET_UPDATE action keeps it a separate PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.imageView_refresh, pendingIntent);
                appwidgetManager.updateAppWidget(appWidgetId, views);
            } else if (providers.equalsIgnoreCase(OneByOnewidgetProvider.class.getName())) {
                setAlertsImage(context, appWidgetId, views);
                setTemperature(context, appWidgetId, views);
                setTempHighLow(context, appWidgetId, views);
                setCurrentLocation(context, appWidgetId, views);
                setDescription(context, appWidgetId, views);
                setWeatherIcon(context, appWidgetId, views);
                setBackground(context, appWidgetId, views);
                setThemeColors(context, appWidgetId, views);
                setCurrentForecastClick(context, appWidgetId, views);
                setAlertClick(context, appWidgetId, views);
                setSettingsClick(context, appWidgetId, views);
                Intent intent = new Intent(context, OneByOnewidgetProvider.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intent.putExtra("MANUAL_REFRESH", true);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.imageView_refresh, pendingIntent);
                appwidgetManager.updateAppWidget(appWidgetId, views);
            } else if (providers.equalsIgnoreCase(TwoByOneWidgetProvider.class.getName())) {
                setAlertsImage(context, appWidgetId, views);
                setTemperature(context, appWidgetId, views);
                setTempHighLow(context, appWidgetId, views);
                setCurrentLocation(context, appWidgetId, views);
                setDescription(context, appWidgetId, views);
                setWeatherIcon(context, appWidgetId, views);
                setBackground(context, appWidgetId, views);
                setThemeColors(context, appWidgetId, views);
                setCurrentForecastClick(context, appWidgetId, views);
                setAlertClick(context, appWidgetId, views);
                setSettingsClick(context, appWidgetId, views);
                Intent intent = new Intent(context, TwoByOneWidgetProvider.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intent.putExtra("MANUAL_REFRESH", true);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.imageView_refresh, pendingIntent);
                appwidgetManager.updateAppWidget(appWidgetId, views);
            } else if (providers.equalsIgnoreCase(WidgetProvider.class.getName())) {
                setAlertsImage(context, appWidgetId, views);
                setTemperature(context, appWidgetId, views);
                setCurrentLocation(context, appWidgetId, views);
                setDescription(context, appWidgetId, views);
                setWeatherIcon(context, appWidgetId, views);
                setBackground(context, appWidgetId, views);
                setForecast(context, appWidgetId, views, true);
                setThemeColors(context, appWidgetId, views);
                setCurrentForecastClick(context, appWidgetId, views);
                setDailyForecastClick(context, appWidgetId, views);
                setAlertClick(context, appWidgetId, views);
                setSettingsClick(context, appWidgetId, views);
                Intent intent = new Intent(context, WidgetProvider.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intent.putExtra("MANUAL_REFRESH", true);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.imageView_refresh, pendingIntent);
                appwidgetManager.updateAppWidget(appWidgetId, views);
            } else if (providers.equalsIgnoreCase(TwoByTwoWidgetProvider.class.getName())) {
                setAlertsImage(context, appWidgetId, views);
                setTemperature(context, appWidgetId, views);
                setCurrentLocation(context, appWidgetId, views);
                setDescription(context, appWidgetId, views);
                setWeatherIcon(context, appWidgetId, views);
                setBackground(context, appWidgetId, views);
                setForecast(context, appWidgetId, views, true);
                setThemeColors(context, appWidgetId, views);
                setCurrentForecastClick(context, appWidgetId, views);
                setDailyForecastClick(context, appWidgetId, views);
                setSponsorClick(context, appWidgetId, views);
                setAlertClick(context, appWidgetId, views);
                setSettingsClick(context, appWidgetId, views);
                Intent intent = new Intent(context, TwoByTwoWidgetProvider.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                intent.putExtra("MANUAL_REFRESH", true);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.imageView_refresh, pendingIntent);
                appwidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }

    /**
     * Each click setter binds one view id to a broadcast carrying a fixed action string, built by
     * getPendingIntent for this widget's provider.
     */
    public final void setLogoClick(Context context, int appWidgetId, RemoteViews views) {

        views.setOnClickPendingIntent(R.id.weather_brand_image_view, getPendingIntent(context, appWidgetId, "LOGO_ACTION"));
    }

    public final void setAlertClick(Context context, int appWidgetId, RemoteViews views) {

        views.setOnClickPendingIntent(R.id.alert_image, getPendingIntent(context, appWidgetId, "ALERTS_ACTION"));
    }

    public final void setCurrentForecastClick(Context context, int appWidgetId, RemoteViews views) {

        views.setOnClickPendingIntent(R.id.weather_temp_container, getPendingIntent(context, appWidgetId, "CURRENT_FORECAST_ACTION"));
    }

    public final void setDailyForecastClick(Context context, int appWidgetId, RemoteViews views) {

        views.setOnClickPendingIntent(R.id.forecastContainer, getPendingIntent(context, appWidgetId, "DAILY_FORECAST_ACTION"));
    }

    /**
     * Unlike the other click setters, opens an ACTION_VIEW activity for the sponsor URL stored for
     * this widget, defaulting to the string "AD_SPONSER_URL_DEFAULT".
     */
    public void setSponsorClick(Context context, int appWidgetId, RemoteViews views) {

        WidgetPreferenceManager prefs = WidgetPreferenceManager.create(context, String.valueOf(appWidgetId));
        String sponsorDafultURL = prefs.getString("AD_SPONSOR_URL", "AD_SPONSER_URL_DEFAULT");

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsorDafultURL));
        intent.putExtra("url", sponsorDafultURL);

        // The request code is the constant 1112 for every widget. Since PendingIntent matching
        // also compares the data Uri, widgets with the same URL share one PendingIntent and
        // different URLs get separate ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1112, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.weather_sponsor_image_view, pendingIntent);

    }

    public final void setSettingsClick(Context context, int appWidgetId, RemoteViews views) {

        views.setOnClickPendingIntent(R.id.config_image, getPendingIntent(context, appWidgetId, "SETTINGS_ACTION"));
    }

    /**
     * Entry point for drawing one widget; any exception from initialLoad is logged and swallowed,
     * so a failed draw leaves the widget's previous views in place.
     */
    public void loadData(int appWidgetId) {

        LogImpl.getLog().f(TAG + " loadData appWidgetId " + appWidgetId);
        try {
            //Initial load
            initialLoad(appWidgetId);
        } catch (Exception e) {
            e.printStackTrace();
            LogImpl.getLog().f(TAG + " loadData Exception " + e.getMessage());
        }
    }

    /**
     * Asks the widget's own provider to update it with an explicit ACTION_APPWIDGET_UPDATE
     * broadcast. Unlike the refresh tap, it carries no MANUAL_REFRESH extra. Nothing is sent for
     * an empty or unmatched provider name.
     */
    public void sendUpdateBroadcast(int appWidgetId) {

        String providers = getProviderClassName(appWidgetId);
        if (!TextUtils.isEmpty(providers)) {
            Log.i(TAG, TAG + " : sendBroadcast: " + providers);
            Intent update = null;
            if (providers.equalsIgnoreCase(FourByTwoWidgetProvider.class.getName())) {
                update = new Intent(context, FourByTwoWidgetProvider.class);
            } else if (providers.equalsIgnoreCase(OneByOnewidgetProvider.class.getName())) {
                update = new Intent(context, OneByOnewidgetProvider.class);
            } else if (providers.equalsIgnoreCase(TwoByOneWidgetProvider.class.getName())) {
                update = new Intent(context, TwoByOneWidgetProvider.class);
            } else if (providers.equalsIgnoreCase(WidgetProvider.class.getName())) {
                update = new Intent(context, WidgetProvider.class);
            } else if (providers.equalsIgnoreCase(TwoByTwoWidgetProvider.class.getName())) {
                update = new Intent(context, TwoByTwoWidgetProvider.class);
            }
            if (update != null) {
                update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                context.sendBroadcast(update);
            }
        }

    }

    /**
     * Eleven drawables picked by setBackground at index transparency value minus 1, so values 1 to
     * 11 map to indices 0 to 10. The default value 6 gives index 5, background_rounded_dark_5.
     */
    public int[] roundedDarkBackgrounds = new int[]{R.drawable.background_rounded_dark_5, R.drawable.background_rounded_dark_1, R.drawable.background_rounded_dark_2, R.drawable.background_rounded_dark_3, R.drawable.background_rounded_dark_4, R.drawable.background_rounded_dark_5, R.drawable.background_rounded_dark_6, R.drawable.background_rounded_dark_7, R.drawable.background_rounded_dark_8, R.drawable.background_rounded_dark_9, R.drawable.background_rounded_dark_10};
    /**
     * Indexed the same way as roundedDarkBackgrounds; the default transparency 6 gives
     * background_dark_inner_5.
     */
    public int[] darkInnerColors = new int[]{R.color.background_dark_inner_5, R.color.background_dark_inner_1, R.color.background_dark_inner_2, R.color.background_dark_inner_3, R.color.background_dark_inner_4, R.color.background_dark_inner_5, R.color.background_dark_inner_6, R.color.background_dark_inner_7, R.color.background_dark_inner_8, R.color.background_dark_inner_9, R.color.background_dark_inner_10};
    /**
     * Indexed the same way as roundedDarkBackgrounds; the default transparency 6 gives
     * background_rounded_light_5.
     */
    public int[] roundedLightBackgrounds = new int[]{R.drawable.background_rounded_light_0, R.drawable.background_rounded_light_1, R.drawable.background_rounded_light_2, R.drawable.background_rounded_light_3, R.drawable.background_rounded_light_4, R.drawable.background_rounded_light_5, R.drawable.background_rounded_light_6, R.drawable.background_rounded_light_7, R.drawable.background_rounded_light_8, R.drawable.background_rounded_light_9, R.drawable.background_rounded_light_10};

    /**
     * An alert count of 0, which is also the default when none is stored, shows the inactive icon
     * on a transparent background with empty count text. Any other count uses the active drawable
     * as both background and image and shows the number.
     */
    public final void setAlertsImage(Context context, int appWidgetId, RemoteViews views) {

        WidgetPreferenceManager sharedPreferences = WidgetPreferenceManager.create(context, String.valueOf(appWidgetId));
        int count = sharedPreferences.getInt("key_pulse_alerts_count", 0);
        LogImpl.getLog().d(TAG + " setAlertsImage " + count);
        if (count == 0) {
            views.setInt(R.id.alert_image, "setBackgroundResource", android.R.color.transparent);
            views.setImageViewResource(R.id.alert_image, R.drawable.ic_alert_inactive);
            views.setTextViewText(R.id.alerts_count, "");
        } else {
            views.setInt(R.id.alert_image, "setBackgroundResource", R.drawable.ic_alert_active);
            views.setImageViewResource(R.id.alert_image, R.drawable.ic_alert_active);
            views.setTextViewText(R.id.alerts_count, String.valueOf(count));
        }
    }


    /**
     * Shows "Loading.." until a city name has been stored for this widget.
     */
    public final void setCurrentLocation(Context context, int appWidgetId, RemoteViews views) {
        WidgetPreferenceManager sharedPreferences = WidgetPreferenceManager.create(context, String.valueOf(appWidgetId));
        String currentLocation = sharedPreferences.getString("key_city_name", "Loading..");
        LogImpl.getLog().d(TAG + " setCurrentLocation " + currentLocation);
        views.setTextViewText(R.id.weather_location_text_view, currentLocation);
    }

    /**
     * The stored icon code, default 3, is turned into a drawable id by
     * WidgetUtils.getTemperatureResourceId.
     */
    public final void setWeatherIcon(Context context, int appWidgetId, RemoteViews views) {
        WidgetPreferenceManager sharedPreferences = WidgetPreferenceManager.create(context, String.valueOf(appWidgetId));

        int temperatureIcon = sharedPreferences.getInt("key_temperature_icon_code", 3);
        views.setImageViewResource(R.id.weather_desc_image, WidgetUtils.getTemperatureResourceId(context, temperatureIcon));
    }

    /**
     * Reads five days of date, icon and range from this widget's preferences into three lists,
     * then writes them to the five forecast slots. If any date is missing, no forecast view is
     * written, so the slots keep whatever the layout shows.
     */
    public final void setForecast(Context context, int appWidgetId, RemoteViews views, boolean isFiveDay) {

        List<String> forecastRange = new ArrayList<>();
        List<String> forecastDay = new ArrayList<>();
        List<Integer> forecastIcon = new ArrayList<>();
        boolean isNAAvailable = false;

        WidgetPreferenceManager sharedPreferences = WidgetPreferenceManager.create(context, String.valueOf(appWidgetId));
        sharedPreferences.getBoolean("key_f_degree_selected", true);

        // isFiveDay true reads keys 0 to 4; false reads keys 1 to 5. Either way five entries are
        // added, so the lists are always read at positions 0 to 4.
        int startIndex = isFiveDay ? 0 : 1;
        int endIndex = isFiveDay ? 5 : 6;
        // Read the data
        for (int i = startIndex; i < endIndex; i++) {
            // "NA" is both the default for a missing key and the marker checked for, so a missing
            // day and a stored "NA" are handled the same way.
            String forecastDate = sharedPreferences.getString("key_forecast_day" + i, "NA");
            if (forecastDate.equals("NA")) {
                isNAAvailable = true;
            }
            forecastDay.add(WidgetUtils.formatDayOfWeek(forecastDate));
            forecastIcon.add(WidgetUtils.getTemperatureResourceId(context, sharedPreferences.getInt("key_forecast_day_icon" + i, 3)));
            // A missing range falls back to the string "97.0 - 99.0" before formatting.
            forecastRange.add(WidgetUtils.formatTemperatureForecast(sharedPreferences.getString("key_forecast_day_range" + i, "97.0 - 99.0")));
        }
        // All five slots are written together or not at all; a single missing day leaves the whole
        // forecast row unchanged.
        if (!isNAAvailable) {
            // fill the values into the views
            views.setTextViewText(R.id.forecast_date_day1_text, forecastDay.get(0).toUpperCase());
            views.setTextViewText(R.id.forecast_date_day2_text, forecastDay.get(1).toUpperCase());
            views.setTextViewText(R.id.forecast_date_day3_text, forecastDay.get(2).toUpperCase());
            views.setTextViewText(R.id.forecast_date_day4_text, forecastDay.get(3).toUpperCase());
            views.setTextViewText(R.id.forecast_date_day5_text, forecastDay.get(4).toUpperCase());

            views.setImageViewResource(R.id.forecast_desc_day1_image, forecastIcon.get(0));
            views.setImageViewResource(R.id.forecast_desc_day2_image, forecastIcon.get(1));
            views.setImageViewResource(R.id.forecast_desc_day3_image, forecastIcon.get(2));
            views.setImageViewResource(R.id.forecast_desc_day4_image, forecastIcon.get(3));
            views.setImageViewResource(R.id.forecast_desc_day5_image, forecastIcon.get(4));

            views.setTextViewText(R.id.forecast_temp_range_day1, forecastRange.get(0));
            views.setTextViewText(R.id.forecast_temp_range_day2, forecastRange.get(1));
            views.setTextViewText(R.id.forecast_temp_range_day3, forecastRange.get(2));
            views.setTextViewText(R.id.forecast_temp_range_day4, forecastRange.get(3));
            views.setTextViewText(R.id.forecast_temp_range_day5, forecastRange.get(4));
        }

    }

    /**
     * Only theme 0, the default, sets text colors, turning the current-conditions and forecast
     * text white. Any other theme id leaves the colors from the layout.
     */
    public final void setThemeColors(Context context, int appWidgetId, RemoteViews views) {
        WidgetPreferenceManager sharedPreferences = WidgetPreferenceManager.create(context, String.valueOf(appWidgetId));
        int themeId = sharedPreferences.getInt("key_theme_id", 0);
        if (themeId == 0) {
            views.setTextColor(R.id.weather_wind_text_view, Color.WHITE);

            views.setTextColor(R.id.weather_location_text_view, Color.WHITE);
            views.setTextColor(R.id.weather_temp_text, Color.WHITE);
            views.setTextColor(R.id.weather_decs_range_text_view, Color.WHITE);
            // Forecast text
            views.setTextColor(R.id.forecast_date_day1_text, Color.WHITE);
            views.setTextColor(R.id.forecast_temp_range_day1, Color.WHITE);
            // Forecast text
            views.setTextColor(R.id.forecast_date_day2_text, Color.WHITE);
            views.setTextColor(R.id.forecast_temp_range_day2, Color.WHITE);
            // Forecast text
            views.setTextColor(R.id.forecast_date_day3_text, Color.WHITE);
            views.setTextColor(R.id.forecast_temp_range_day3, Color.WHITE);
            // Forecast text
            views.setTextColor(R.id.forecast_date_day4_text, Color.WHITE);
            views.setTextColor(R.id.forecast_temp_range_day4, Color.WHITE);
            // Forecast text
            views.setTextColor(R.id.forecast_date_day5_text, Color.WHITE);
            views.setTextColor(R.id.forecast_temp_range_day5, Color.WHITE);

        }

    }

    /**
     * "00" is both the default and a stored value treated as "no temperature", and is shown as
     * "--" followed by a degree sign.
     */
    public final void setTemperature(Context context, int appWidgetId, RemoteViews views) {

        WidgetPreferenceManager sharedPreferences = WidgetPreferenceManager.create(context, String.valueOf(appWidgetId));
        String currentTemp = sharedPreferences.getString("key_current_temperature", "00");
        if (currentTemp.equals("00")) {
            views.setTextViewText(R.id.weather_temp_text, "--\u00b0");
        } else {
            views.setTextViewText(R.id.weather_temp_text, currentTemp);
        }

    }

    /**
     * Shows the stored description, or empty text when none is stored.
     */
    public final void setDescription(Context context, int appWidgetId, RemoteViews views) {

        WidgetPreferenceManager sharedPreferences = WidgetPreferenceManager.create(context, String.valueOf(appWidgetId));
        views.setTextViewText(R.id.weather_decs_range_text_view, sharedPreferences.getString("key_temperature_desc", ""));

    }

    /**
     * Both values default to "--" and are joined into one string by WidgetUtils.formatLocationPair
     * before display.
     */
    public final void setTempHighLow(Context context, int appWidgetId, RemoteViews views) {

        WidgetPreferenceManager sharedPreferences = WidgetPreferenceManager.create(context, String.valueOf(appWidgetId));
        String currentTempHigh = sharedPreferences.getString("key_temperature_high", "--");
        String currentTempLow = sharedPreferences.getString("key_temperature_low", "--");
        String tempHighLow = WidgetUtils.formatLocationPair(context, currentTempHigh, currentTempLow);
        views.setTextViewText(R.id.weather_temp_hi_low, tempHighLow);
    }

    /**
     * Only theme 0 sets backgrounds. The transparency value, default 6, selects index value minus
     * 1 in each array, so 6 picks index 5 for the dark container, both light sponsor containers
     * and the inner temperature and observation sections.
     */
    public final void setBackground(Context context, int appWidgetId, RemoteViews views) {

        WidgetPreferenceManager widgetPreference = WidgetPreferenceManager.create(context, String.valueOf(appWidgetId));
        int transparencySelected = widgetPreference.getInt("key_transparency_selected", 6);

        int themeId = widgetPreference.getInt("key_theme_id", 0);

        if (themeId == 0) {
            views.setInt(R.id.weather_widget_container, "setBackgroundResource", roundedDarkBackgrounds[transparencySelected - 1]);
            views.setInt(R.id.sponsor_brand_container, "setBackgroundResource", roundedLightBackgrounds[transparencySelected - 1]);
            views.setInt(R.id.sponsor_container, "setBackgroundResource", roundedLightBackgrounds[transparencySelected - 1]);

            // Temperature and description sections should follow slider
            views.setInt(R.id.weather_obs_layout, "setBackgroundResource", darkInnerColors[transparencySelected - 1]);
            views.setInt(R.id.weather_temp_layout, "setBackgroundResource", darkInnerColors[transparencySelected - 1]);
        }
    }
}
