/*
 * Drives a home-screen widget that shows a current temperature and condition icon, a three-period
 * forecast, an alert flag and the location name. The provider turns each update broadcast into a
 * start of the nested update service and passes along the widget ids. For each widget the service
 * checks connectivity and the chosen location, then queues a data request that carries the widget
 * descriptor as its optional data. When the request finishes, onRequestComplete gets the
 * descriptor back and buildUpdate fills a RemoteViews, wires the click targets, saves the live
 * data's cache time on the widget and pushes the views. showMessage is the other rendering path,
 * drawing a message and icon in place of weather data.
 */
package com.aws.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.R;
import com.aws.android.lib.widget.WidgetColorsContainer;
import com.aws.android.lib.widget.WidgetDescriptor;
import com.aws.android.lib.widget.WidgetEditActivity;
import com.aws.android.lib.widget.WidgetManager;
import com.aws.android.lib.widget.WidgetUpdateService;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.alert.nws.NwsAlerts;
import com.aws.me.lib.data.forecast.Forecast;
import com.aws.me.lib.data.forecast.ForecastPeriod;
import com.aws.me.lib.data.live.Live;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.data.DataManager;
import com.aws.me.lib.request.weather.DataRequest;

/**
 * App widget provider whose only job is to forward update requests to
 * TyphoonForecastWidgetUpdateService; all drawing happens inside that service.
 */
public class TyphoonForecastWidget extends AppWidgetProvider {
    
    /**
     * Only ACTION_APPWIDGET_UPDATE is handled. super.onReceive is never called, so every other
     * broadcast reaching this provider is dropped without being dispatched to the other
     * AppWidgetProvider callbacks.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    final String action = intent.getAction();
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            LogImpl.getLog().debug("Typhoon Forecast Widget - " +
                    "onReceive");
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            // Stays null when the broadcast carries no extras; onUpdate treats null as a request
            // to refresh every instance of this widget.
            int[] mAppWidgetIds = null;
            final Bundle extras = intent.getExtras();
            if (extras != null)
                mAppWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            // Calls onUpdate directly rather than through the superclass dispatch, so a missing id
            // array reaches onUpdate as null instead of being filtered out.
            onUpdate(context, mgr, mAppWidgetIds);
          }
    }
    

    /**
     * Used to update a particular widget when called by Android, but we really
     * want to update all of them so that is what we do
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A null id array is replaced by the ids of all installed instances of this provider,
        // found by looking up this class's ComponentName.
        if (appWidgetIds == null){
            appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, TyphoonForecastWidget.class));
        }
        Intent intent = new Intent(context, TyphoonForecastWidgetUpdateService.class);
        // The id array goes to the service under a key read from a string resource, so the service
        // has to read it with the same resource key.
        intent.putExtra(context.getString(R.string.intent_extra_update_all_widgets_data), appWidgetIds);
        // Starting the service hands the work off, so onUpdate returns without waiting for any
        // network or drawing work.
        context.startService(intent);
    }
    
    /**
     * Service that loads weather data for each widget and draws it. It also acts as the
     * RequestListener for the data requests it queues, so their results come back through
     * onRequestComplete on this same instance.
     */
    public static class TyphoonForecastWidgetUpdateService extends WidgetUpdateService implements RequestListener {
        
        @Override
        public void onCreate() {
            // The static service context is registered before super.onCreate() runs, so it is
            // already available to any work the superclass starts during its own setup.
            AndroidContext.setForecastWidgetServiceContext(this);
            super.onCreate();
        }
        
        @Override
        public void onDestroy() {
            super.onDestroy();
            // Cleared only after super.onDestroy() has returned, so the context stays registered
            // through the superclass teardown and is not kept once the service is gone.
            AndroidContext.setForecastWidgetServiceContext(null);
        }

        /**
         * Return the widget class that will be used to update the widget
         */
        @Override
        protected Class getWidgetClass() {
            return TyphoonForecastWidget.class;
        }
        
        /**
         * perform the device side work need to update the widget and make the data request
         */
        @Override
        protected boolean update(final WidgetDescriptor widget, final Intent intent) {
            // Never changes, so this method always reports true whichever branch runs below.
            boolean result = true;
            /**
             * Check for No Connection
             */
            if (!isNetworkAvailable()) {
                /**
                 * With no connection, only show the failure message once the
                 * widget's data is more than two hours old
                 */
                if (widget.getUpdateTime() + 7200000L < System.currentTimeMillis()) {
                    LogImpl.getLog().error("TyphoonForecastWidgetUpdateService - No Connection, bailing!");
                    // Passing true for clearData blanks every weather field, so stale numbers are
                    // not left showing next to the failure message.
                    showMessage(widget, getString(R.string.tnc_failed_to_load), true);
                }
            }
            /**
            * Make sure the command request has been made
            */
            final DataManager dm = DataManager.getManager();
            // The command request is made at most once here, only when the DataManager does not
            // already hold one, so it is in place before any data request is queued.
            if (!dm.hasCommandRequest()) {
                AndroidCommand.makeCommandRequest(getBaseContext());
            }
            if (widget.getLocation() == null) {
                /**
                 * No location set, ask the user to set one
                 */
                showMessage(widget, getString(R.string.widget_click_to_set_location), true);
                // The update is marked finished at once because no data request will be made for a
                // widget without a location.
                updateCompleted(widget);
            } else {
                /**
                 * We have a valid location, so if there is a connection
                 * make a Data Request with most of the basics
                 */
                if (isNetworkAvailable()) {
                    // Passing this as the first argument makes this service the listener, so the
                    // result comes back through onRequestComplete.
                    final DataRequest weatherDataRequest = new DataRequest(this, widget.getLocation());
                    weatherDataRequest.hide();
                    weatherDataRequest.addRequests(2);
                    weatherDataRequest.addRequests(1);
                    weatherDataRequest.addRequests(4);
                    weatherDataRequest.addRequests(32);
                    // The widget descriptor rides along with the request as optional data;
                    // onRequestComplete depends on it to know which widget the result belongs to.
                    weatherDataRequest.setOptionalData(widget);
                    DataManager.getManager().addRequest(weatherDataRequest);
                }
            }
            return result;
        }
        
        /**
         * Show a message caused by some error such as no connection or no location set
         */
        @Override
        protected void showMessage(final WidgetDescriptor widget, final String message, final boolean clearData) {
            final WidgetColorsContainer widgetColors = new WidgetColorsContainer();
            final int textColor = widget.getTextColor();
            /**
             * Use the BG colors for the current Condition background
             */
            final int backgroundResource = widgetColors.getColorsStandardResource(widget.getBackgroundColor());
            final RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.forecast_widget_layout);
            updateViews.setImageViewResource(R.id.ForecastWidgetBackground, backgroundResource);
            /**
             * If we are to show the background image then show it,
             * otherwise will just clear to the selected solid color
             */
            if (widget.getUseBackgroundImage()) {
                updateViews.setViewVisibility(R.id.ForecastWidgetBackground, View.VISIBLE);
            } else {
                updateViews.setViewVisibility(R.id.ForecastWidgetBackground, View.INVISIBLE);
            }
            updateViews.setViewVisibility(R.id.ForecastWidgetMessage, View.VISIBLE);
            updateViews.setTextColor(R.id.ForecastWidgetMessage, textColor);
            updateViews.setTextViewText(R.id.ForecastWidgetMessage, message);
            updateViews.setImageViewResource(R.id.ForecastWidgetIcon, com.facebook.android.R.drawable.icon);
            updateViews.setViewVisibility(R.id.ForecastWidgetIcon, View.VISIBLE);
            //Clear all the items in the weather portion if asked
            if (clearData) {
                updateViews.setTextViewText(R.id.ForecastStationName, "");
                updateViews.setTextViewText(R.id.ForecastLocationNameAlert, "");
                updateViews.setTextViewText(R.id.ForecastLocationNameCentered, "");
                updateViews.setViewVisibility(R.id.CurrentConditionImage, View.INVISIBLE);
                //Day 1
                updateViews.setTextViewText(R.id.DayOneName, "");
                updateViews.setTextViewText(R.id.DayOneCondition, "");
                updateViews.setViewVisibility(R.id.DayOneConditionImage, View.INVISIBLE);
                updateViews.setTextViewText(R.id.DayOneHiLowString, "");
                //Day 2
                updateViews.setTextViewText(R.id.DayTwoName, "");
                updateViews.setViewVisibility(R.id.DayTwoConditionImage, View.INVISIBLE);
                updateViews.setTextViewText(R.id.DayTwoHiLowString, "");
                updateViews.setTextViewText(R.id.DayTwoCondition, "");
                //Day 3
                updateViews.setTextViewText(R.id.DayThreeName, "");
                updateViews.setViewVisibility(R.id.DayThreeConditionImage, View.INVISIBLE);
                updateViews.setTextViewText(R.id.DayThreeHiLowString, "");
                updateViews.setTextViewText(R.id.DayThreeCondition, "");
                updateViews.setTextViewText(R.id.CurrentTemperature, "");
                updateViews.setViewVisibility(R.id.ForecastAlertNotificationImage, View.INVISIBLE);
            }
            Intent launchApp;
            //Register the onClick listener: refresh the widget, or open the app so that the user can select a location
            if (widget.getLocation() != null){
                // This intent has no data URI, so every widget that takes this branch shares one
                // PendingIntent. That is harmless because the intent carries no extras that could
                // be overwritten.
                launchApp = new Intent("com.aws.action.elite.WIDGET_UPDATE");
            }else{
                launchApp = new Intent("com.aws.action.elite.START_TYPHOON");
                launchApp.addCategory("com.aws.intent.TYPHOON");
                // The widget id with a fixed suffix becomes the data URI. Android compares data
                // when matching PendingIntents, so each widget gets its own entry instead of
                // sharing and overwriting one created with request code 0.
                launchApp.setData(Uri.parse("abc://" + widget.getWidgetId() + "861564"));
            }
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
            // the most recent intent built for a given match is the one a click delivers.
            PendingIntent pending = PendingIntent.getBroadcast(this, 0, launchApp,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.ForecastCurrentPane, pending);
            //Configure Intent
            final Intent configureWidget = new Intent(this, WidgetEditActivity.class);
            // The edit screen gets the widget id and a configure flag, both stored under keys read
            // from string resources.
            configureWidget.putExtra(getString(com.facebook.android.R.string.intent_extra_edit_widget_id), widget.getWidgetId());
            configureWidget.putExtra(getString(com.facebook.android.R.string.intent_extra_configure), true);
            // The suffix differs from the ones used on the broadcast intents, so the configure
            // PendingIntent never matches any of them.
            configureWidget.setData(Uri.parse("abc://" + widget.getWidgetId() + "867530"));
            final PendingIntent pendingConfigure = PendingIntent.getActivity(this, 0, configureWidget, PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.ForecastWidgetConfigureClickable, pendingConfigure);
            // With a location set, the general configure-area click refreshes the widget just like
            // the current pane; without one it opens the edit screen so a location can be chosen.
            if (widget != null && widget.getLocation() != null){
                updateViews.setOnClickPendingIntent(R.id.WidgetConfigureClickable, pending);
            }else{
                updateViews.setOnClickPendingIntent(R.id.WidgetConfigureClickable, pendingConfigure);
            }
            /**
             * Get the widget manager and update the widget now
             */
            final AppWidgetManager manager = AppWidgetManager.getInstance(this);
            // Pushes the finished views for this single widget id only.
            manager.updateAppWidget(widget.getWidgetId(), updateViews);
        }
        
        /**
         * Only a DataRequest whose optional data is a WidgetDescriptor is handled; any other
         * request is ignored. On error the update is only marked complete, so the widget keeps
         * whatever it was showing before.
         */
        @Override
        public void onRequestComplete(final Request request) {
            if (request != null && request instanceof DataRequest) {
                final DataRequest dataRequest = (DataRequest) request;
                if (dataRequest.getOptionalData() instanceof WidgetDescriptor) {
                    final WidgetDescriptor widget = (WidgetDescriptor) dataRequest.getOptionalData();
                    if(widget != null){
                        if (request.hasError()){
                            updateCompleted(widget);
                        }else{
                            buildUpdate(dataRequest, widget);
                        }
                    }
                }
            }
        }
        
        /**
         * Builds the full data view for one widget from a completed request. It fills the three
         * forecast periods, the live temperature and icon, the alert flag and the location labels,
         * then wires the click intents, pushes the views and marks the update complete.
         */
        public void buildUpdate(final DataRequest dataRequest, final WidgetDescriptor widget){
            final WidgetColorsContainer widgetColors = new WidgetColorsContainer();
            final int textColor = widget.getTextColor();
            /**
             * Use the BG colors for the current Condition background
             */
            final int backgroundResource = widgetColors.getColorsStandardResource(widget.getBackgroundColor());
            final RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.forecast_widget_layout);
            updateViews.setImageViewResource(R.id.ForecastWidgetBackground, backgroundResource);
            //We have data, hide this, if we dont then we use this to show the user what is going on
            //using the message and the icon
            updateViews.setViewVisibility(R.id.ForecastWidgetMessage, View.INVISIBLE);
            updateViews.setViewVisibility(R.id.ForecastWidgetIcon, View.INVISIBLE);
            /**
             * If we are to show the background image then show it,
             * otherwise will just clear to the selected solid color
             */
            if (widget.getUseBackgroundImage()) {
                updateViews.setViewVisibility(R.id.ForecastWidgetBackground, View.VISIBLE);
                updateViews.setViewVisibility(R.id.DayOneBackground, View.VISIBLE);
                updateViews.setViewVisibility(R.id.DayTwoBackground, View.VISIBLE);
                updateViews.setViewVisibility(R.id.DayThreeBackground, View.VISIBLE);
            } else {
                updateViews.setViewVisibility(R.id.ForecastWidgetBackground, View.INVISIBLE);
                updateViews.setViewVisibility(R.id.DayOneBackground, View.INVISIBLE);
                updateViews.setViewVisibility(R.id.DayTwoBackground, View.INVISIBLE);
                updateViews.setViewVisibility(R.id.DayThreeBackground, View.INVISIBLE);
            }
            // Get Icon Resources directory for Forecast Icons
            final Resources iconResources = this.getResources();
            // Get Current Forecast
            final Forecast forecast = dataRequest.getForecast();
            ForecastPeriod day;
            // highLowURLString is shared and reassigned by each period block, so each block has to
            // set it before using it.
            String iconName, highLowURLString = "";
            if (forecast != null) {
                /**
                 * If the forecast is not null then update the three forecast views
                 */
                final ForecastPeriod forecastPeriods[] = forecast.getForecastPeriods();
                if(forecastPeriods != null && forecastPeriods.length > 0) {
                    //day 1
                    day = forecastPeriods[0];
                    // The first period shows either its day or its night part. A night-only period
                    // takes its name, icon, low and text from the night fields, and its
                    // temperature line is the period's own low string, with no high.
                    if(day != null){
                        if(day.isDay()){
                            //update day, have night forecast use day name
                            updateViews.setTextColor(R.id.DayOneName, textColor);
                            // substring(0,3) shortens the title to three characters; a title
                            // shorter than three characters throws
                            // StringIndexOutOfBoundsException.
                            updateViews.setTextViewText(R.id.DayOneName, day.getDayTitle().substring(0,3));
                            iconName = day.getDayImageName();
                            // Integer.MIN_VALUE and Integer.MAX_VALUE are treated as missing
                            // temperatures and give an empty side. For example, hi 31 with low
                            // Integer.MIN_VALUE builds "31/", and both missing builds "/".
                            final String highTemp = day.getHi() != Integer.MIN_VALUE && day.getHi() != Integer.MAX_VALUE ? Integer.toString(day.getHi()) : "";
                            final String lowTemp = day.getLow() != Integer.MIN_VALUE && day.getLow() != Integer.MAX_VALUE ? Integer.toString(day.getLow()) : "";
                            highLowURLString = highTemp + "/" + lowTemp;
                            updateViews.setTextColor(R.id.DayOneCondition, textColor);
                            updateViews.setTextViewText(R.id.DayOneCondition, day.getDayForecast());
                        }else{
                            //we only have a night, so use that for the condition and icon
                            updateViews.setTextColor(R.id.DayOneName, textColor);
                            updateViews.setTextViewText(R.id.DayOneName, day.getNightTitle().substring(0,3));
                            iconName = day.getNightImageName();
                            highLowURLString = day.getLowString();
                            updateViews.setTextColor(R.id.DayOneCondition, textColor);
                            updateViews.setTextViewText(R.id.DayOneCondition, day.getNightForecast());
                        }
                        // The image is set and shown only for a non-empty icon name; otherwise the
                        // layout's default state for that view is left as it is.
                        if (iconName != null && !iconName.equals("")) {
                            updateViews.setImageViewResource(R.id.DayOneConditionImage, iconResources.getIdentifier(iconName,
                                    "drawable", getPackageName()));
                            updateViews.setViewVisibility(R.id.DayOneConditionImage, View.VISIBLE);
                        }
                        updateViews.setTextColor(R.id.DayOneHiLowString, textColor);
                        updateViews.setTextViewText(R.id.DayOneHiLowString, highLowURLString);
                    }
                    
                    //day 2: the day icon is all we need.
                    day = forecastPeriods.length > 1 ? forecastPeriods[1] : null;
                    if(day != null){
                        iconName = day.getDayImageName();
                        /**
                         * Build the high/low string, leaving out temperatures that are missing
                         */
                        final String firstTemp, secondTemp;
                        firstTemp = day.getHi() != Integer.MIN_VALUE && day.getHi() != Integer.MAX_VALUE ? Integer.toString(day.getHi()) : "";
                        secondTemp = day.getLow() != Integer.MIN_VALUE && day.getLow() != Integer.MAX_VALUE ? Integer.toString(day.getLow()) : "";
                        highLowURLString = firstTemp + "/" + secondTemp;
                        updateViews.setTextColor(R.id.DayTwoName, textColor);
                        updateViews.setTextViewText(R.id.DayTwoName, day.getDayTitle().substring(0,3));
                        // The image is made visible before the icon name is checked, so with an
                        // empty name the view shows the layout's default drawable.
                        updateViews.setViewVisibility(R.id.DayTwoConditionImage, View.VISIBLE);
                        updateViews.setTextColor(R.id.DayTwoHiLowString, textColor);
                        if (iconName != null && !iconName.equals("")) {
                            updateViews.setImageViewResource(R.id.DayTwoConditionImage, iconResources.getIdentifier(iconName,
                                    "drawable", getPackageName()));
                            updateViews.setViewVisibility(R.id.DayTwoConditionImage, View.VISIBLE);
                        }
                        updateViews.setTextViewText(R.id.DayTwoHiLowString, highLowURLString);
                        updateViews.setTextColor(R.id.DayTwoCondition, textColor);
                        updateViews.setTextViewText(R.id.DayTwoCondition, day.getDayForecast());
                    }
                    
                    //day 3
                    day = forecastPeriods.length > 2 ? forecastPeriods[2] : null;
                    if(day != null){
                        iconName = day.getDayImageName();
                        /**
                         * Build the high/low string, leaving out temperatures that are missing
                         */
                        final String firstTemp, secondTemp;
                        firstTemp = day.getHi() != Integer.MIN_VALUE && day.getHi() != Integer.MAX_VALUE ? Integer.toString(day.getHi()) : "";
                        secondTemp = day.getLow() != Integer.MIN_VALUE && day.getLow() != Integer.MAX_VALUE ? Integer.toString(day.getLow()) : "";
                        highLowURLString = firstTemp + "/" + secondTemp;
                        updateViews.setTextColor(R.id.DayThreeName, textColor);
                        updateViews.setTextViewText(R.id.DayThreeName, day.getDayTitle().substring(0,3));
                        updateViews.setViewVisibility(R.id.DayThreeConditionImage, View.VISIBLE);
                        updateViews.setTextColor(R.id.DayThreeHiLowString, textColor);
                        if (iconName != null && !iconName.equals("")) {
                            updateViews.setImageViewResource(R.id.DayThreeConditionImage, iconResources.getIdentifier(iconName,
                                    "drawable", getPackageName()));
                            updateViews.setViewVisibility(R.id.DayThreeConditionImage, View.VISIBLE);
                        }
                        updateViews.setTextViewText(R.id.DayThreeHiLowString, highLowURLString);
                        updateViews.setTextColor(R.id.DayThreeCondition, textColor);
                        updateViews.setTextViewText(R.id.DayThreeCondition, day.getDayForecast());
                    }
                }
            }
            /**
             * Update the Live data now
             */
            final Live live = dataRequest.getLive();
            if (live != null) {
                /**
                 * Update the temp
                 */
                if (!Double.isNaN(live.getTemp())) {
                    final String temperature = live.getTempAsFormattedString();
                    if (temperature != null && temperature.length() > 0) {
                        updateViews.setTextColor(R.id.CurrentTemperature, textColor);
                        updateViews.setTextViewText(R.id.CurrentTemperature, temperature);
                    }
                    /**
                     * Update the condition now but only if we have something in there
                     */
                    final String currentConditionIconString = live.getConditionsImageString();
                    if (currentConditionIconString != null
                            && !currentConditionIconString.equals("")) {
                        updateViews.setViewVisibility(R.id.CurrentConditionImage, View.VISIBLE);
                        updateViews.setImageViewResource(R.id.CurrentConditionImage, iconResources
                                .getIdentifier(currentConditionIconString, "drawable",
                                        getPackageName()));
                    }
                }
                /**
                 * Store the cache time of the live data as the widget's update time
                 */
                final DataManager dataManager = DataManager.getManager();
                // The live data's cache time, not the current clock, becomes the widget's update
                // time. That is the value update() compares against its two-hour limit when there
                // is no connection.
                final long cacheTime = dataManager.getCacheTime(live);
                widget.setUpdateTime(cacheTime);
                final WidgetManager widgetManager = WidgetManager.getManager();
                // The widget is saved so the new update time outlasts this service instance.
                widgetManager.saveWidget(widget);
            }
            /**
             * Alert Icon Handling
             */
            NwsAlerts alerts = dataRequest.getAlerts();
            // The alert image appears only when at least one alert is present; a null alerts
            // object or a count of 0 hides it.
            if(alerts != null){
                if(alerts.getAlertCount() > 0){
                    updateViews.setViewVisibility(R.id.ForecastAlertNotificationImage, View.VISIBLE);
                    updateViews.setImageViewResource(R.id.ForecastAlertNotificationImage, R.drawable.alert);
                }else{
                    updateViews.setViewVisibility(R.id.ForecastAlertNotificationImage, View.INVISIBLE);
                }
            }else{
                updateViews.setViewVisibility(R.id.ForecastAlertNotificationImage, View.INVISIBLE);
            }
            /**
             * Update the location view and the alert status notification
             */
            final Location location = widget.getLocation();
            if (location != null) {
                // The two-line alert layout is used only when alerts are present and the location
                // text is longer than 10 characters. For example, an 11-character name with one
                // alert goes to the alert layout, while a 10-character name stays on the single
                // centered line.
                if(alerts != null && alerts.getAlertCount() > 0 && location.toString() != null && location.toString().length() > 10){
                    //this will cause line wrap, make sure we do that.
                    updateViews.setTextColor(R.id.ForecastLocationNameAlert, textColor);
                    // A location for which isMyLocation is true is labeled with its toString()
                    // value; any other location uses its user-given name. The station line always
                    // shows getLocationName().
                    if (LocationManager.getManager().isMyLocation(location)) {
                        updateViews.setTextViewText(R.id.ForecastLocationNameAlert, location
                                .toString());
                    } else {
                        updateViews.setTextViewText(R.id.ForecastLocationNameAlert, location.getUsername());
                    }
                    updateViews.setTextColor(R.id.ForecastStationName, textColor);
                    updateViews.setTextViewText(R.id.ForecastStationName, location.getLocationName());
                    updateViews.setViewVisibility(R.id.ForecastLocationNameAlert, View.VISIBLE);
                    // Only one of the two location labels is visible at a time; each branch shows
                    // one and hides the other.
                    updateViews.setViewVisibility(R.id.ForecastLocationNameCentered, View.INVISIBLE);
                }else{
                    //single line centered layout
                    updateViews.setTextColor(R.id.ForecastLocationNameCentered, textColor);
                    if (LocationManager.getManager().isMyLocation(location)) {
                        updateViews.setTextViewText(R.id.ForecastLocationNameCentered, location
                                .toString());
                    } else {
                        updateViews.setTextViewText(R.id.ForecastLocationNameCentered, location.getUsername());
                    }
                    updateViews.setTextColor(R.id.ForecastStationName, textColor);
                    updateViews.setTextViewText(R.id.ForecastStationName, location.getLocationName());
                    updateViews.setViewVisibility(R.id.ForecastLocationNameAlert, View.INVISIBLE);
                    updateViews.setViewVisibility(R.id.ForecastLocationNameCentered, View.VISIBLE);
                }
            }
            //Current Conditions Pane
            final Intent launchApp = new Intent("com.aws.action.elite.START_TYPHOON");
            launchApp.addCategory("com.aws.intent.TYPHOON");
            launchApp.putExtra(getString(com.facebook.android.R.string.requested_pane_key),
                    0);
            launchApp.putExtra(getString(com.facebook.android.R.string.requested_location_key),
                    location.getId());
            launchApp.setData(Uri.parse("abc://" + widget.getWidgetId() + "445566"));
            final PendingIntent pending = PendingIntent.getBroadcast(this, 0, launchApp,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            updateViews.setOnClickPendingIntent(R.id.ForecastCurrentPane, pending);
            // The whole widget root uses the same current-conditions intent, so a click outside
            // the specific panes opens that same pane.
            updateViews.setOnClickPendingIntent(R.id.typhoon_forecast_widget, pending);
            //Alert Pane
            final Intent alertApp = new Intent("com.aws.action.elite.START_TYPHOON");
            alertApp.addCategory("com.aws.intent.TYPHOON");
            alertApp.putExtra(getString(com.facebook.android.R.string.requested_pane_key),
                    7);
            alertApp.putExtra(getString(com.facebook.android.R.string.requested_location_key),
                    location.getId());
            alertApp.setData(Uri.parse("abc://" + widget.getWidgetId() + "998877"));
            final PendingIntent pendingAlert = PendingIntent.getBroadcast(this, 0, alertApp,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // The alert intent is attached to the alert image itself, so clicking the flag opens
            // the alert pane.
            updateViews.setOnClickPendingIntent(R.id.ForecastAlertNotificationImage, pendingAlert);
            //Forecast Pane
            final Intent forecastApp = new Intent("com.aws.action.elite.START_TYPHOON");
            forecastApp.addCategory("com.aws.intent.TYPHOON");
            forecastApp.putExtra(getString(com.facebook.android.R.string.requested_pane_key),
                    1);
            forecastApp.putExtra(getString(com.facebook.android.R.string.requested_location_key),
                    location.getId());
            forecastApp.setData(Uri.parse("abc://" + widget.getWidgetId() + "778899"));
            final PendingIntent pendingForecast = PendingIntent.getBroadcast(this, 0, forecastApp,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // All three forecast panes share one PendingIntent and open the same pane.
            updateViews.setOnClickPendingIntent(R.id.ForecastDayOnePane, pendingForecast);
            updateViews.setOnClickPendingIntent(R.id.ForecastDayTwoPane, pendingForecast);
            updateViews.setOnClickPendingIntent(R.id.ForecastDayThreePane, pendingForecast);
            updateViews.setImageViewResource(R.id.ForecastConfigureImage, R.drawable.menu_settings);
            // When no saved locations exist, the configure area opens the main app through the
            // current-conditions intent instead of the edit screen.
            if(LocationManager.getManager().getNumOfSavedLocations() > 0){
                //config
                final Intent configureWidget = new Intent(this, WidgetEditActivity.class);
                configureWidget.putExtra(getString(com.facebook.android.R.string.intent_extra_edit_widget_id), widget.getWidgetId());
                configureWidget.putExtra(getString(com.facebook.android.R.string.intent_extra_configure), true);
                configureWidget.setData(Uri.parse("abc://" + widget.getWidgetId() + "867530"));
                final PendingIntent pendingConfigure = PendingIntent.getActivity(this, 0, configureWidget, PendingIntent.FLAG_UPDATE_CURRENT);
                updateViews.setOnClickPendingIntent(R.id.ForecastWidgetConfigureClickable, pendingConfigure);
            }else{
                //no saved locations, redirect to the main app
                updateViews.setOnClickPendingIntent(R.id.ForecastWidgetConfigureClickable, pending);
            }
            /**
             * Get the widget manager and update the widget now
             */
            final AppWidgetManager manager = AppWidgetManager.getInstance(this);
            if(updateViews != null){
                manager.updateAppWidget(widget.getWidgetId(), updateViews);
            }
            // Always reached at the end of a successful build, after the views have been pushed,
            // so the update is marked finished on this path.
            updateCompleted(widget);
        }//end buildUpdate
    }
}
