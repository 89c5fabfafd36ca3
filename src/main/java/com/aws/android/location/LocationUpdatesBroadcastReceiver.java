/*
 * Receives location fixes delivered as PROCESS_UPDATES broadcasts, picks one fix from the
 * LocationResult and passes its coordinates on for a background refresh. The hand-off happens only
 * when terms are accepted and the My Location state is 0. If DeviceInfo.useWorkManager() is true
 * it enqueues a location update through WorkerManager; otherwise it schedules the
 * BackgroundDataUpdate job. Neither route sets the update-data flag to true.
 */
package com.aws.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import androidx.work.Data;

import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.debug.DebugHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.workers.LocationUpdateWorker;
import com.aws.android.workers.WorkerManager;
import com.google.android.gms.location.LocationResult;

import java.util.List;

public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		LogImpl.getLog().debug("LUBroadcastReceiver LOCUPDATE  onReceive cccccccccccccccccc ");
		if (LogImpl.getLog().isLoggingEnabled())
		{
			LogImpl.getLog().logIntent("LUBroadcastReceiver LOCUPDATE", intent);
			DebugHelper
					.logEvent(context, "LUBroadcastReceiver LOCUPDATE", "onReceive ");
		}
		if (intent != null)
		{

			final String action = intent.getAction();
			LogImpl.getLog().debug("LUBroadcastReceiver LOCUPDATE  onReceive Action: " + action);
			// Intents with other actions, and intents that carry no LocationResult, are only
			// logged.
			if ("com.aws.android.action.PROCESS_UPDATES"
					.equals(action))
			{
				LocationResult results = LocationResult.extractResult(intent);
				if (results == null)
				{
					LogImpl.getLog().debug("LUBroadcastReceiver LOCUPDATE  onReceive No Location Results");
				} else
				{

					// the last location is used unless one with accuracy 100 comes first
					Location bestLocation = null;
					List<Location> locs = results.getLocations();
					// Example: accuracies 30, 100, 20 pick the second fix, while 30, 50, 20 pick
					// the third. The comparison is exact, so 99.9 does not stop the loop, and an
					// empty list leaves bestLocation null.
					for (Location loc : locs)
					{
						bestLocation = loc;
						LogImpl.getLog()
								.debug("LUBroadcastReceiver LOCUPDATE  onReceive "
										+ loc.getLatitude() + "-----"
										+ loc.getLongitude());
						if (loc.getAccuracy() == 100)
						{
							break;
						}
					}

					if (bestLocation == null)
						LogImpl.getLog()
								.debug("LUBroadcastReceiver LOCUPDATE  onReceive No Best Location");
					else
					{
						// we will only perform this job if user has accepted
						// terms of service
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(context);
						if (preferences.getBoolean("tncAccepted", false) && LocationManager.getInstance().getMyLocationEnabledState() == 0 )
						{
							// This data Location only carries the center; its id is not passed on,
							// because both routes take just latitude and longitude.
							com.aws.android.lib.data.Location backgroundLocation = new com.aws.android.lib.data.Location();
							backgroundLocation
									.setId("00000000-1111-0000-1111-000000000000");
							backgroundLocation.setCenter(
									bestLocation.getLatitude(),
									bestLocation.getLongitude());

							if (DeviceInfo.useWorkManager())
							{
								Data.Builder builder = new Data.Builder();
								builder.putDouble("LATITUDE",
										backgroundLocation.getCenterLatitude());
								builder.putDouble("LONGITUDE",
										backgroundLocation
												.getCenterLongitude());
								// False here matches scheduleBgLocationUpdateJob, which omits the
								// flag, so a fix near the last location triggers no refresh.
								builder.putBoolean(
										LocationUpdateWorker.updateDataKey,
										false);

								Data data = builder.build();
								WorkerManager.getInstance(context)
										.enqueueLocationUpdate(data);
							} else
							{
								LogImpl.getLog().debug(
										"LUBroadcastReceiver LOCUPDATE  onReceive scheduleBgLocationUpdateJob");
								// The coordinates are sent as strings from Double.toString and
								// parsed back with Double.parseDouble in processLocationUpdate.
								BackgroundDataUpdate
										.scheduleBgLocationUpdateJob(
												context,
												Double.toString(backgroundLocation
														.getCenterLatitude()),
												Double.toString(backgroundLocation
														.getCenterLongitude()));
							}
						}
					}
				}
			}
		}
	}
}
