/*
 * Relays start requests to the Typhoon activity. A START broadcast records the requested pane and
 * location in static fields, then either launches the activity or, if it is already showing, sends
 * the requests at once. The TYPHOON_STARTED broadcast later delivers what was recorded, and
 * TYPHOON_ENDED discards it. The fields are static so the values survive between separate
 * broadcasts.
 */
package com.aws.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aws.android.lib.device.LogImpl;
import com.facebook.android.R;

/** * BroadcastReceiver listening for com.aws.action.elite.START_TYPHOON requests 
* starts Typhoon activity if necessary, and then sends requested location and panes to it */
public class TyphoonStarter extends BroadcastReceiver {
	
	/**
	 * Pane to request next, or -1 when none; cleared after each send.
	 */
	private static int STARTING_PANE = -1;
	public static final int NO_LOCATION = -999;
	private static long STARTING_LOCATION = -1;   
	
	@Override
	public void onReceive(Context context, Intent intent) { 	
		LogImpl.setLogLabel("Typhoon"); 		
		if (intent.getAction().equals("com.aws.action.elite.START_TYPHOON")) { 	
			LogImpl.getLog().info("Typhoon Starter: START - "+Typhoon.isTyphoonShowing);
			STARTING_PANE = intent.getIntExtra(context.getString(R.string.requested_pane_key), -1);
			// An absent location extra defaults to -999, the same value as NO_LOCATION, so no
			// location request follows.
			STARTING_LOCATION = intent.getLongExtra(context.getString(R.string.requested_location_key), -999);
			if (!Typhoon.isTyphoonShowing) {
				Intent typhoonIntent = new Intent(context, Typhoon.class);
				// NEW_TASK is required to start an activity from a receiver's context; the
				// requests are delivered later, when the TYPHOON_STARTED broadcast arrives.
				typhoonIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(typhoonIntent);
			} else {
				sendRequests(context);
			}
		} else if (intent.getAction().equals("com.aws.action.elite.TYPHOON_STARTED")) {	
			LogImpl.getLog().info("Typhoon Starter: STARTED - " + "Pane: " + STARTING_PANE + " LocationID: " + STARTING_LOCATION);
			sendRequests(context);
		} else if (intent.getAction().equals("com.aws.action.elite.TYPHOON_ENDED")) { 
			LogImpl.getLog().info("Typhoon Starter: TYPHOON_ENDED");
			STARTING_PANE = -1;
			STARTING_LOCATION = NO_LOCATION;
		}
	}
	
	private void sendRequests(Context context) {
		Intent typhoonIntent = new Intent("com.aws.action.elite.REQUEST_PANE");
		typhoonIntent.addCategory("com.aws.intent.TYPHOON");
		typhoonIntent.putExtra(context.getString(R.string.requested_pane_key), STARTING_PANE);
		context.sendBroadcast(typhoonIntent);
		STARTING_PANE = -1;
		// The pane request always goes out, even with -1, but a location is sent only when one was
		// recorded. Both values are reset so a later STARTED broadcast does not resend them.
		if (STARTING_LOCATION != -999) {
			typhoonIntent = new Intent("com.aws.action.elite.REQUEST_LOCATION");
			typhoonIntent.addCategory("com.aws.intent.TYPHOON");
			typhoonIntent.putExtra(context.getString(R.string.requested_location_key), STARTING_LOCATION);
			context.sendBroadcast(typhoonIntent);
			STARTING_LOCATION = NO_LOCATION;
		}
	} 
}
