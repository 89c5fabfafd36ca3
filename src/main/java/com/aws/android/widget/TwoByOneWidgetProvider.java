/*
 * Draws the 2x1 home-screen weather widget. It has one weather layout, plus an onboarding layout
 * shown until onboarding is complete and a location exists. Every redraw path, whether
 * updateWidget, onUpdate, a size change or an ordinary update broadcast, ends in
 * updateWidgetViews, which rebinds the inherited per-widget preferences and fills the layout
 * through updateRemoteViews. The refresh button sends this provider an update broadcast carrying
 * MANUAL_REFRESH, which onReceive routes to refreshWidgetData. A static entry point draws already
 * fetched data on the 2x1 widgets.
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

/**
 * Widget provider for the 2x1 size
 */

public class TwoByOneWidgetProvider extends BaseWidgetProvider {
    public static final String logTag4 = TwoByOneWidgetProvider.class.getSimpleName();

    /** Draws what WidgetDataService fetched for a location on the 2x1 widgets that show it. */
    public static void updateWidget(Context context, WidgetData data) {
        // A new provider instance is created because a static method has no receiver for
        // showWidgetData. The 2x1 key held by WidgetManager is passed along with the data.
        new TwoByOneWidgetProvider().showWidgetData(context, data, WidgetManager.twoByOneWidgetPrefKey);
    }

    /**
     * @param context   - context
     * @param appWidgetId   - appWidgetId
     * @param remoteViews   - remoteViews
     *
     * Sets all click intents
     */
    @Override
    public void setClickHandlers(Context context, int appWidgetId,
                                  RemoteViews remoteViews) {
        // These four handlers are set directly, without calling the base setClickHandlers. The
        // refresh handler is added at the end of updateRemoteViews instead.
        setCurrentForecastClick(context, appWidgetId, remoteViews);
        setAlertsClick(context, appWidgetId, remoteViews);
        setSettingsClick(context, appWidgetId, remoteViews);
        setLogoClick(context, appWidgetId, remoteViews);
    }
    /**
     * Sets the refresh button to send a manual refresh broadcast to this widget.
     *
     * @param context
     * @param appWidgetId
     * @param remoteViews
     */
    public void setRefreshClick(Context context, int appWidgetId, RemoteViews remoteViews) {
        LogImpl.getLog().d( logTag4 + "handleRefresh appWidgetId: " + appWidgetId);
        // The explicit component and the MANUAL_REFRESH extra let onReceive tell this click apart
        // from an ordinary update broadcast with the same action.
        Intent intent = new Intent(context, TwoByOneWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("MANUAL_REFRESH", true);

        // The widget id is the request code because PendingIntent matching ignores extras. A
        // shared code would leave every 2x1 refresh button carrying the last id written.
        // FLAG_UPDATE_CURRENT replaces the extras on redraw.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.imageView_refresh, pendingIntent);
    }

    public void updateRemoteViews(Context context, int appWidgetId, RemoteViews remoteViews) {
        // Click handlers are set first and the refresh handler last, after the theme setters, all
        // on the same RemoteViews before it is pushed.
        LogImpl.getLog().d( logTag4 + " updateRemoteViews appWidgetId: " + appWidgetId);
        setClickHandlers(context, appWidgetId, remoteViews);
        setDetailTexts(context, appWidgetId, remoteViews);
        setCurrentTemperature(context, appWidgetId, remoteViews);
        setTemperatureRange(context, appWidgetId, remoteViews);
        setLocationText(context, appWidgetId, remoteViews);
        setTemperatureDesc(context, appWidgetId, remoteViews);
        setWeatherIcon(context, appWidgetId, remoteViews);
        setThemeSettings(context, appWidgetId, remoteViews);
        setDarkTheme(context, appWidgetId, remoteViews);
        setRefreshClick(context, appWidgetId, remoteViews);
    }

    /**
     * Updates the given widget
     * @param context   - context
     * @param appWidgetId   - appWidgetId
     */
    public void updateWidget(Context context, int appWidgetId) {
        LogImpl.getLog().d( logTag4 + " updateWidget: "+" widgetId: " + appWidgetId);
        updateWidgetViews(context, AppWidgetManager.getInstance(context), appWidgetId, false);
    }

    /**
     * Decide which layout to apply and calls methods
     * @param context   - context
     * @param appWidgetManager  - appWidgetManager
     * @param appWidgetId   - appWidgetId
     */
    public void updateWidgetViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean bTimeOnly) {
        LogImpl.getLog().d( logTag4 + " updateWidget: "+" widgetId: " + appWidgetId+"timeOnly: "+bTimeOnly);
        // Binds the inherited preferences field to this widget's store, keyed by its id as a
        // string. The field is shared instance state, so it is rebound on every call.
        preferences = WidgetPreferenceManager.create(context, String.valueOf(appWidgetId));
        boolean hasLocation = hasLocation();
        RemoteViews remoteViews;
        if(PreferencesManager.getInstance().isOnboardingCompleteSent()) {
            if ( hasLocation ) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_two_by_one_layout);
                updateRemoteViews(context, appWidgetId, remoteViews);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                // autoRefresh runs only after the weather layout is drawn, never on the onboarding
                // paths.
                autoRefresh(context, appWidgetId);
            } else {
                // Onboarding is done but no location is set. The onboarding layout is pushed with
                // its default text, and settings is its only tap target.
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_onboard_layout);
                setSettingsClick(context, appWidgetId, remoteViews);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_onboard_layout);
            // Before onboarding completes, the add-location message replaces the layout's default
            // text.
            remoteViews.setTextViewText(R.id.weather_onboard_text_view, context.getResources().getString(R.string.add_location_message));
            setSettingsClick(context, appWidgetId, remoteViews);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * @param context - context
     * @param appWidgetId -appWidgetId to identify widget
     * @return - true if widget is active else false
     */
    @Override
    public boolean isWidgetActive(Context context, int appWidgetId) {
        // Only ids the manager reports for this provider class count. Ids of other providers,
        // removed widgets and the default 0 give false, as does an empty array.
        int appWidgetIds[] = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, TwoByOneWidgetProvider.class));
        for (int id: appWidgetIds) {
            if ( id == appWidgetId )
                return true;
        }
        return false;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager,appWidgetId, newOptions);
        LogImpl.getLog().d( logTag4 + " onAppWidgetOptionsChanged " + appWidgetId);
        // With a single layout, a size change simply redraws the widget.
        updateWidget(context, appWidgetId);
    }



    /**
     * Called when a single instance is removed from homescreen
     * @param context
     * @param appWidgetIds
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // This is tracked once per call under the 2x1 label, however many ids were deleted
        // together.
        trackDeleteWidget(context,"2x1");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        LogImpl.getLog().d(logTag4 + " onReceive "+intent.getAction());

        // A missing id defaults to 0, which the manager never reports, so the check below returns
        // early for such broadcasts.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        boolean bManualRefresh = intent.getBooleanExtra("MANUAL_REFRESH", false);
        if(!isWidgetActive(context, appWidgetId) || intent.getAction() == null) {
            return;
        }
        switch(intent.getAction()) {
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE:

                //Check if receiving broadcast because of button click
                if(bManualRefresh) {
                    //Track Refresh Click
                    trackRefreshClick(context, appWidgetId);

                    // A refresh click fetches through refreshWidgetData, passing true, instead of
                    // only redrawing via updateWidget.
                    refreshWidgetData(context, appWidgetId, true);

                } else {
                    //update the UI on normal (non-refresh clicked) update broadcast
                    updateWidget(context, appWidgetId);
                }

                break;
        }
    }

    /**
     * Call on every widget update event
     * @param context   - context
     * @param appWidgetManager  - appWidgetManager
     * @param appWidgetIds   - appWidgetIds
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds){
        super.onUpdate(context, appWidgetManager,appWidgetIds);
        LogImpl.getLog().d( logTag4 + " onUpdate ");
        // A null id array is skipped. Otherwise each widget is redrawn in turn, with its
        // preferences rebound per id inside updateWidgetViews.
        if ( appWidgetIds != null ) {
            LogImpl.getLog().d(logTag4 + " onUpdate "+ appWidgetIds.length);
            for (int appWidgetId : appWidgetIds) {
                LogImpl.getLog().d( logTag4 + " onUpdate "+ appWidgetId);
                updateWidget(context, appWidgetId);
            }
        }
    }
}
