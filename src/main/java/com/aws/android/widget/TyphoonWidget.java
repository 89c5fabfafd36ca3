/*
 * Drives a home-screen weather widget: update broadcasts reach onUpdate, which resolves the widget
 * ids and starts the nested TyphoonWidgetUpdateService with them. For each widget descriptor the
 * service's update either renders a prompt through showMessage or queues a DataRequest with the
 * DataManager, attaching the descriptor as optional data. When the request finishes,
 * onRequestComplete recovers that descriptor and buildUpdate fills a RemoteViews with forecast,
 * live, alert and location data, wires the tap targets and pushes it to AppWidgetManager. Both
 * paths end in updateCompleted. The service registers itself with AndroidContext in onCreate and
 * clears that registration in onDestroy.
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
 * Typhoon Weather Widget (User Selected Location)
 */
public class TyphoonWidget extends AppWidgetProvider {
   
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the standard update action is handled here; any other action goes to
		// AppWidgetProvider, which dispatches it to callbacks such as onDeleted.
		if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			LogImpl.getLog().debug("Typhoon Widget - onReceive");
			final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
			// The ids stay null when the broadcast has no extras, and onUpdate then looks up every
			// placed instance itself.
			int[] mAppWidgetIds = null;
			Bundle extras = intent.getExtras();
			if (extras != null) {
				mAppWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			}

			// update all widgets
			onUpdate(context, mgr, mAppWidgetIds);
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		LogImpl.getLog().debug("Typhoon Widget - onUpdate: ");
		// A null array means every instance of this provider, so the ids are fetched from the
		// manager by component name.
		if (appWidgetIds == null) {
			ComponentName compName = new ComponentName(context, TyphoonWidget.class);
			appWidgetIds = appWidgetManager.getAppWidgetIds(compName);
		}
		Intent svcIntent = new Intent(context, TyphoonWidgetUpdateService.class);
		// The whole id array goes to the update service in one intent, under a key read from a
		// string resource.
		svcIntent.putExtra(context.getString(R.string.intent_extra_update_all_widgets_data), appWidgetIds);
		context.startService(svcIntent);       
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// A null array is skipped; otherwise each id is logged and passed to the shared
		// WidgetManager for deletion.
		if (appWidgetIds != null) {
			WidgetManager wManager = WidgetManager.getManager();
			for (int i=0; i<appWidgetIds.length; i++) {
				LogImpl.getLog().debug("Deleting widget: " + appWidgetIds[i]);
				wManager.deleteWidget(appWidgetIds[i]);
			}
		}
	}

	// Service for handling the Updates
	public static class TyphoonWidgetUpdateService extends WidgetUpdateService implements RequestListener {

		@Override
		public void onCreate() {
			// The context is registered before super.onCreate and cleared after super.onDestroy,
			// so the base service's own setup and teardown run while it is still set.
			AndroidContext.setWidgetServiceContext(this);
			super.onCreate();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			AndroidContext.setWidgetServiceContext(null);
		}

		@Override
		protected Class getWidgetClass() {
			return TyphoonWidget.class;
		}

		@Override
		protected boolean update(WidgetDescriptor wd, Intent intent) {
			boolean moreWork = true;

			// The message appears only when offline and the last update is over 7,200,000 ms
			// (2*3600*1000, two hours) old: with a last update three hours ago, 10,800,000 ms
			// exceeds the limit. After the message, execution continues.
			if (!isNetworkAvailable() && (wd.getUpdateTime() + (2*3600*1000) < System.currentTimeMillis())) {
				LogImpl.getLog().error("TyphoonWidgetUpdateService - No Connection, bailing!");

				// Show the Error Message
				showMessage(wd, getString(R.string.tnc_failed_to_load), true);
			}

			// Make sure the command request has been made
			DataManager dm = DataManager.getManager();
			// The command request is created before any data request is queued.
			if (!dm.hasCommandRequest()) {
				AndroidCommand.makeCommandRequest(getBaseContext());
			}

			// No location means no request and so no callback, so the prompt is shown and the
			// widget is marked complete right away.
			if (wd.getLocation() == null) {
				// Show the Error Message
				showMessage(wd, getString(R.string.widget_click_to_set_location), true);
				updateCompleted(wd);
			} else {
				if (isNetworkAvailable()) {
					// Passing this as listener routes the result to onRequestComplete.
					DataRequest request = new DataRequest(this, wd.getLocation());
					request.hide(); 
					request.addRequests(2);	
					request.addRequests(1); 
					request.addRequests(4); 
					request.addRequests(32); 
					// The descriptor is attached so the callback can tell which widget the result
					// belongs to.
					request.setOptionalData(wd);
					// add it to the data manager
					DataManager.getManager().addRequest(request);
				}
			}

			// Returns true on every path.
			return moreWork;
		}

		@Override
		protected void showMessage(WidgetDescriptor wd, String message, boolean clearLocalData) {
			WidgetColorsContainer colors = new WidgetColorsContainer();
			int color = wd.getTextColor();
			// The background drawable is looked up from the descriptor's background color. The
			// same lookup is repeated in buildUpdate.
			int res = colors.getColorsStandardResource(wd.getBackgroundColor());

			// Get Remote View
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_layout);

			// Update the Background
			views.setImageViewResource(R.id.Widget2x1Background, res);

			// The background resource is set either way; this only decides whether it is shown.
			if (wd.getUseBackgroundImage()) {
				views.setViewVisibility(R.id.Widget2x1Background, View.VISIBLE);
			} else {
				views.setViewVisibility(R.id.Widget2x1Background, View.INVISIBLE);
			}

			// Update the Message
			views.setViewVisibility(R.id.WidgetMessage, View.VISIBLE);
			views.setTextColor(R.id.WidgetMessage, color);
			views.setTextViewText(R.id.WidgetMessage, message);

			// Set Image
			views.setImageViewResource(R.id.WidgetIcon, com.facebook.android.R.drawable.icon);
			views.setViewVisibility(R.id.WidgetIcon, View.VISIBLE);

			// If the local data needs to be cleared
			if (clearLocalData) {
				// With clearLocalData, temperatures and names are blanked and the condition and
				// alert images are hidden, so only the message shows.
				views.setTextViewText(R.id.HiString, "");
				views.setTextViewText(R.id.LowString, "");
				views.setTextViewText(R.id.Temperature, "");
				views.setViewVisibility(R.id.AlertNotificationImage, View.INVISIBLE);	
				views.setTextViewText(R.id.LocationNameCentered, "");
				views.setTextViewText(R.id.LocationNameAlert, "");
				views.setTextViewText(R.id.StationName, "");
				views.setViewVisibility(R.id.ConditionImage, View.INVISIBLE);				
			}

			// Create Intent for the widget click
			Intent broadcast = null;

			// With a location, a tap sends the widget update broadcast; without one, it sends the
			// start broadcast.
			if (wd.getLocation() != null) {
				broadcast = new Intent("com.aws.action.elite.WIDGET_UPDATE");
			} else {
				broadcast = new Intent("com.aws.action.elite.START_TYPHOON");
				broadcast.addCategory("com.aws.intent.TYPHOON");
				// The data URI carries the widget id. PendingIntents created with request code 0
				// and FLAG_UPDATE_CURRENT are matched without their extras, so without distinct
				// data every widget would share one PendingIntent.
				broadcast.setData(Uri.parse("abc://"+wd.getWidgetId()+"864651"));
			}

			PendingIntent pending = PendingIntent.getBroadcast(this, 0, broadcast, PendingIntent.FLAG_UPDATE_CURRENT);

			// Handle Widget Click
			views.setOnClickPendingIntent(R.id.typhoon_widget, pending);

			// Configure Widget Intent						
			views.setImageViewResource(R.id.WidgetConfigureImage, R.drawable.menu_settings);

			Intent configureIntent = new Intent(this, WidgetEditActivity.class);
			configureIntent.putExtra(getString(com.facebook.android.R.string.intent_extra_edit_widget_id), wd.getWidgetId());
			configureIntent.putExtra(getString(com.facebook.android.R.string.intent_extra_configure), true);
			configureIntent.setData(Uri.parse("abc://"+wd.getWidgetId()+"518988"));
			PendingIntent configurePendingIntent = PendingIntent.getActivity(this, 0, configureIntent,PendingIntent.FLAG_UPDATE_CURRENT);

			// configure widget click
			if (wd != null && wd.getLocation() != null) {
				// With a location the settings area behaves like the widget body; without one it
				// opens WidgetEditActivity for this widget id in configure mode.
				views.setOnClickPendingIntent(R.id.WidgetConfigureClickable, pending);
			} else {
				views.setOnClickPendingIntent(R.id.WidgetConfigureClickable, configurePendingIntent);
			}

			// Update the App Widget
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			manager.updateAppWidget(wd.getWidgetId(), views);
		}

		@Override
		public void onRequestComplete(Request r) {
			// Results for other request types, or with no descriptor attached, are ignored. On
			// error the widget is only marked complete, and its current views stay as they are.
			if (r != null && r instanceof DataRequest) {

				DataRequest dataRequest = (DataRequest) r;

				Object requestOwner = dataRequest.getOptionalData();
				if (requestOwner instanceof WidgetDescriptor) {
					WidgetDescriptor wd = (WidgetDescriptor) requestOwner;
					if (wd != null) {
						if (r.hasError()) {
							updateCompleted(wd);
						} else {
							buildUpdate(dataRequest, wd);
						}

					}
				}
			}
		}

		public void buildUpdate(DataRequest request, WidgetDescriptor wd) {
			WidgetColorsContainer colors = new WidgetColorsContainer();
			int color = wd.getTextColor();
			int res = colors.getColorsStandardResource(wd.getBackgroundColor());
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_layout);
			views.setImageViewResource(R.id.Widget2x1Background, res);
			// The message and icon shown by showMessage are hidden because a data view replaces
			// them.
			views.setViewVisibility(R.id.WidgetMessage, View.INVISIBLE);
			views.setViewVisibility(R.id.WidgetIcon, View.INVISIBLE);

			if (wd.getUseBackgroundImage()) {
				views.setViewVisibility(R.id.Widget2x1Background, View.VISIBLE);
			} else {
				views.setViewVisibility(R.id.Widget2x1Background, View.INVISIBLE);
			}

			// forecast data
			String hiString = "";
			String lowString = "";

			Forecast forecast = request.getForecast();

			// With no forecast, no periods or a null first period, the Hi and Lo fields are left
			// untouched.
			if (forecast != null) {
				ForecastPeriod[] periods = forecast.getForecastPeriods();
				if (periods != null && periods.length > 0) {
					ForecastPeriod period = periods[0];
					if (period != null) {
						// Only the first period is used. For a day period both strings are set;
						// for a night period Hi stays "" and only "Lo: …" shows. Hi is written in
						// both cases, so a night update blanks it.
						if (period.isDay()) {
							hiString = "Hi: " + period.getHiAsFormattedString();
							lowString = "Lo: " + period.getLowAsFormattedString();
						} else {
							lowString = "Lo: " + period.getLowAsFormattedString();
						}

						views.setTextColor(R.id.HiString, color);
						views.setTextViewText(R.id.HiString, hiString);
						views.setTextColor(R.id.LowString, color);
						views.setTextViewText(R.id.LowString, lowString);
					}
				}
			}

			Live live = request.getLive();

			if (live != null) {
				// live data
				if (!Double.isNaN(live.getTemp())) {
					String tempString = live.getTempAsFormattedString();
					if (tempString != null && tempString.length() > 0) {
						views.setTextColor(R.id.Temperature, color);
						views.setTextViewText(R.id.Temperature, tempString);
					}

					// At 100.0 or above (for example 104) the text size is set to 19; below that
					// the layout's size applies.
					if (live.getTemp() >= 100.0) {
						views.setFloat(R.id.Temperature, "setTextSize", 19.0f);
					}

					String img = live.getConditionsImageString();
					if (img != null && (!img.equals(""))) {
						views.setViewVisibility(R.id.ConditionImage, View.VISIBLE);
						// The condition string is resolved at runtime as a drawable name in this
						// package, and getIdentifier returns 0 when no such drawable exists.
						views.setImageViewResource(R.id.ConditionImage, getResources().getIdentifier(img, "drawable", getPackageName()));
					}
				}

				// The stored update time is the live data's cache time, not the current time. It
				// is saved so update's two-hour staleness check compares against it.
				wd.setUpdateTime(DataManager.getManager().getCacheTime(live));
				// save the updated widget time
				WidgetManager.getManager().saveWidget(wd);
			}

			NwsAlerts alerts = request.getAlerts();

			if (alerts != null && alerts.getAlertCount() > 0) {
				views.setViewVisibility(R.id.AlertNotificationImage, View.VISIBLE);
				views.setImageViewResource(R.id.AlertNotificationImage, R.drawable.alert);
			} else {
				views.setViewVisibility(R.id.AlertNotificationImage, View.INVISIBLE);	

			}

			Location loc = wd.getLocation();

			if (loc != null) {

				// The alert layout is used only when alerts exist and the location's string is
				// over 15 characters. A 20-character name with one alert uses LocationNameAlert; a
				// 10-character name stays centered even with alerts.
				if (alerts != null && (alerts.getAlertCount() > 0) && (loc.toString().length() > 15)) {
					views.setTextColor(R.id.LocationNameAlert, color);
					// my location shows its own name, others the user's name
					if (LocationManager.getManager().isMyLocation(loc)) {
						views.setTextViewText(R.id.LocationNameAlert, loc.toString());
					} else {
						views.setTextViewText(R.id.LocationNameAlert, loc.getUsername());
					}

					views.setTextColor(R.id.StationName, color);
					views.setTextViewText(R.id.StationName, loc.getLocationName());

					views.setViewVisibility(R.id.LocationNameAlert, View.VISIBLE);
					views.setViewVisibility(R.id.LocationNameCentered, View.INVISIBLE);
				} else {
					views.setTextColor(R.id.LocationNameCentered, color);
					// my location shows its own name, others the user's name
					if (LocationManager.getManager().isMyLocation(loc)) {
						views.setTextViewText(R.id.LocationNameCentered, loc.toString());
					} else {
						views.setTextViewText(R.id.LocationNameCentered, loc.getUsername());
					}

					views.setTextColor(R.id.StationName, color);
					views.setTextViewText(R.id.StationName, loc.getLocationName());

					views.setViewVisibility(R.id.LocationNameAlert, View.INVISIBLE);
					views.setViewVisibility(R.id.LocationNameCentered, View.VISIBLE);
				}
			}

			// Create Intent to Open Location
			Intent broadcastIntent = new Intent("com.aws.action.elite.START_TYPHOON");
			broadcastIntent.addCategory("com.aws.intent.TYPHOON");
			// The body tap requests pane 0 for this location id; the alert icon below requests
			// pane 7.
			broadcastIntent.putExtra(getString(com.facebook.android.R.string.requested_pane_key), 0);        			
			broadcastIntent.putExtra(getString(com.facebook.android.R.string.requested_location_key), loc.getId());

			// Each intent gets a different suffix after the widget id, so the body, alert and
			// configure intents stay separate PendingIntents.
			broadcastIntent.setData(Uri.parse("abc://"+wd.getWidgetId()+"332212"));
			PendingIntent pending = PendingIntent.getBroadcast(this, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.typhoon_widget, pending);

			// Create Intent to Open Location to the Alerts Pane        			
			Intent broadcastIntentAlert = new Intent("com.aws.action.elite.START_TYPHOON");
			broadcastIntentAlert.addCategory("com.aws.intent.TYPHOON");
			broadcastIntentAlert.putExtra(getString(com.facebook.android.R.string.requested_pane_key), 7);        			
			broadcastIntentAlert.putExtra(getString(com.facebook.android.R.string.requested_location_key), loc.getId());
			broadcastIntentAlert.setData(Uri.parse("abc://"+wd.getWidgetId()+"774411"));

			PendingIntent pendingAlert = PendingIntent.getBroadcast(this, 0, broadcastIntentAlert, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.AlertNotificationImage, pendingAlert);

			// Configure Widget Intent						
			views.setImageViewResource(R.id.WidgetConfigureImage, R.drawable.menu_settings);

			// With saved locations the settings area opens the editor; with none it reuses the
			// body tap, which opens the location.
			if (LocationManager.getManager().getNumOfSavedLocations() > 0) {  
				Intent configureIntent = new Intent(this, WidgetEditActivity.class);
				configureIntent.putExtra(getString(com.facebook.android.R.string.intent_extra_edit_widget_id), wd.getWidgetId());
				configureIntent.putExtra(getString(com.facebook.android.R.string.intent_extra_configure), true);
				configureIntent.setData(Uri.parse("abc://"+wd.getWidgetId()+"867530"));
				PendingIntent configurePendingIntent = PendingIntent.getActivity(this, 0, configureIntent,PendingIntent.FLAG_UPDATE_CURRENT);

				// configure widget click
				views.setOnClickPendingIntent(R.id.WidgetConfigureClickable, configurePendingIntent);
			} else {  // no saved locations
				views.setOnClickPendingIntent(R.id.WidgetConfigureClickable, pending);
			}

			AppWidgetManager manager = AppWidgetManager.getInstance(this);

			if (views != null) {
				manager.updateAppWidget(wd.getWidgetId(), views);        		
			}

			// Called only after the views have been pushed to the manager.
			updateCompleted(wd);
		}
	}
}
