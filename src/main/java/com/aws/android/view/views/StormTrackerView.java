/*
 * A panel showing lightning monitoring status for the user's current location; a touch-down opens
 * LxStormTrackerActivity. updateLocation writes "city, region" into the location label.
 * updateScreen takes an LxNotification whose level, 0 to 4, picks the background and button
 * images. An inactive level shows an error or inactive banner and hides the distance views. Other
 * levels show the distance, unit and update time, then start a two-minute timer that rewrites the
 * time label every second. The timer is kept in a field and replaced on each update, so only one
 * runs at a time.
 */
package com.aws.android.view.views;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aws.android.lib.R;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.lxpulse.LxNotification;
import com.aws.android.lxpulse.LxPulseMonitor;
import com.aws.android.lxpulse.LxStormTrackerActivity;
import com.aws.android.lxpulse.LxType;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.prefs.PreferencesManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StormTrackerView extends RelativeLayout implements EventReceiver {
	
	Context context;
	
	CountDownTimer cdTimer ;
	/**
	 * Seconds shown by the countdown label, reset to 60 by each updateScreen call and by the timer
	 * when it reaches 0.
	 */
	int seconds = 0;
	
	public StormTrackerView(Context context) {
		super(context);
		init(context);
	}

	public StormTrackerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public void init(Context context){
		this.context = context;
		inflate(context, R.layout.storm_tracker_view_layout, this);
		
		setBackgroundResource(LxType.BG_COLOR[0]); 			
	
		// add ontouch reacion handler
		setOnTouchListener(new View.OnTouchListener() {			
			public boolean onTouch(View v, MotionEvent event) {
				// Only the down action opens the activity, but every event is consumed by
				// returning true.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					    //Start Activity Storm Trackr
					Intent lxStormTrackerActivity = new Intent(getContext(), LxStormTrackerActivity.class);
					getContext().startActivity(lxStormTrackerActivity);
				}
				return true;
			} 
		});
         
        
        setBackgroundResource(R.color.weatherbug_blue);      
	}

	public void handleEvent(Event event) {
	}
	public int getViewHeight(){
		return getHeight();
	}

	public void updateLocation(){
		Location loc = LocationManager.getManager().getMyLocation();
		// show a placeholder when there is no location or its coordinates are both zero
		String currentLocation = " -- ";
		if(loc != null && (loc.getCenterLatitude() != 0 || loc.getCenterLongitude() != 0)){
			// US locations show the state, others the country.
			String region = !loc.isUs() ? loc.getCountry() :  loc.getState() ;
			currentLocation =  loc.getCity() + ", " + region ;
		}
		
		TextView myLocation = (TextView)findViewById(R.id.textViewLocation);
		myLocation.setText(currentLocation);
	}
	
	private void setViewsVisible( boolean flag){
		
		RelativeLayout rvMiles = (RelativeLayout)findViewById(R.id.rlMilesBtn);
		TextView tvMiles = (TextView)findViewById(R.id.textViewMiles);
		TextView tvMilesText = (TextView)findViewById(R.id.textViewMilesText);
		TextView tvLastUpdated = (TextView)findViewById(R.id.textViewLastUpdated);
		ImageView ivNext = (ImageView) findViewById(R.id.ivNavNext);
		
		int visibility = flag ? View.VISIBLE : View.INVISIBLE ;
			
		rvMiles.setVisibility(visibility);
		tvMiles.setVisibility(visibility);
		tvMilesText.setVisibility(visibility);
		tvLastUpdated.setVisibility(visibility);
		ivNext.setVisibility(visibility);
	}
	
	public void updateScreen(LxNotification pulse){
		// Levels outside 0 to 4 leave the screen unchanged; the level is used directly as an index
		// into the image arrays.
		if(pulse.currentLevel <= 4 && pulse.currentLevel >= 0){
			RelativeLayout loStorm =(RelativeLayout) findViewById(R.id.layoutMainStormTracker);
			loStorm.setBackgroundResource(LxType.BG_IMAGE[pulse.currentLevel]);
		
			RelativeLayout rlMiles = (RelativeLayout)findViewById(R.id.rlMilesBtn);
			TextView tvBanner = (TextView)findViewById(R.id.textViewBanner);
			TextView tvLocation = (TextView)findViewById(R.id.textViewLocation);
			TextView tvMiles = (TextView)findViewById(R.id.textViewMiles);
			TextView tvMilesText = (TextView)findViewById(R.id.textViewMilesText);
			TextView tvLastUpdated = (TextView)findViewById(R.id.textViewLastUpdated);
			

			
			if( pulse.currentLevel == LxPulseMonitor.LX_ALERT_LEVEL.INACTIVE.getInt()){
				if(pulse.exception == LxType.LX_EXCEPTION.DATA_FAILURE.getInt()){
					tvBanner.setText(context.getString(R.string.lx_monitoring_error));
				}else{
					tvBanner.setText(context.getString(R.string.lx_monitoring_inactive));					
				}
				// In the inactive case the exception code indexes the short exception texts and
				// replaces the location text. INVISIBLE, unlike GONE, keeps the hidden views'
				// space in the layout.
				tvLocation.setText(context.getString(LxType.EXCEPTION_SHORT_TEXTS[pulse.exception]));			
				setViewsVisible(false);
					
			}else{
				setViewsVisible(true);
				rlMiles.setBackgroundResource(LxType.BTN_IMAGE[pulse.currentLevel]);
				tvBanner.setText(pulse.title);
				
				if(pulse.currentLevel == LxPulseMonitor.LX_ALERT_LEVEL.GREEN.getInt()){
					tvMiles.setText("30+"); 
				}else{
					tvMiles.setText(pulse.bigNum);
				}
				
				PreferencesManager pm = PreferencesManager.getManager();
				
				// With no preferences manager, miles are shown.
				if(pm!=null && pm.isMetric()){
					tvMilesText.setText(" " + context.getString(R.string.lx_unit_km));	
				}else{
					tvMilesText.setText(" " + context.getString(R.string.lx_unit_mi));				
				}
				
				// Formats the current time in the default locale, for example "3:07 PM", which
				// becomes "- 3:07 PM".
				DateFormat df = new SimpleDateFormat("h:mm aa");
				String dateString = df.format(new Date(System.currentTimeMillis()));

				final String timeStamp = "- "+dateString;
				tvLastUpdated.setText(timeStamp);
			
				// Stops the previous countdown so two timers never write the same label.
				if(cdTimer!=null){	
					cdTimer.cancel();
					cdTimer = null;	
				}
				
				seconds = 60;
				// Ticks every 1000 ms for 120000 ms. The label shows "- 60s", "- 59s" and so on,
				// wrapping back to 60 when it reaches 0, so "0s" is never shown. After two minutes
				// onFinish puts the clock timestamp back.
				cdTimer = new CountDownTimer(120000, 1000) {
				     public void onTick(long millisUntilFinished) {
				    	 if(seconds ==0){
				    		 seconds =60;
				    	 }
				    	 
				    	// Post-decrement shows the current value, then lowers it for the next
				    	// tick.
				    	final String sTime = "- "+seconds-- +"s";
				    	tvLastUpdated.setText(sTime);
				    	
				     }

				     public void onFinish() {
			    		tvLastUpdated.setText(timeStamp);
				    	
				     }
				     
				  }.start();
			}
				
		}
	}
}
