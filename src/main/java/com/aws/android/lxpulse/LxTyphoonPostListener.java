/*
 * Turns a pipe-separated status string into an LxNotification and passes it to the storm updater
 * on the UI thread. updateStatus reads a level, a distance and an exception code from the string.
 * A null status becomes the inactive level with a data-failure code and distance "999". The level
 * and code then index the LxType string-resource arrays for the title, message and detail text.
 * The activity supplies both the strings and the UI thread, and the updater refreshes the location
 * string before the screen.
 */
package com.aws.android.lxpulse;

import android.app.Activity;
import android.text.TextUtils;

import com.aws.android.lib.R;
import com.aws.android.synchronizedupdate.IPostListener;

import java.util.ArrayList;

public class LxTyphoonPostListener implements IPostListener 
{
	Activity parentActivity;
	LxStormUpdater updater;
	
	public LxTyphoonPostListener(Activity parent, LxStormUpdater updater)
	{
		parentActivity = parent;
		this.updater = updater;
	}
	
	public void updateStatus(String readStatus) 
	{
		final LxNotification lxPulse = new LxNotification();
		String distance;
		
		// The status needs at least three fields, and extra ones are ignored; for example "2|14|0"
		// gives level 2, distance "14" and exception 0.
		if ( readStatus != null )
		{
			ArrayList<String> components = new ArrayList<String>();
			
			TextUtils.SimpleStringSplitter stringSplitter = 
				new TextUtils.SimpleStringSplitter('|');
			stringSplitter.setString(readStatus);
			while(stringSplitter.hasNext())
				components.add(stringSplitter.next());
			
			lxPulse.currentLevel = Integer.parseInt(components.get(0));
			distance = components.get(1);
			lxPulse.exception = Integer.parseInt(components.get(2));
		}
		else
		{
			lxPulse.currentLevel = LxPulseMonitor.LX_ALERT_LEVEL.INACTIVE.getInt();
			lxPulse.exception = LxType.LX_EXCEPTION.DATA_FAILURE.getInt();
			distance = "999";
		}
		
		// currentLevel is used directly as an array index, so it must lie within the range of
		// BANNER_TEXTS, ACTION_MESSAGES and INFO.
		lxPulse.title = parentActivity.getString(LxType.BANNER_TEXTS[lxPulse.currentLevel]);
		
		// Inactive monitoring gets its own title unless the cause is a data failure, in which case
		// the banner text for the level stays.
		if ( lxPulse.currentLevel == LxPulseMonitor.LX_ALERT_LEVEL.INACTIVE.getInt() && 
				lxPulse.exception != LxType.LX_EXCEPTION.DATA_FAILURE.getInt() )
			lxPulse.title = parentActivity.getString(R.string.lx_monitoring_inactive);
		
		lxPulse.message = parentActivity.getString(LxType.ACTION_MESSAGES[lxPulse.currentLevel]);
		
		lxPulse.bigNum = distance;
		
		// At level 0 the detail text comes from the exception code, so that code must index
		// EXCEPTION_TEXTS; other levels use their INFO entry.
		if ( lxPulse.currentLevel == 0 )
			lxPulse.spellItOut = parentActivity.getString(LxType.EXCEPTION_TEXTS[lxPulse.exception]);
		else
			lxPulse.spellItOut = parentActivity.getString(LxType.INFO[lxPulse.currentLevel]);
		
		// The notification is final so the runnable can capture it, and the screen is only touched
		// from the UI thread.
		parentActivity.runOnUiThread(new Runnable() {
			public void run() 
			{
				updater.stormUpdateMyLocationString();
				updater.stormUpdateScreen(lxPulse);
			}
		});
	}
}
