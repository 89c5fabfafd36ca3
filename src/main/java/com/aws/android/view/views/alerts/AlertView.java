/*
 * Fills the screen with a blue panel holding three full-size, overlapping children: a status
 * message, a no-alerts message and an AlertListView, with one shown at a time. The constructor
 * registers for events and shows the status message, whose text setMessage picks from the location
 * and request state. dataReceived, on the handler's thread, accepts alerts only for the current,
 * already-located location and shows either the no-alerts message or the list. Becoming visible,
 * or getting new data while visible, marks alerts viewed and broadcasts a notification-clear
 * request.
 */
package com.aws.android.view.views.alerts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.location.LocationFixEvent;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.view.managers.MainManager;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;
import com.aws.me.lib.data.alert.nws.NwsAlert;
import com.aws.me.lib.data.alert.nws.NwsAlerts;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.alert.AlertManager;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.prefs.PreferencesManager;
import com.aws.me.lib.request.data.DataListener;
import com.facebook.android.R;

import java.util.ArrayList;

/**
 * 
 * Main View to display the alerts details.
 * 
 *
 */
public class AlertView extends RelativeLayout implements DataListener, EventReceiver{
	

	/**
	 * Base size for the no-alerts text, multiplied by the preferences screen factor.
	 */
	private static final int TEXT_SIZE = 20;

	private Context context;
	/**
	 * Filled by setTextToSpeechLists; entry i of titles and of expireTimes describes the same
	 * alert.
	 */
	private ArrayList<String> titles;
	private ArrayList<String> expireTimes;

	private NwsAlerts currentAlerts;

	private TextView loading;
	private TextView noAlerts;
	private AlertListView alertList; 

	
	private final Handler handler = new Handler();


	/**
	 * Set once from the constructor; makes setMessage show the failed-to-locate text instead of
	 * the locating text.
	 */
	boolean failedLocating = false;
	public AlertView(Context cont, boolean failedLocating) {
		super(cont);
		context = cont;
		this.failedLocating = failedLocating;

		this.setId(1104);
		
		titles = new ArrayList<String>();
		expireTimes = new ArrayList<String>();
		
		// This registration is matched by onDestroy, which removes the receiver.
		EventGenerator.getGenerator().addEventReceiver(this);
		currentAlerts = null;

		setBackgroundResource(R.drawable.weatherbug_blue);
		
        loading = new TextView(context);
        loading.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize( com.aws.android.lib.R.dimen.textSizePlus1));
        loading.setTextColor(Color.WHITE);
        loading.setGravity(Gravity.CENTER);

        // All three children fill the parent and overlap, so visibility alone decides which one is
        // seen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        loading.setLayoutParams(params);
        loading.setVisibility(VISIBLE);
        loading.setText(com.aws.android.lib.R.string.loading);
        
        addView(loading);
        
        
        noAlerts = new TextView(context);
        noAlerts.setTextSize(TEXT_SIZE * PreferencesManager.getScreenFactor());
        noAlerts.setTextColor(Color.WHITE);
        noAlerts.setGravity(Gravity.CENTER);
        params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        noAlerts.setLayoutParams(params);
        noAlerts.setVisibility(INVISIBLE);
        noAlerts.setText(R.string.no_alerts);
        
        addView(noAlerts);
        
        alertList = new AlertListView(context); 
		params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		alertList.setLayoutParams(params);
		alertList.setVisibility(INVISIBLE);
        
        addView(alertList);
        
        // Picks the first status text now; reset and handleEvent change it later.
        setMessage();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		
		// Only a change to visible acts, and only when there is a current location.
		if (visibility == View.VISIBLE) {
            // get the current location from the manager
			Location currentLocation = LocationManager.getManager().getCurrentLocation();
            if (currentLocation != null) {
                // tell service that we've viewed the alerts for this location
                clearAlertsNotification(currentLocation);
            }
        }
	}
	
	private void setMessage(){
		Location location = LocationManager.getManager().getCurrentLocation();
		// A missing location or one with no username falls through to the plain loading text.
		if(location != null && location.getUsername() != null){
			// A my-location whose center is exactly 0,0 counts as not yet located; any nonzero
			// latitude or longitude ends that state.
			boolean isLocating = LocationManager.getManager().isMyLocation(location) 
				&& location.getCenterLatitude() == 0 && location.getCenterLongitude() == 0;
			if(isLocating){
				if(failedLocating == true){
					loading.setText(com.aws.android.lib.R.string.failed_to_locate);
				}
				else{
					loading.setText(com.aws.android.lib.R.string.locating_loading);
				}
			} else if (MainManager.isRequestFailed()){
				loading.setText(getContext().getString(R.string.network_error));
			}
			else{
				loading.setText(com.aws.android.lib.R.string.loading);
			}
		}else{
			loading.setText(com.aws.android.lib.R.string.loading);
		}
		
	}
	
	/**
	 * Posted to the handler so callers on any thread can use it; it shows only the status view,
	 * with a freshly chosen message.
	 */
	public void reset(){
		handler.post(new Runnable() {
			public void run() {
				setMessage();
		        alertList.setVisibility(INVISIBLE);
		        noAlerts.setVisibility(INVISIBLE);
				loading.setVisibility(VISIBLE);
			}
		});
	}
	
	/**
	 * Only location fixes matter here: once one arrives, the locating text is replaced by the
	 * plain loading text.
	 */
	public void handleEvent(Event event) {
		if (event instanceof LocationFixEvent) {
			handler.post(new Runnable() {
				public void run() {
					loading.setText(com.aws.android.lib.R.string.loading);
					postInvalidate();
				}
			});
		}
	}
	
	private void clearAlertsNotification(Location location) {
        // clear the alerts notification
        if (location != null) {
            // log message
            LogImpl.getLog().info("AlertView - marking all alerts as viewed and clearing notification");

            // mark all alerts as viewed
            AlertManager alertManager = AlertManager.getManager();
            // With no alert manager the viewed flag is skipped, but the broadcast still goes out.
            if (alertManager != null) {
                alertManager.markAlertsAsViewedByUser(location);
            }

            // clear notification
            long id = location.getId();
            // The location's id travels as a long extra named location.
            Intent intent = new Intent("com.aws.action.elite.ALERTS_CLEAR_NOTIFICATION");
            intent.putExtra("location", id);
            getContext().sendBroadcast(intent);
        }
    }
	
	public void dataReceived(final Data data) {
		handler.post(new Runnable() {
			public void run() {
				// Non-alert data is dropped; newData is false only when the very same object,
				// compared by reference, as currentAlerts arrives again.
				if (data instanceof NwsAlerts) {
					// parse the new alerts data
					boolean newData = true;
					if (currentAlerts != null) {
						if (data == currentAlerts) {
							newData = false;
						}
					}

					// get the current location from the manager
					Location currentLocation = LocationManager.getManager().getCurrentLocation();
					if (currentLocation != null && newData) {
						// check current visibility
						if (getVisibility() == View.VISIBLE) {
							// clear alerts notification
							clearAlertsNotification(currentLocation);
						}

						// Data for another location, or data arriving while the current one is
						// still at 0,0, is ignored and the status message stays up.
						if(((WeatherData)data).getLocation().equals(currentLocation) &&
								(currentLocation.getCenterLatitude() != 0 || currentLocation.getCenterLongitude() != 0)){
							
							// If we received data, always hide the loading window
							loading.setVisibility(INVISIBLE);
							
							
							int alertCount = ((NwsAlerts) data).getAlertCount();
							if(alertCount == 0){
								alertList.setVisibility(INVISIBLE);
								noAlerts.setVisibility(VISIBLE);
							}
							else{
								noAlerts.setVisibility(INVISIBLE);		
								// The list gets the data after the speech lists are filled;
								// AlertListView posts its own update to the same thread, so its
								// adapter changes on a later pass of that queue.
								setTextToSpeechLists(((NwsAlerts) data).getAlerts());
								
								alertList.dataReceived(data);
								
								if(alertList.getVisibility() == INVISIBLE){
									alertList.setVisibility(VISIBLE);
								}
							}

							// for units that don't have alerts enabled
							// display unsupported alerts message
							if(((NwsAlerts) data).supportsAlerts()) {
								noAlerts.setText(R.string.no_alerts);
							} else {
								noAlerts.setText(com.aws.android.lib.R.string.alerts_no_intl);
							}

						}								
					}
				}
			}
		});
	}
	
	
	/**
	 * Changes in the alerts the lists that are used in by
	 * text to speech.
	 * 
	 * @param alerts the alerts from the server
	 */
	public void setTextToSpeechLists(final NwsAlert [] alerts){
		// A null array leaves the previous lists untouched; otherwise both are cleared first so
		// their entries stay paired one to one with the alerts.
		if(alerts != null){
			titles.clear();
			expireTimes.clear();
			for(int i = 0; i < alerts.length; i++){
				titles.add(alerts[i].getTitle());
				String expireTime = getContext().getString(com.aws.android.lib.R.string.expires) + " ";
				// formatDateTime reads the timeout as epoch milliseconds and shows weekday, date
				// and time.
				expireTime += DateUtils.formatDateTime(getContext(), alerts[i].getAlertTimeoutAsLong(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME);
				expireTimes.add(expireTime);
			}
		}
	}
	
	

	public  void cleanReferences(){
	}
	
	/**
	 * Unregisters from events and drops the context.
	 */
	public void onDestroy(){
		EventGenerator.getGenerator().removeEventReceiver(this);
		context = null;
	}

}
