/*
 * Draws the 1x1 home-screen weather widget. It has one weather layout, plus an onboarding layout
 * shown until onboarding is complete and a location exists. updateWidget, onUpdate, size changes
 * and ordinary update broadcasts all end in updateWidgetViews, which rebinds the inherited
 * per-widget preferences and fills the layout through updateRemoteViews. The refresh button sends
 * this provider an update broadcast carrying MANUAL_REFRESH, which onReceive sends to
 * refreshWidgetData. A static entry point lets already fetched data be drawn on the 1x1 widgets.
 */
package com.aws.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.aws.android.elite.R;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;

/**
 * Widget provider for the 1x1 size
 */

public class OneByOnewidgetProvider extends BaseWidgetProvider {
    public static final String logTag3 = OneByOnewidgetProvider.class.getSimpleName();

    /** Draws what WidgetDataService fetched for a location on the 1x1 widgets that show it. */
    public static void updateWidget(Context context, WidgetData data) {
        // A new provider instance is created because a static method has no receiver for
        // showWidgetData. The 1x1 key held by WidgetManager is passed along with the data.
        new OneByOnewidgetProvider().showWidgetData(context, data, WidgetManager.oneByOneWidgetPrefKey);
    }

    @Override
    public void setClickHandlers(Context context, int appWidgetId,
                                  RemoteViews remoteViews) {
        // These four handlers are set directly, without calling the base setClickHandlers. The
        // refresh handler is added separately, at the end of updateRemoteViews.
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
        LogImpl.getLog().d( logTag3 + "handleRefresh appWidgetId: " + appWidgetId);
        // The explicit component and the MANUAL_REFRESH extra let onReceive tell this click apart
        // from an ordinary update using the same action.
        Intent intent = new Intent(context, OneByOnewidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("MANUAL_REFRESH", true);

        // The widget id serves as request code because PendingIntent matching ignores extras. One
        // shared code would make every 1x1 refresh button carry the last id written.
        // FLAG_UPDATE_CURRENT replaces the extras on redraw.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.imageView_refresh, pendingIntent);
    }

    public void updateRemoteViews(Context context, int appWidgetId, RemoteViews remoteViews) {
        // Click handlers go first and the refresh handler goes last, after the theme setters. Each
        // setter writes into the same RemoteViews before it is pushed.
        LogImpl.getLog().d(logTag3 + " updateRemoteViews appWidgetId: " + appWidgetId);
        setClickHandlers(context, appWidgetId, remoteViews);
        setDetailTexts(context, appWidgetId, remoteViews);
        setCurrentTemperature(context, appWidgetId, remoteViews);
        setTemperatureRange(context, appWidgetId, remoteViews);
        setLocationText(context,appWidgetId, remoteViews);
        setTemperatureDesc(context,appWidgetId, remoteViews);
        setWeatherIcon(context,appWidgetId, remoteViews);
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
        updateWidgetViews(context, AppWidgetManager.getInstance(context), appWidgetId, false);
        LogImpl.getLog().d(logTag3 + " updateWidget: "+" widgetId: " + appWidgetId);
    }


    /**
     * Decide which layout to apply and calls methods
     * @param context   - context
     * @param appWidgetManager  - appWidgetManager
     * @param appWidgetId   - appWidgetId
     */
    public void updateWidgetViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean bTimeOnly) {
        LogImpl.getLog().d(logTag3 + " updateWidget: "+" widgetId: " + appWidgetId+"timeOnly: "+bTimeOnly);
        // Binds the inherited preferences field to this widget's own store, keyed by its id as a
        // string. The field is shared instance state, so it is rebound on every call.
        preferences = WidgetPreferenceManager.create(context, String.valueOf(appWidgetId));
        boolean hasLocation = hasLocation();
        RemoteViews remoteViews;

        if(PreferencesManager.getInstance().isOnboardingCompleteSent()) {
            if ( hasLocation ) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_one_by_one_layout);
                updateRemoteViews(context, appWidgetId, remoteViews);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                // autoRefresh is reached only when the weather layout was drawn, never on either
                // onboarding path.
                autoRefresh(context, appWidgetId);
            } else{
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_onboard_layout);
                // Onboarding is done but no location is set. The onboarding layout gets the small
                // logo, loses its title view and shows the add-location message, with settings as
                // its only tap target.
                remoteViews.setImageViewResource(R.id.logo_image, R.drawable.wb_logo_small);
                remoteViews.setViewVisibility(R.id.weather_onboard_title_view, View.GONE);
                remoteViews.setTextViewText(R.id.weather_onboard_text_view, context.getResources().getString(R.string.add_location_message));
                setSettingsClick(context, appWidgetId, remoteViews);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        } else{
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_onboard_layout);
            // Before onboarding completes, the same logo and title changes apply, but the text
            // view keeps the layout's default text.
            remoteViews.setImageViewResource(R.id.logo_image, R.drawable.wb_logo_small);
            remoteViews.setViewVisibility(R.id.weather_onboard_title_view, View.GONE);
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
        int appWidgetIds[] = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, OneByOnewidgetProvider.class));
        for (int id: appWidgetIds) {
            if ( id == appWidgetId )
                return true;
        }
        return false;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager,appWidgetId, newOptions);
        LogImpl.getLog().d(logTag3 + " onAppWidgetOptionsChanged " + appWidgetId);
        // With a single layout there is no size choice to make, so a size change just redraws the
        // widget.
        updateWidget(context, appWidgetId);
    }


    /**
     * Called when a single instance is removed from homescreen
     * @param context
     * @param  appWidgetIds
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // This is tracked once per call under the 1x1 label, however many ids were deleted
        // together.
        trackDeleteWidget(context,"1x1");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // A missing id defaults to 0, which the manager never reports, so such broadcasts fail the
        // check below and return early.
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
                    // A refresh click takes the data refresh path, passing true, instead of the
                    // plain redraw done by updateWidget.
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
        LogImpl.getLog().d( logTag3 + " onUpdate ");
        // A null id array is skipped. Otherwise each widget is redrawn in turn, with its
        // preferences rebound per id inside updateWidgetViews.
        if ( appWidgetIds != null ) {
            LogImpl.getLog().d( logTag3 + " onUpdate Number of Widgets"+ appWidgetIds.length);
            for (int appWidgetId : appWidgetIds) {
                LogImpl.getLog().d( logTag3 + " onUpdate WidgetId"+ appWidgetId);
                updateWidget(context, appWidgetId);
            }
        }
    }
}
