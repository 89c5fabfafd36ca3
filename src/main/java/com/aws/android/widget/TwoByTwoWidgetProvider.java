/*
 * Builds and refreshes a 2x2 home-screen weather widget. System broadcasts and taps on the
 * widget's refresh button reach onUpdate, onReceive and onAppWidgetOptionsChanged, which all end
 * in updateWidgetContent or refreshWidgetData. updateWidgetContent first loads this widget's
 * preferences into the inherited preferences field, then picks a layout. Only when terms are
 * accepted and a location exists does it fill the full weather layout through updateRemoteViews
 * and the inherited helpers; otherwise it shows an onboarding layout that links to settings. The
 * finished RemoteViews is then pushed to AppWidgetManager.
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

public class TwoByTwoWidgetProvider extends BaseWidgetProvider {
    public static final    String TAG = TwoByTwoWidgetProvider.class.getSimpleName();
    
    /**
     * Makes the refresh button broadcast a manual refresh for this widget.
     *
     * @param appWidgetId the appWidgetId of the widget
     * @param rv the RemoteViews of the widget
     */
    public void setRefreshClick(Context context, int appWidgetId, RemoteViews rv) {
        LogImpl.getLog().d(TAG + "handleRefresh appWidgetId: " + appWidgetId);
        Intent refreshIntent = new Intent(context, TwoByTwoWidgetProvider.class);
        refreshIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // This flag lets onReceive tell a button tap apart from an ordinary update broadcast that
        // reuses the same action.
        refreshIntent.putExtra("MANUAL_REFRESH", true);
        // The widget id is used as the request code, so each widget instance gets its own
        // PendingIntent. Without it, intents that differ only in extras would share one
        // PendingIntent, and FLAG_UPDATE_CURRENT would overwrite the widget id carried by the
        // others.
        PendingIntent pendingRefreshIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.imageView_refresh, pendingRefreshIntent);
    }
    
    public void updateRemoteViews(Context context, int appWidgetId, RemoteViews rv) {
        LogImpl.getLog().d(TAG + " updateRemoteViews appWidgetId: " + appWidgetId);
        
        // Fills every part of the full layout through inherited helpers. The refresh click is
        // bound last, after the theme and forecast are set.
        setClickHandlers(context, appWidgetId, rv);
        
        setAlertsImage(context, appWidgetId, rv);
        
        setCurrentTemperature(context, appWidgetId, rv);
        
        setLocationText(context, appWidgetId, rv);
        
        setTemperatureDesc(context, appWidgetId, rv);
        
        setWeatherIcon(context, appWidgetId, rv);
        
        setThemeSettings(context, appWidgetId, rv);
        
        setForecast(context, appWidgetId, rv, true);
        
        setDarkTheme(context, appWidgetId, rv);
        
        setRefreshClick(context, appWidgetId, rv);
    }
    
    /**
     * Redraws this widget
     */
    public void refreshWidget(final Context context, final int widgetId) {
        LogImpl.getLog().d(TAG + " updateWidget:  widgetId: " + widgetId);
        // Passing false for timeOnly asks for a full redraw rather than a time-only one.
        updateWidgetContent(context, AppWidgetManager.getInstance(context), widgetId, false);
    }
    
    public void updateWidgetContent(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean timeOnly) {
        LogImpl.getLog().d(TAG + " updateWidget:  widgetId: " + appWidgetId + "timeOnly: " + timeOnly);
        // Keyed by the widget id as a string. It is assigned before any check or helper runs, so
        // the field holds this widget's settings for the rest of this pass.
        preferences = WidgetPreferenceManager.create(context, String.valueOf(appWidgetId));
        
        boolean hasLocation = hasLocation();
        boolean tncAccepted = PreferencesManager.getInstance().isTncAndPrivacyAccepted();
        // Without terms acceptance, the onboarding layout gets only a settings click and no
        // message text, whether or not a location exists.
        if (tncAccepted) {
            if (hasLocation) {
                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_two_by_two_layout);
                updateRemoteViews(context, appWidgetId, rv);
                appWidgetManager.updateAppWidget(appWidgetId, rv);
                // Auto refresh is scheduled only on this path. Onboarding views never schedule it.
                autoRefresh(context, appWidgetId);
            } else {
                // Construct the RemoteViews object
                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_onboard_layout);
                rv.setTextViewText(R.id.weather_onboard_text_view, context.getResources().getString(R.string.add_location_message));
                setSettingsClick(context, appWidgetId, rv);
                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(appWidgetId, rv);
            }
        }
        else {
            // Construct the RemoteViews object
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.weatherbug_widget_onboard_layout);
            
            setSettingsClick(context, appWidgetId, rv);
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }
    
    
    /**
     * Checks if an active instance of the 2x2 widget exists
     */
    @Override
    public boolean isWidgetActive(Context context, int widgetId) {
        // Does a linear scan of the ids currently bound to this provider. An id of
        // INVALID_APPWIDGET_ID, which is used when the intent has no id extra, matches no bound
        // widget and yields false.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, TwoByTwoWidgetProvider.class);
        int[] ids = appWidgetManager.getAppWidgetIds(cn);
        for (int id : ids) {
            if (id==widgetId)
                return true;
        }
        return false;
    }
    
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        LogImpl.getLog().d(TAG + " onAppWidgetOptionsChanged " + appWidgetId);
        // Any size or option change triggers a full redraw of that one widget.
        refreshWidget(context, appWidgetId);
    }
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Tracked once per call with the "2x2" label, however many ids were deleted.
        trackDeleteWidget(context, "2x2");
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        LogImpl.getLog().d(TAG + " onReceive " + intent.getAction());
        // Reads only the single-id extra that setRefreshClick adds. Framework update broadcasts
        // carry an id array instead, so this yields INVALID_APPWIDGET_ID for them, the active
        // check fails, and they are left to the super call and onUpdate.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        boolean mManualRefresh = intent.getBooleanExtra("MANUAL_REFRESH", false);
        
        if (isWidgetActive(context, appWidgetId)) {
            
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                        // A button tap records the click and refetches the data for this widget. A
                        // plain update only redraws from what is already held.
                        if (mManualRefresh) {
                            trackRefreshClick(context, appWidgetId);
                            refreshWidgetData(context, appWidgetId, true);
                        } else {
                            refreshWidget(context, appWidgetId);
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
        // A null id array is skipped. Otherwise each listed widget is redrawn in turn through
        // refreshWidget.
        if (appWidgetIds!=null) {
            LogImpl.getLog().d(TAG + " onUpdate " + appWidgetIds.length);
    
            for (int nextId : appWidgetIds) {
                LogImpl.getLog().d(TAG + " onUpdate " + nextId);
                refreshWidget(context, nextId);
            }
        }
    }
    
}
