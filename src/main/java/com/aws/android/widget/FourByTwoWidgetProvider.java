/*
 * Draws a 4x2 home-screen weather widget in one of three weather layouts (normal, resized or
 * temperature-only), or in an onboarding layout until onboarding is complete and a location
 * exists. onAppWidgetOptionsChanged turns the host's minimum width into an index, picks a layout
 * and records the choice under APP_WIDGET_SIZE in the per-widget preferences. Later update
 * broadcasts read that key back in updateWidgetViews to redraw the same layout. The refresh button
 * sends this provider a broadcast carrying MANUAL_REFRESH, which onReceive routes to
 * refreshWidgetData instead of a plain redraw.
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
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;

/**
 * 4x2 widget provider.
*/
public class FourByTwoWidgetProvider extends BaseWidgetProvider {
    public static final String logTag2 = FourByTwoWidgetProvider.class.getSimpleName();

    /**
     * @param context   - context
     * @param appWidgetId   - appWidgetId
     * @param remoteViews   - remoteViews
     *
     * Sets all click intents
     */
    @Override
    public void setClickHandlers(Context context, int appWidgetId, RemoteViews remoteViews) {
        // The base handlers are set first and the observation click is added on top. The 1x1 and
        // 2x1 providers instead set four handlers themselves without calling super.
        super.setClickHandlers(context, appWidgetId, remoteViews);
        setObservationClick(context, appWidgetId, remoteViews);
    }


    /**
    * Sets the refresh button to send a manual refresh broadcast to this widget.
    * @param context
    * @param appWidgetId
    * @param remoteViews
    */
   public void setRefreshClick(Context context, int appWidgetId, RemoteViews remoteViews){
       LogImpl.getLog().d(logTag2 + " handleRefresh");
       // The explicit component means the broadcast reaches only this provider. onReceive tells it
       // apart from an ordinary update by the MANUAL_REFRESH extra, since both use the same
       // action.
       Intent intent = new Intent(context, FourByTwoWidgetProvider.class);
       intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
       intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
       intent.putExtra("MANUAL_REFRESH", true);
       // Using the widget id as request code gives each widget its own PendingIntent.
       // PendingIntent matching ignores extras, so with one shared code every refresh button would
       // carry whichever id was written last. FLAG_UPDATE_CURRENT refreshes the extras when the
       // same widget is redrawn.
       PendingIntent pendingIntent =
               PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
       remoteViews.setOnClickPendingIntent(R.id.imageView_refresh, pendingIntent);
   }

    /**
     * Updates Normal Widget
     * @param context   - context
     * @param appWidgetManager  - appWidgetManager
     * @param appWidgetId   - appWidgetId
     */

    public void updateNormalWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        LogImpl.getLog().d(logTag2 + " updateNormalWidget() appWidgetId:" + appWidgetId);
        // This writes through whatever per-widget preferences the inherited field already holds,
        // so the caller must have bound them to appWidgetId first, as onAppWidgetOptionsChanged
        // does. updateWidgetViews then rebinds the same store and reads this value back, which
        // selects the normal layout.
        preferences.putString("APP_WIDGET_SIZE", "WIDGET_NORMAL_SIZE");
        updateWidgetViews(context, appWidgetManager, appWidgetId, false);
    }

    /**
     * Sets data on Views of Remote view
     * @param context   - context
     * @param appWidgetId   - appWidgetId
     * @param remoteViews   - remoteViews to populate
     */
    public void populateViews(Context context, int appWidgetId, RemoteViews remoteViews)
    {
        // All three 4x2 weather layouts go through this one sequence of base class setters. It
        // ends with the refresh handler that is specific to this provider, set after the base
        // click handlers.
        setLocationText(context, appWidgetId, remoteViews);
        setClickHandlers(context, appWidgetId, remoteViews);
        setTemperatureRange(context, appWidgetId, remoteViews);
        setCurrentTemperature(context, appWidgetId, remoteViews);
        setTemperatureDesc(context, appWidgetId, remoteViews);
        setAlertsImage(context, appWidgetId, remoteViews);
        setWeatherIcon(context, appWidgetId, remoteViews);
        setForecast(context, appWidgetId, remoteViews, true);
        setDetailTexts(context, appWidgetId, remoteViews);
        setThemeSettings(context, appWidgetId, remoteViews);
        setDarkTheme(context, appWidgetId, remoteViews);
        setRefreshClick(context, appWidgetId, remoteViews);
    }

    /**
     * Update 4x2 resized widget.
     * @param context   - context
     * @param appWidgetManager  - appWidgetManager
     * @param appWidgetId   - appWidgetId
     */

    public void updateResizedWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean bTimeOnly) {
        LogImpl.getLog().d(logTag2 + " updateResizedWidget() appWidgetId:" + appWidgetId);
        // The size is stored before the onboarding check. A widget resized during onboarding
        // therefore opens the resized layout once onboarding completes and a later update reads
        // the key.
        preferences.putString("APP_WIDGET_SIZE", "WIDGET_RESIZED_SIZE");
        RemoteViews remoteViews;
        if(PreferencesManager.getInstance().isOnboardingCompleteSent()) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_resized_layout);
            populateViews(context, appWidgetId, remoteViews);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_onboard_layout);
            setSettingsClick(context, appWidgetId, remoteViews);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * This method updates the small size widget which is basically the temperature only layout
     * @param context - context
     * @param appWidgetManager - appWidgetManager
     * @param appWidgetId - appWidgetId
     */

    public void updateSmallSizeWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        LogImpl.getLog().d(logTag2 + " updateSmallSizeWidget() appWidgetId:" + appWidgetId);
        RemoteViews remoteViews;
        // Unlike the resized and normal paths, the small size is recorded only once onboarding is
        // complete. Before then, a later redraw keeps whatever size was stored previously.
        if(PreferencesManager.getInstance().isOnboardingCompleteSent()) {
            try {
                preferences.putString("APP_WIDGET_SIZE", "WIDGET_SMALL_SIZE");
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_temperature_only_layout);
                populateViews(context, appWidgetId, remoteViews);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_onboard_layout);
            setSettingsClick(context, appWidgetId, remoteViews);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }

    /**
     * Updates the given widget if its id is valid
     * @param context   - context
     * @param appWidgetId   - appWidgetId
     */

    public void updateWidget(Context context, int appWidgetId) {
        LogImpl.getLog().d(logTag2 + " updateWidget: "+" widgetId: " + appWidgetId);

        // An invalid id skips the redraw entirely rather than being passed on to the manager.
        if ( appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID )
            updateWidgetViews(context, AppWidgetManager.getInstance(context), appWidgetId, false);
    }

    /**
     * Decide which layout to apply for which size and calls methods
     * @param context   - context
     * @param appWidgetManager  - appWidgetManager
     * @param appWidgetId   - appWidgetId
     */
    public void updateWidgetViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean bTimeOnly) {
        LogImpl.getLog().d(logTag2 + " updateWidget: "+" widgetId: " + appWidgetId+"timeOnly: "+bTimeOnly);
        // Binds the inherited preferences field to this widget's own store, keyed by its id as a
        // string. The field is shared instance state, so it must be rebound before the size is
        // read below.
        preferences = WidgetPreferenceManager.create(context, String.valueOf(appWidgetId));
        boolean hasLocation = hasLocation();
        // A widget with no stored size falls back to the normal layout. Example: a widget last
        // handled by updateSmallSizeWidget after onboarding reads WIDGET_SMALL_SIZE and gets the
        // temperature-only layout.
        String widgetSize = preferences.getString("APP_WIDGET_SIZE", "WIDGET_NORMAL_SIZE");
        LogImpl.getLog().d(logTag2 +"updateAppWidget: "+widgetSize);
        RemoteViews remoteViews;

        if(PreferencesManager.getInstance().isOnboardingCompleteSent()) {
            if ( hasLocation ) {
                if ( widgetSize.equals("WIDGET_NORMAL_SIZE") ) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_layout);
                    populateViews(context, appWidgetId, remoteViews);
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                } else if ( widgetSize.equals("WIDGET_RESIZED_SIZE") ) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_resized_layout);
                    populateViews(context, appWidgetId, remoteViews);
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                } else if ( widgetSize.equals("WIDGET_SMALL_SIZE") ) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_temperature_only_layout);
                    // With bTimeOnly true, the temperature-only layout is pushed without data or
                    // click handlers. Every call in this class passes false, so calls from here
                    // reach populateViews.
                    if (!bTimeOnly) {
                        populateViews(context, appWidgetId, remoteViews);
                    }
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                }
                // This runs after whichever size branch matched, including a stored size that
                // matches none of the three. In that case no layout is pushed but autoRefresh is
                // still called. It is never reached on the onboarding paths.
                autoRefresh(context, appWidgetId);
            } else{
                // Onboarding is done but no location is set. The onboarding layout is reused with
                // the add-location message, and the settings click is its only tap target.
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_onboard_layout);
                remoteViews.setTextViewText(R.id.weather_onboard_text_view, context.getResources().getString(R.string.add_location_message));
                setSettingsClick(context, appWidgetId, remoteViews);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        } else {
            // Before onboarding completes, the onboarding layout keeps its default text and only
            // the settings click is set.
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_onboard_layout);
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
        // Only ids the manager reports for this provider class count. Broadcasts naming another
        // provider's widget, a removed widget or the default id 0 are rejected, and an empty array
        // gives false.
        int appWidgetIds[] = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, FourByTwoWidgetProvider.class));
        for (int id: appWidgetIds) {
            if ( id == appWidgetId )
                return true;
        }
        return false;
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager,appWidgetId, newOptions);
        LogImpl.getLog().d(logTag2 + " onAppWidgetOptionsChanged " + appWidgetId);
        // The preferences must be bound to this widget here. The update methods below write the
        // size through the field before anything else rebinds it.
        preferences = WidgetPreferenceManager.create(context, String.valueOf(appWidgetId));
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int minWidgetWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        // Worked cases on a tablet: an index of 3 or 4 gives the resized layout, 1 or 2 the
        // temperature-only layout, and any other value such as 0 or 5 the normal layout. On a
        // phone, only 3 gives resized, 1 or 2 give temperature-only, and 4 falls through to
        // normal.
        int noStars = calculateIndex(minWidgetWidth);


        if(DeviceInfo.isTablet(context)){
            if(noStars == 4|| noStars == 3){
                updateResizedWidget(context , appWidgetManager , appWidgetId, false);
            }
            else if(noStars == 2 || noStars == 1){
                updateSmallSizeWidget(context , appWidgetManager , appWidgetId);
            }
            else{
                updateNormalWidget(context,appWidgetManager,appWidgetId);
            }
        } else {
            if(noStars == 3){
                updateResizedWidget(context , appWidgetManager , appWidgetId, false);
            }
            else if(noStars == 2 ||noStars == 1){
                updateSmallSizeWidget(context , appWidgetManager , appWidgetId);
            }
            else{
                updateNormalWidget(context,appWidgetManager,appWidgetId);
            }
        }
    }



    /**
     * Called when a single instance is removed from homescreen
     * @param context
     * @param appWidgetIds
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // This is tracked once per call under the 4x2 label, however many ids were deleted
        // together.
        trackDeleteWidget(context,"4x2");
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        LogImpl.getLog().d(logTag2 + "onReceive " + intent.getAction());
        // A missing id defaults to 0, the value of INVALID_APPWIDGET_ID. The manager never reports
        // 0, so isWidgetActive rejects such broadcasts below.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        LogImpl.getLog().d(logTag2 + "onReceive " + appWidgetId);
        boolean bManualRefresh = intent.getBooleanExtra("MANUAL_REFRESH", false);
        // super.onReceive has already seen the intent. This check only gates the handling specific
        // to this provider.
        if(!isWidgetActive(context, appWidgetId) || intent.getAction() == null) {
            return;
        }
        switch(intent.getAction()) {
            case AppWidgetManager.ACTION_APPWIDGET_UPDATE:

                //Check if receiving broadcast because of button click
                if(bManualRefresh) {
                    // Track refresh click
                    trackRefreshClick(context, appWidgetId);
                    // A refresh click takes the data refresh path instead of updateWidget, passing
                    // true through to refreshWidgetData.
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
        LogImpl.getLog().d(logTag2 + " onUpdate ");
        // A null id array is skipped. Each listed widget is redrawn on its own through
        // updateWidget, which also drops INVALID_APPWIDGET_ID.
        if ( appWidgetIds != null ) {
            LogImpl.getLog().d(logTag2 + " onUpdate All Instances"+ appWidgetIds.length);
            for (int appWidgetId : appWidgetIds) {
                LogImpl.getLog().d(logTag2 + " onUpdate "+ appWidgetId);
                updateWidget(context, appWidgetId);
            }
        }
    }
}
