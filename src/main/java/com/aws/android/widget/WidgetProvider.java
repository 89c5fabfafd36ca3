/*
 * Draws and refreshes the app's 3x1 home-screen widgets by building a RemoteViews for a widget id
 * and handing it to AppWidgetManager. onUpdate, onAppWidgetOptionsChanged and non-manual update
 * broadcasts all end in updateWidget. That method points the inherited preferences field at the
 * widget's own keys and then picks one of three layouts: bare onboarding while terms and privacy
 * are unaccepted, onboarding with an add-location message when there is no location, or the full
 * weather layout filled by updateRemoteViews. The refresh button broadcasts back to this class
 * with a MANUAL_REFRESH extra, which onReceive turns into refreshWidgetData instead of a redraw.
 */
package com.aws.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.aws.android.elite.R;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;

public class WidgetProvider extends BaseWidgetProvider {
    public static final String TAG = WidgetProvider.class.getSimpleName();

    /** Draws what WidgetDataService fetched for a location on the 3x1 widgets that show it. */
    public static void updateWidget(Context context, WidgetData data) {
        // A fresh instance is created only to reach the inherited showWidgetData, keyed by
        // WidgetManager.widgetPrefKey rather than by a widget id.
        new WidgetProvider().showWidgetData(context, data, WidgetManager.widgetPrefKey);
    }

    @Override
    public void setClickHandlers(Context context, int widgetId, RemoteViews remoteViews) {
        setCurrentForecastClick(context, widgetId, remoteViews);
        setDailyForecastClick(context, widgetId, remoteViews);
        setAlertsClick(context, widgetId, remoteViews);
        setSettingsClick(context, widgetId, remoteViews);
        setLogoClick(context, widgetId, remoteViews);
    }

    public void setRefreshClick(Context context, int widgetId, RemoteViews remoteViews) {

        LogImpl.getLog().d(TAG + "handleRefresh appWidgetId: " + widgetId);
        Intent intentUpdate = new Intent(context, WidgetProvider.class);
        intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intentUpdate.putExtra("MANUAL_REFRESH", true); // custom flag
        // The widget id is the request code. PendingIntents that differ only in extras count as
        // the same, so without distinct codes FLAG_UPDATE_CURRENT would let one widget's refresh
        // intent overwrite another's id.
        PendingIntent pendingConfigIntent = PendingIntent.getBroadcast(context, widgetId, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.imageView_refresh, pendingConfigIntent);
    }

    /**
     * Only changes the given views. Nothing appears on screen until the caller passes them to
     * updateAppWidget. The refresh target is set last, after the theme and forecast setters.
     */
    public void updateRemoteViews(Context context, int widgetId, RemoteViews views) {
        LogImpl.getLog().d(TAG + " updateRemoteViews appWidgetId: " + widgetId);

        // set click handlers
        setClickHandlers(context, widgetId, views);

        // set alerts image
        setAlertsImage(context, widgetId, views);

        // set temperature
        setCurrentTemperature(context, widgetId, views);

        // set location name
        setLocationText(context, widgetId, views);

        // set temperature description
        setTemperatureDesc(context, widgetId, views);

        // set weather icon
        setWeatherIcon(context, widgetId, views);

        // apply background
        setThemeSettings(context, widgetId, views);

        // set forecast
        setForecast(context, widgetId, views, true);

        //set theme
        setDarkTheme(context, widgetId, views);

        // set refresh button
        setRefreshClick(context, widgetId, views);


    }

    public void updateWidget(Context context, int widgetId) {
        LogImpl.getLog().d(TAG +" updateWidget:  widgetId: " +widgetId);
        updateWidgetWithManager(context, AppWidgetManager.getInstance(context), widgetId, false);
    }

    public void updateWidgetWithManager(Context context, AppWidgetManager appWidgetManager, int widgetId, boolean onRestore) {

         LogImpl.getLog().d(TAG + " updateWidget:  widgetId: " + widgetId + "timeOnly: " + onRestore);

        // update preferences
        preferences = WidgetPreferenceManager.create(context, String.valueOf(widgetId));

        //determine view based on location and user acceptance
        boolean hasLocationData = hasLocation();

        // Terms acceptance is checked first, so an unaccepted user sees only the settings target
        // even when a location is stored.
        if(PreferencesManager.getInstance().isTncAndPrivacyAccepted()){
            if(hasLocationData){
                // autoRefresh is reached only from this branch, so widgets showing an onboarding
                // layout are never passed to it here.
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_three_by_one_layout);
                updateRemoteViews(context, widgetId, views);
                // Tell the AppWidgetManager to perform an update on the current widget
                appWidgetManager.updateAppWidget(widgetId, views);

                //enable auto-refresh
                autoRefresh(context, widgetId);
            } else {
                // The onboarding layout is reused, this time with the add-location prompt text and
                // a settings target to reach it.
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_onboard_layout);
                views.setTextViewText(R.id.weather_onboard_text_view, context.getResources().getString(R.string.add_location_message));
                // set settings click handler
                setSettingsClick(context, widgetId, views);
                appWidgetManager.updateAppWidget(widgetId, views);
            }
        } else {
            // No message text is set here; the layout's own content shows, with only the settings
            // target wired.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_onboard_layout);
            setSettingsClick(context, widgetId, views);
            appWidgetManager.updateAppWidget(widgetId, views);
        }

    }

    @Override
    public boolean isWidgetActive(Context context, int appWidgetId) {

        // Looks up the ids the platform currently binds to this provider class and searches them
        // one by one. Broadcasts for removed widgets, or for ids another provider class owns,
        // therefore get false.
        final AppWidgetManager _appWidgetManager = AppWidgetManager.getInstance(context);
        final ComponentName cn = new ComponentName(context, WidgetProvider.class);
        final int [] appWidgetIds = _appWidgetManager.getAppWidgetIds(cn);

        boolean found = false;

        for(int id : appWidgetIds){
            if (id == appWidgetId) {
                found = true;
                break;
            }
        }
        return found;
    }

    // Called when the BroadcastReceiver receives an Intent broadcast.
    // Handles widget update broadcasts, including manual refresh requests.
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base handler runs first, so the standard provider callbacks run before the
        // single-widget handling below.
        super.onReceive(context, intent);
        LogImpl.getLog().d(TAG + " onReceive " + intent.getAction());

        // Broadcasts without this extra fall back to INVALID_APPWIDGET_ID and are acted on only if
        // the platform lists that id for this provider.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        //manual refresh - set by refresh button click handler
        boolean manualRefresh = intent.getBooleanExtra("MANUAL_REFRESH", false);

        // Manual refreshes and ordinary updates share ACTION_APPWIDGET_UPDATE, so the
        // MANUAL_REFRESH flag is what tells them apart.
        if(isWidgetActive(context, appWidgetId) && intent.getAction() != null){
            switch (intent.getAction()) {
                case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                {
                    //manual refresh  - so lets get new data
                    if(manualRefresh){
                        //track
                        trackRefreshClick(context, appWidgetId);
                        // A button press is tracked and then asks for new data with the flag true.
                        // Other update broadcasts only redraw from what is stored.
                        refreshWidgetData(context, appWidgetId, true);
                    } else {
                        updateWidget(context, appWidgetId);
                    }
                    break;
                }
            }
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        LogImpl.getLog().d(TAG + " onUpdate ");

        // Each id is redrawn in turn, and each call re-points the preferences field, so after the
        // loop it refers to the last widget in the array.
        if(appWidgetIds != null){
            LogImpl.getLog().d(TAG + " onUpdate " + appWidgetIds.length);
            for (int appWidgetId : appWidgetIds) {
                LogImpl.getLog().d(TAG + " onUpdate " + appWidgetId);
                updateWidget(context, appWidgetId);
            }
        }

    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // A resize or other option change always triggers a full redraw, so the layout is rebuilt
        // for the new options.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        LogImpl.getLog().d(TAG + " onAppWidgetOptionsChanged " + appWidgetId);
        //always update the widget
        updateWidget(context, appWidgetId);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // One "3x1" delete event is tracked per callback, however many ids the array holds.
        super.onDeleted(context, appWidgetIds);
        //track
        trackDeleteWidget(context, "3x1");
    }
}
