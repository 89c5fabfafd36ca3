/*
 * Hosts the current-conditions screen: a scroll view that first shows a status message, then a
 * vertical stack of a live-conditions element, today's forecast element and an extended-forecast
 * element. It registers itself with DataManager and EventGenerator and keeps the latest Live,
 * Forecast and NwsAlerts objects for the current location in fields. updateView pushes those into
 * the child elements on the handler's thread. Touches on the children ask the main manager, or
 * send a broadcast, to switch panes. onDestroy unregisters both listeners.
 */
package com.aws.android.view.views.currentconditions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.aws.android.Device;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.location.LocationFixEvent;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.view.managers.MainManager;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;
import com.aws.me.lib.data.alert.nws.NwsAlerts;
import com.aws.me.lib.data.forecast.Forecast;
import com.aws.me.lib.data.live.Live;
import com.aws.android.lib.device.Util;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.request.data.DataListener;
import com.aws.me.lib.request.data.DataManager;
import com.facebook.android.R;

public class CurrentConditionsView extends ScrollView implements DataListener, EventReceiver {
	/**
	 * The Handler is created on the constructing thread, so posted runnables run on that thread's
	 * looper. Data callbacks go through it before touching views.
	 */
	private Handler handler = new Handler();
	

	private static final int TEXT_SIZE = 20;

	public static final int MARGIN_BOTTOM = 2;
	public static final int MARGIN_TOP = 2;
	public static final int MARGIN_RIGHT = 5;
	public static final int MARGIN_LEFT = 5;

	
	public static final int CURRENT_CONDITIONS_VIEW_ID = 1100;
	public static final int ALERT_BRIEF_VIEW_ID = 1101;
	public static final int FORECAST_SUMMARY_ID = 1102;
	public static final int MORE_OBS_VIEW_ID = 1103;
	public static final int ALERT_SUMMARY_VIEW_ID = 1104;
	
	private Context context;
	private LinearLayout currentLayout;
	private StandardElement standardElement;
	private ForecastTodaySummaryElement forecastTodayElement;
	private ForecastSummaryElement forecastElement;

	
	private MainManager mainManager;
	
	//data members
	private Live live = null;
	private Forecast forecast = null;
	private NwsAlerts alerts = null;
	
	/**
	 * Both flags only choose the text of the placeholder message built by showMessage.
	 */
	private boolean failedLocating = false;
	private boolean isLocating;

	
	public CurrentConditionsView(Context context, boolean failedLocating, MainManager mainManager)   {
		super(context);
		this.context = context;
		this.failedLocating = failedLocating;
		this.mainManager = mainManager;
		currentLayout =  new LinearLayout(context);
		standardElement = new StandardElement(context);
		forecastTodayElement = new ForecastTodaySummaryElement(context);
		forecastElement = new ForecastSummaryElement(context);
		this.setBackgroundResource(R.drawable.weatherbug_blue);
		setAnimationCacheEnabled(false);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// The locating state must be known before showMessage runs, because it picks its text from
		// isLocating and failedLocating.
		checkLocating();
		showMessage();
		
		DataManager.getManager().addListener(this);
		EventGenerator.getGenerator().addEventReceiver(this);
		
		checkLocating();

		// Posting this lets the full layout replace the placeholder message after construction
		// returns, on the handler's looper.
		handler.post(new Runnable() {
			public void run() {
				createView();
			}
		});
	}
	
	private void showMessage() {
		removeAllViews();
		RelativeLayout.LayoutParams matchParentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(matchParentParams);
		rl.setGravity(Gravity.CENTER);
        
		TextView tv = new TextView(context);
		// The size is given in raw pixels from a dimension resource, so it is not scaled again.
		tv.setTextSize( TypedValue.COMPLEX_UNIT_PX, 
			getResources().getDimensionPixelSize(com.aws.android.lib.R.dimen.textSizePlus1));
		tv.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvLayoutParams.setMargins(0, 300, 0, 0);
		tv.setLayoutParams(tvLayoutParams);
		tv.setVisibility(View.VISIBLE );
		// Locating takes priority over a failed locate; if neither applies, a generic loading text
		// is shown.
		if ( isLocating ) {
			tv.setText(com.aws.android.lib.R.string.locating_loading);
			
		} else if ( failedLocating ) {
			tv.setText(com.aws.android.lib.R.string.locating_failed);
			
		} else {
			tv.setText(com.aws.android.lib.R.string.loading);	
		}
		rl.addView(tv);
		
		this.addView(rl);
	}

	private void createView() {
	    removeAllViews();
	    
	    // Existing elements are reused across rebuilds; a new one is created only when its field
	    // is null.
	    if(currentLayout == null) {
	    	currentLayout = new LinearLayout(context);
	    }

	    // Clearing the old children keeps rebuilds from stacking duplicate rows.
	    currentLayout.removeAllViews();
		currentLayout.setOrientation( LinearLayout.VERTICAL );
		LinearLayout.LayoutParams matchParentParamsA = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		currentLayout.setLayoutParams(matchParentParamsA);

		if(standardElement == null) {
			standardElement = new StandardElement(context);
		    standardElement.setId(1);
		}
	    // Passes the last stored live data and alerts, which may still be null at this point.
	    standardElement.dataReceived(live, alerts);
	    // Every touch is consumed, but only lifting the finger requests the pane switch.
	    standardElement.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					mainManager.requestPaneSwitch(5,0);
				}
				return true;
			}
		});
		
		if(forecastTodayElement == null) {
			forecastTodayElement = new ForecastTodaySummaryElement(context);
			forecastTodayElement.setId(2);
		}
	    forecastTodayElement.dataReceived(forecast);
	    forecastTodayElement.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					// Requests pane 1, section 2 by broadcast; the extended-forecast element below
					// sends the same pane with section 1.
					Intent paneBroadcast = new Intent("com.aws.action.elite.REQUEST_PANE");
					paneBroadcast.addCategory("com.aws.intent.TYPHOON");
					paneBroadcast.putExtra(context.getString(R.string.requested_pane_key), 1);
					paneBroadcast.putExtra(context.getString(com.aws.android.lib.R.string.requested_section_key), 2);
					context.sendBroadcast(paneBroadcast);
				}						
				return true;
			}
		});
	    
		// Portrait stacks the two elements vertically; landscape puts them side by side in one
		// horizontal row.
		if(Device.isPortrait(context)) {
			currentLayout.addView(standardElement);
			currentLayout.addView(forecastTodayElement);
		} else {
			LinearLayout liveForecastContainer = new LinearLayout(context);
			// Zero widths with weights 9 and 4 split the width left after the margin in a 9:4
			// ratio. For example, 130 px left over gives 90 px to the live element and 40 px to
			// the forecast.
			LinearLayout.LayoutParams liveParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams tiledParams = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
			liveParams.weight = 9f;
			liveParams.width = 0;
			liveParams.setMargins(0,0, getResources().getDimensionPixelSize(com.aws.android.lib.R.dimen.paddingSmall),0);
			liveForecastContainer.setOrientation(LinearLayout.HORIZONTAL);
			standardElement.setLayoutParams(liveParams);
			
			tiledParams.weight = 4f;
			forecastTodayElement.setLayoutParams(tiledParams);
			
			liveForecastContainer.addView(standardElement);
			
			ImageView rightPlayImage = new ImageView(context);
			rightPlayImage.setBackgroundResource(com.aws.android.lib.R.drawable.app_map_play);
			liveForecastContainer.addView(forecastTodayElement);
			currentLayout.addView(liveForecastContainer);
		}


		if(forecastElement == null) {
			forecastElement = new ForecastSummaryElement(context);
			forecastElement.setId(3);
		}
	    forecastElement.dataReceived(forecast);
	    forecastElement.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					Intent paneBroadcast = new Intent("com.aws.action.elite.REQUEST_PANE");
					paneBroadcast.addCategory("com.aws.intent.TYPHOON");
					paneBroadcast.putExtra(context.getString(R.string.requested_pane_key), 1);
					paneBroadcast.putExtra(context.getString(com.aws.android.lib.R.string.requested_section_key), 1);
					context.sendBroadcast(paneBroadcast);
				}						
				return true;
			}
		});
		currentLayout.addView(forecastElement);

	    addView(currentLayout);
	    
		// Zero specs mean UNSPECIFIED, so this measures the full content height. The scroll bar is
		// turned on only when that height exceeds the screen height.
		measure(0, 0);
		if(getMeasuredHeight() > Util.getScreenHeight( getContext() )) {
			setVerticalScrollBarEnabled( true );
			setScrollBarStyle( SCROLLBARS_OUTSIDE_INSET );
		}
	}
	
	
	/**
	 * Pushes the current fields into the existing elements without rebuilding the layout; null
	 * elements are skipped.
	 */
	private void updateView() {
	    if(standardElement != null) {
	    	standardElement.dataReceived(live, alerts);
	    }
	    if(forecastTodayElement != null) {
	    	forecastTodayElement.dataReceived(forecast);
	    }
		if (forecastElement != null) {
	    	forecastElement.dataReceived(forecast);
	    }
	}
	
	public void onDestroy() {
		// Unregistering stops further dataReceived and handleEvent callbacks into this view.
		standardElement.onDestroy();
		mainManager = null;
		DataManager.getManager().remove(this);
		EventGenerator.getGenerator().removeEventReceiver(this);
	}

	private void checkLocating() {
		Location currLoc = LocationManager.getManager().getCurrentLocation();
		if ( currLoc != null && currLoc.getUsername() != null ) {
			// A current location counts as still locating when it is the device's own location and
			// its center is exactly 0,0. dataReceived uses the same 0,0 test to ignore data.
			isLocating = ( LocationManager.getManager().isMyLocation( currLoc ) && currLoc.getCenterLatitude() == 0 && currLoc.getCenterLongitude() == 0);
		
		} else {
			isLocating = false;
		}
	}

	/**
	 * Re-reads the locating flag and posts an invalidate; the views already shown are not rebuilt.
	 */
	public void reset() {
		checkLocating();

		handler.post( new Runnable() {
			public void run() {
				postInvalidate();				
			}
		});
	}

	
	public void handleEvent(Event event) {
		
		// A location fix clears both flags, so showMessage would then pick the generic loading
		// text.
		if ( event instanceof LocationFixEvent ) {
			isLocating = false;
			failedLocating = false;
			postInvalidate();
		}
	}
	
	public void dataReceived(Data data) {
		// Only WeatherData for the current location with a non-zero center is accepted. Anything
		// else returns before any field changes.
		if(data instanceof WeatherData) {		// ensure there is a location to request data for first.
			final Location currLoc = LocationManager.getManager().getCurrentLocation();
			if ( currLoc != null && ((WeatherData)data).getLocation().equals(currLoc) &&
					!( currLoc.getCenterLatitude() == 0 && currLoc.getCenterLongitude() == 0 )) {
				postInvalidate();
				
			} else {
				return;
			}
		} else {
			return;
		}
		// Which field is stored depends on the subclass; other WeatherData types return without
		// posting an update. The update itself runs on the handler's thread.
		if(data != null) {
			if(data instanceof Live) {
				live = (Live) data;
			} else if(data instanceof Forecast) {
				forecast = (Forecast) data;
			} else if(data instanceof NwsAlerts) {
				alerts = (NwsAlerts) data;
			} else {
				return;
			}
			handler.post( new Runnable() {
				public void run() {
					updateView();
				}
			});
		}
	}
}
