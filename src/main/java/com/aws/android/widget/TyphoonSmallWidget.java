/*
 * Drives a 1x1 home-screen weather widget: the provider turns update broadcasts into a start of
 * the nested update service, and forgets widget descriptors when the host deletes widgets. For
 * each widget, the service either draws a message (no location, or stale data with no network) or
 * queues a hidden data request tagged with that widget's descriptor. When the request finishes,
 * onRequestComplete recovers the descriptor and buildUpdate draws forecast, live temperature,
 * alert count and location name, wiring tap targets. Each drawing path pushes a full RemoteViews
 * through AppWidgetManager, and updateCompleted is called when the loaded data is drawn, when the
 * request fails, or when no location is set.
 */
package com.aws.android.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
 * Keeps no per-instance state; widget settings live in WidgetDescriptor objects held by
 * WidgetManager.
 */
public class TyphoonSmallWidget extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the update action is handled here, so any work that needs widget ids flows through
        // onUpdate.
        final String action = intent.getAction();
        // Update broadcasts are handled here; all other broadcasts are passed to the superclass,
        // which dispatches delete broadcasts to onDeleted.
        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
        	LogImpl.getLog().debug("Typhoon Small Widget - onReceive");
        	AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(context);
        	// Stays null when the broadcast carries no extras or no id array; onUpdate then falls
        	// back to every id bound to this provider.
        	int[] mAppWidgetIds = null;
    		Bundle extras = intent.getExtras();
    		if (extras != null) {
    			mAppWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
    		}
        	onUpdate(context, mAppWidgetManager, mAppWidgetIds);
        } else {
        	super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
    {
    	if(appWidgetIds == null)
    	{
    		// Looking up ids by this provider's ComponentName covers an update broadcast that did
    		// not name its widgets, so all placed instances are refreshed.
    		appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, TyphoonSmallWidget.class));
    	}
    	// The receiver only hands the id array to the update service in an extra keyed by a string
    	// resource; network work and drawing happen in the service.
    	Intent update = new Intent(context, TyphoonSmallWidgetUpdateService.class);
    	update.putExtra(context.getString(R.string.intent_extra_update_all_widgets_data), appWidgetIds);
		context.startService(update);

    }
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
    	// Runs the base handling first, then drops each deleted id from WidgetManager so saved
    	// descriptors do not outlive their widgets.
    	super.onDeleted(context, appWidgetIds);
    	
    	if(appWidgetIds != null)
    	{
    		WidgetManager wm = WidgetManager.getManager();
    		
	    	for(int i = 0; i < appWidgetIds.length; i++)
	    	{
	    		LogImpl.getLog().debug("Deleting widget: " + appWidgetIds[i]);
	    		wm.deleteWidget(appWidgetIds[i]);
	    	}
    	}
    }

    /**
     * Acts both as the service that starts per-widget updates and as the listener that receives
     * the finished data requests, because each DataRequest is created with this service as its
     * listener.
     */
    public static class TyphoonSmallWidgetUpdateService extends WidgetUpdateService implements RequestListener {
    	
    	@Override
    	public void onCreate() {
    		// The small-widget context is registered before the base service starts and cleared
    		// only after the base service has shut down, so it is set for the whole service
    		// lifetime.
    		AndroidContext.setSmallWidgetContext(this);
    		super.onCreate();
    	}
    	
    	@Override
    	public void onDestroy() {
    		super.onDestroy();
    		AndroidContext.setSmallWidgetContext(null);
    	}
    	
    	/**
    	 * Names the provider class whose widgets this service updates.
    	 */
    	protected Class getWidgetClass(){ return TyphoonSmallWidget.class; }
    	
    	/**
    	 * Every path returns true; only the no-location path calls updateCompleted here, while the
    	 * network path completes later through onRequestComplete.
    	 */
    	protected boolean update(WidgetDescriptor widget, Intent intent){
    		final boolean tryAgain = true;
    		
    		// The age limit is 1000*60*60*2 = 7,200,000 ms, two hours: with no network and an
    		// update time more than two hours old, the widget shows the failure message with its
    		// data fields blanked. Newer data stays on screen while offline.
    		if(!isNetworkAvailable() && widget.getUpdateTime() + (1000*60*60*2) < System.currentTimeMillis())
    		{
    			LogImpl.getLog().error("TyphoonSmallWidgetUpdateService - No Connection, bailing!");
    			showMessage(widget, getString(R.string.tnc_failed_to_load), true);
    		}
    		
    		DataManager dm = DataManager.getManager();
    		
    		// Issues a command request when the DataManager reports none, before any data request
    		// is queued.
    		if(!dm.hasCommandRequest())
    		{
    			// Try again
    			AndroidCommand.makeCommandRequest(getBaseContext());
    		}
    		
    		Location loc = widget.getLocation();
    		if(loc == null)
    		{
    			// A widget without a location cannot be fetched, so it shows a prompt and is
    			// marked complete at once.
    			showMessage(widget, getString(R.string.widget_click_to_set_location), true);
    			updateCompleted(widget);
    		}
    		else if(isNetworkAvailable())
    		{
    			
	            // The request is hidden and carries the widget descriptor as optional data, which
	            // is how onRequestComplete knows which widget the result belongs to.
	            DataRequest dr = new DataRequest(this, widget.getLocation());
	            dr.hide();
	            dr.addRequests(2);
	            dr.addRequests(1);
	            dr.addRequests(4);
	            dr.addRequests(32);
	            dr.setOptionalData(widget);
	
	            DataManager.getManager().addRequest(dr);
    		}
    		
    		return tryAgain;
    	}
    	
    	/**
    	 * Draws a message-only state for one widget and pushes it immediately; clearData blanks
    	 * the location, hi/low and temperature text and hides the condition and alert images so
    	 * old values do not sit beside the message.
    	 */
    	protected void showMessage(WidgetDescriptor widget, String message, boolean clearData)
    	{
    		WidgetColorsContainer widgetColorContainer = new WidgetColorsContainer();
			int fontColor = widget.getTextColor();
			// Maps the widget's chosen background color to a drawable resource, applied below
			// whether or not the background is shown.
			int imageResource = widgetColorContainer.getColorsStandardResource(widget.getBackgroundColor());

            RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.widget_1x1_layout);
            updateViews.setViewVisibility(R.id.SmallWidgetMessage, View.VISIBLE);
            updateViews.setTextColor(R.id.SmallWidgetMessage, fontColor);
            updateViews.setTextViewText(R.id.SmallWidgetMessage, message);
            updateViews.setImageViewResource(R.id.SmallWidgetIcon, com.facebook.android.R.drawable.icon);
            updateViews.setImageViewResource(R.id.IconWidgetBackground, imageResource);
            if(widget.getUseBackgroundImage())
            {
            	updateViews.setViewVisibility(R.id.IconWidgetBackground, View.VISIBLE);
            }
            else
            {
            	updateViews.setViewVisibility(R.id.IconWidgetBackground, View.INVISIBLE);
            }

            if(clearData)
            {
	            updateViews.setTextViewText(R.id.SmallLocationNameCentered, "");
	    		updateViews.setTextViewText(R.id.SmallHiLowString, "");
	    		updateViews.setTextViewText(R.id.SmallTemperature, "");
	    		updateViews.setViewVisibility(R.id.SmallConditionImage, View.INVISIBLE);
	    		updateViews.setViewVisibility(R.id.SmallAlertNotificationImage, View.INVISIBLE);
            }
            
    		Intent i;
            // With a location, tapping the widget broadcasts a widget-update action so a tap can
            // retry; without one, the tap broadcasts the action that starts the app.
            if(widget.getLocation() != null)
            {
            	i = new Intent("com.aws.action.elite.WIDGET_UPDATE");
            }
            else
            {
	            i = new Intent("com.aws.action.elite.START_TYPHOON");
	            i.addCategory("com.aws.intent.TYPHOON");
	            // PendingIntent matching ignores extras but compares data, so putting the widget
	            // id in the URI keeps each widget's tap intent separate under FLAG_UPDATE_CURRENT,
	            // and the differing numeric suffixes keep the tap and configure intents apart.
	            i.setData(Uri.parse("abc://" + widget.getWidgetId() + 537324));
            }
    		PendingIntent lunch = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
	        updateViews.setOnClickPendingIntent(R.id.typhoon_small_widget, lunch);
	        
	        // Configure button
	        Intent configure = new Intent(this, WidgetEditActivity.class);
	        // The configure activity receives the widget id and a configure flag, so it edits this
	        // widget's descriptor.
	        configure.putExtra(getString(com.facebook.android.R.string.intent_extra_edit_widget_id), widget.getWidgetId());
	        configure.putExtra(getString(com.facebook.android.R.string.intent_extra_configure), true);
	        configure.setData(Uri.parse("abc://" + widget.getWidgetId() + 867530));
	        PendingIntent pendingConfigure = PendingIntent.getActivity(this, 0, configure, PendingIntent.FLAG_UPDATE_CURRENT);                      
	        updateViews.setOnClickPendingIntent(R.id.SmallWidgetConfigureClickable, pendingConfigure);
	        
	        // Configure button
	        if(widget != null && widget.getLocation() != null)
            {
            	// A widget with a location sends this clickable area to the same tap action as the
            	// widget body; otherwise it opens configuration so a location can be chosen.
            	updateViews.setOnClickPendingIntent(R.id.WidgetConfigureClickable, lunch);
            }
	        else
	        {
	        	updateViews.setOnClickPendingIntent(R.id.WidgetConfigureClickable, pendingConfigure);
	        }
    		
            // Update the widget
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            manager.updateAppWidget(widget.getWidgetId(), updateViews);
    	}
    	
    	
    	/**
    	 * Ignores results that are not DataRequests or carry no descriptor; on error it only marks
    	 * the widget complete, leaving the last drawn view in place, and on success it draws the
    	 * new data.
    	 */
    	public void onRequestComplete(Request request){
    		
    		if(request != null && request instanceof DataRequest)
    		{
	    		DataRequest dataRequest = (DataRequest)request;
	    		if(dataRequest.getOptionalData() instanceof WidgetDescriptor)
	    		{
	    			WidgetDescriptor widget = (WidgetDescriptor)dataRequest.getOptionalData();
	    			if(widget != null)
	    			{     				
	    				if(request.hasError())
    	    			{
	    					updateCompleted(widget);
    	    			}
	    				else
	    				{
	    					buildUpdate(dataRequest, widget);
	    				}
	    			}
	    		}
    		}
    		
    	}


		/**
		 * Builds a complete RemoteViews from one finished request, then pushes it and marks the
		 * widget complete; each data section is drawn only when its part of the request is
		 * present.
		 */
		public void buildUpdate(DataRequest dataRequest, WidgetDescriptor widget)
		{
			WidgetColorsContainer widgetColorContainer = new WidgetColorsContainer();
			int fontColor = widget.getTextColor();
			int imageResource = widgetColorContainer.getColorsStandardResource(widget.getBackgroundColor());
			
			 // Start updating widget data.
            RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.widget_1x1_layout);
            // Hides the message and icon left by showMessage so the data fields are visible.
            updateViews.setViewVisibility(R.id.SmallWidgetMessage, View.INVISIBLE);
            updateViews.setViewVisibility(R.id.SmallWidgetIcon, View.INVISIBLE);
            updateViews.setImageViewResource(R.id.IconWidgetBackground, imageResource);
            if(widget.getUseBackgroundImage())
            {
            	updateViews.setViewVisibility(R.id.IconWidgetBackground, View.VISIBLE);
            }
            else
            {
            	updateViews.setViewVisibility(R.id.IconWidgetBackground, View.INVISIBLE);
            }
            
            Forecast forecast = dataRequest.getForecast();
            if(forecast != null)
            {
            	ForecastPeriod[] forecastPeriods = forecast.getForecastPeriods();
            	if(forecastPeriods != null && forecastPeriods.length > 0)
            	{
            		// Only the first forecast period is shown. A daytime period with hi 85 and low
            		// 70 gives "85/70"; a night period gives "Lo: 70".
            		ForecastPeriod forecastPeriod = forecastPeriods[0];
                    if (forecastPeriod != null) {
                        String HiLoString = "";
                        if (forecastPeriod.isDay()) {
                            HiLoString = forecastPeriod.getHi() + "/" + forecastPeriod.getLow();
                        }
                        else {
                            HiLoString = "Lo: " + forecastPeriod.getLow();
                        }
    					
    					updateViews.setTextColor(R.id.SmallHiLowString, fontColor);
        				updateViews.setTextViewText(R.id.SmallHiLowString, HiLoString);
                    }
            	}
            }
            
            
            Live live = dataRequest.getLive();
            if(live != null)
            {
            	// A NaN temperature means no reading, and then neither the temperature nor the
            	// condition image is drawn.
            	if(!Double.isNaN(live.getTemp()))
	            {
	               	String currentTemp = live.getTempAsFormattedString();
	
	               	if (currentTemp != null && currentTemp.length() > 0) {
    					updateViews.setTextColor(R.id.SmallTemperature, fontColor);
	           			updateViews.setTextViewText(R.id.SmallTemperature, currentTemp);
	               		// A reading of 100 or more, such as 104, has three digits, so the text
	               		// size is cut to 10 to fit the 1x1 layout.
	               		if (live.getTemp() >= 100) {
	           				// smaller text for three-digit temperatures
	           				updateViews.setFloat(R.id.SmallTemperature, "setTextSize", 10); 
	           			}
	           		}
	
	
	               	String conditionImage = live.getConditionsImageString();
	               	if (conditionImage != null && !conditionImage.equals("")) {
	               		// leave last image in place if there is no condition image
	               		updateViews.setViewVisibility(R.id.SmallConditionImage, View.VISIBLE);
	               		// The condition string is resolved by name to a drawable in this package.
	               		updateViews.setImageViewResource(R.id.SmallConditionImage, getResources().getIdentifier(conditionImage, "drawable", getPackageName()));
	               	}
            	}
           		// The live data's cache time becomes the widget's update time and is saved;
           		// update() compares this value with the two-hour limit when the network is down.
           		widget.setUpdateTime(DataManager.getManager().getCacheTime(live));
           		
           		WidgetManager.getManager().saveWidget(widget);
            }

            
            NwsAlerts alerts = dataRequest.getAlerts();
            // A positive alert count shows the alert image with the count beside it, for example
            // "3"; zero or missing alerts hide both.
            if (alerts != null && alerts.getAlertCount() > 0) {
            	updateViews.setViewVisibility(R.id.SmallAlertNotificationImage, View.VISIBLE);
            	updateViews.setViewVisibility(R.id.SmallAlertText, View.VISIBLE);
            	updateViews.setTextColor(R.id.SmallAlertText, fontColor);
                updateViews.setTextViewText(R.id.SmallAlertText, String.valueOf(alerts.getAlertCount()));
            	updateViews.setImageViewResource(R.id.SmallAlertNotificationImage, R.drawable.alert);
            }
            else
            {
            	updateViews.setViewVisibility(R.id.SmallAlertNotificationImage, View.INVISIBLE);
            	updateViews.setViewVisibility(R.id.SmallAlertText, View.INVISIBLE);
            }
            
            Location loc = widget.getLocation();
            if(loc != null)
            {
	            // The current-location entry is labelled with its toString value, and saved
	            // locations with their user-given name.
	            if(LocationManager.getManager().isMyLocation(loc)){
	            	updateViews.setTextColor(R.id.SmallLocationNameCentered, fontColor);
	        		updateViews.setTextViewText(R.id.SmallLocationNameCentered, loc.toString());
    			}
    			else
    			{
    				updateViews.setTextColor(R.id.SmallLocationNameCentered, fontColor);
	            	updateViews.setTextViewText(R.id.SmallLocationNameCentered, loc.getUsername());
    			}
            }
            
            
            // The widget body opens the app on pane value 0 for this widget's location, and the
            // alert image opens pane value 7; the separate URI suffixes keep the two pending
            // intents from replacing each other.
            Intent i = new Intent("com.aws.action.elite.START_TYPHOON");
            i.addCategory("com.aws.intent.TYPHOON");
            i.putExtra(getString(com.facebook.android.R.string.requested_pane_key), 0);
            i.putExtra(getString(com.facebook.android.R.string.requested_location_key), loc.getId());
            i.setData(Uri.parse("abc://" + widget.getWidgetId() + 894687));
    		PendingIntent lunch = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
	        updateViews.setOnClickPendingIntent(R.id.typhoon_small_widget, lunch);
	        
	        Intent alerts_i = new Intent("com.aws.action.elite.START_TYPHOON");
	        alerts_i.addCategory("com.aws.intent.TYPHOON");
	        alerts_i.putExtra(getString(com.facebook.android.R.string.requested_pane_key), 7);
	        alerts_i.putExtra(getString(com.facebook.android.R.string.requested_location_key), loc.getId());
	        alerts_i.setData(Uri.parse("abc://" + widget.getWidgetId() + 159753));
    		PendingIntent lunch_alerts = PendingIntent.getBroadcast(this, 0, alerts_i, PendingIntent.FLAG_UPDATE_CURRENT);
    		updateViews.setOnClickPendingIntent(R.id.SmallAlertNotificationImage, lunch_alerts);
    		updateViews.setImageViewResource(R.id.SmallWidgetConfigureImage, R.drawable.menu_settings);
    		
    
	        // Configure button
            if(LocationManager.getManager().getNumOfSavedLocations() > 0)
            {
		        Intent configure = new Intent(this, WidgetEditActivity.class);
		        configure.putExtra(getString(com.facebook.android.R.string.intent_extra_edit_widget_id), widget.getWidgetId());
		        configure.putExtra(getString(com.facebook.android.R.string.intent_extra_configure), true);
		        configure.setData(Uri.parse("abc://" + widget.getWidgetId() + 867530));
			    PendingIntent pendingConfigure = PendingIntent.getActivity(this, 0, configure, PendingIntent.FLAG_UPDATE_CURRENT);
		        updateViews.setOnClickPendingIntent(R.id.SmallWidgetConfigureClickable, pendingConfigure);
            }
            else
            {
            	updateViews.setOnClickPendingIntent(R.id.SmallWidgetConfigureClickable, lunch);
            }
    		
            // Update the widget
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            if(updateViews != null)
            {
            	manager.updateAppWidget(widget.getWidgetId(), updateViews);
            }
            // Completion is reported after the view is pushed, closing the update started in
            // update().
            updateCompleted(widget);
            
		}
    }
}
