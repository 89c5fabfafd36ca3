/*
 * Restarts the location service whenever the screen turns on, by stopping it and then calling
 * start3; any other broadcast action only produces debug logging when debug logging is enabled.
 */
package com.aws.android.synchronizedupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aws.android.lib.debug.DebugHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.location.WBLocatorService;

public final class SpriteScreenReceiver extends BroadcastReceiver
{
	/**
	 * Prefix for debug log lines; it is public and non-final, so other code can change it.
	 */
	public static String logTag = "SpriteScreenReceiver";

	public SpriteScreenReceiver()
	{
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (LogImpl.getInstance().isDebugEnabled())
			 {
			 LogImpl.getInstance().d (logTag + " onReceive " + intent.getAction());
			 DebugHelper.log(context, "SpriteScreenReceiver", " onReceive " + intent.getAction());
			 }
		

		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			WBLocatorService.getInstance(context).stop();
		
			WBLocatorService.getInstance(context).start3();
		}

	}
} // end class
