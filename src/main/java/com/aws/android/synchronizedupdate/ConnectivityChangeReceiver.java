/*
 * On each connectivity broadcast, records the new connection type, passes it to the ad manager,
 * and, when the device is connected and the app has a foreground activity, sends a connectivity
 * event and requests a data update. The update goes through WorkerManager or by starting
 * WBUpdaterService, depending on DeviceInfo.shouldUseWorkers().
 */
package com.aws.android.synchronizedupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.aws.android.ad.WeatherBugAdManager;
import com.aws.android.app.SpriteApplication;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.network.WBConnectivityManager;
import com.aws.android.workers.WorkerManager;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

	/**
	 * Static and rewritten on every CONNECTIVITY_ACTION, so other code can read the last seen
	 * type; it holds "unknown" until the first broadcast in this process.
	 */
	public static String connectivityType = "unknown"; // default

	@Override
	public void onReceive(Context context, Intent intent) {
		LogImpl.getInstance().log("ConnectivityChangeReceiver - onReceive ");
		final String action = intent.getAction();

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			connectivityType = WBConnectivityManager.getConnectionType(context);

			WeatherBugAdManager.getInstance(context).setNetworkType(connectivityType);


			boolean isConnected = WBConnectivityManager.isConnected(context);

			boolean isAppForeground = false;
			// If the application context is not a SpriteApplication, isAppForeground stays false
			// and no update is requested.
			if (context.getApplicationContext() instanceof SpriteApplication) {
				SpriteApplication spriteApplication = (SpriteApplication) context.getApplicationContext();
				isAppForeground = spriteApplication.hasForegroundActivities();
				LogImpl.getInstance().log("ConnectivityChangeReceiver - onReceive AppForeground ");
				if (isAppForeground) {
					spriteApplication.sendEvent(EventType.CONNECTIVITY_CHANGED_EVENT);
				}
			}

			LogImpl.getInstance().log("ConnectivityChangeReceiver - onReceive isAppForeground " + isAppForeground );
			if (isConnected && isAppForeground ) {
				LogImpl.getInstance().log ("Data connection connected");
				try {
					if (DeviceInfo.shouldUseWorkers()) {
						WorkerManager.getInstance(context).enqueueDataUpdate();
					} else {
						Intent iUp = new Intent(context, WBUpdaterService.class);
						// Passes true under the connectivity-changed extra key along with the
						// start request.
						iUp.putExtra("com.aws.action.elite.CONNECTIVITY_CHANGED", true);
						context.startService(iUp);
					}
				} catch (Exception ex) {
					LogImpl.getInstance().log("ConnectivityChangeReceiver - onReceive " + ex.getMessage() );
				}
			}

		}
	}

}
