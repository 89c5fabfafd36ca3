/*
 * Routes incoming broadcasts by action. Boot and loading actions are forwarded unchanged to
 * TemperatureService, and alert notification actions are forwarded unchanged to AlertService. The
 * two refresh actions restart their service with a fresh intent, and other actions are only
 * logged.
 */
package com.aws.android.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aws.android.lib.device.LogImpl;

public class ServiceBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		LogImpl.getLog().info("ServiceBroadcastReceiver - received intent: " + intent.getAction());
		
		//check for service start from boot up
		if(intent.getAction().equals("com.aws.action.elite.TNC_START_FROM_BOOTUP") || intent.getAction().equals("com.aws.action.elite.TNC_SHOW_LOADING"))
		{
			// Retargets the received intent itself, so the service still sees the original action
			// and extras.
			intent.setClass(context, TemperatureService.class);
			context.startService(intent);
		}
		else if(intent.getAction().equals("com.aws.action.elite.TNC_REFRESH"))
		{
			Intent i = new Intent(context, TemperatureService.class);
			
			// Stopping first means the following start creates a new service instance rather than
			// only delivering a command to a running one.
			context.stopService(i);
			context.startService(i);
		}
		else if (intent.getAction().equals("com.aws.action.elite.ALERTS_REFRESH"))
		{
			// Restart the alert service
			Intent i = new Intent(context, AlertService.class);
			context.stopService(i);
			context.startService(i);
		}
		else if (intent.getAction().equals("com.aws.action.elite.ALERTS_CLEAR_NOTIFICATION") ||
				intent.getAction().equals("com.aws.action.elite.ALERTS_CLEAR_ALL_NOTIFICATIONS") ||
				intent.getAction().equals("com.aws.action.elite.ALERTS_REFRESH_LOCATION"))
		{
			// Send the intent to the service
			intent.setClass(context, AlertService.class);
			context.startService(intent);
		}
	}
}
