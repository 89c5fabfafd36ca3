/*
 * Turns broadcasts into data-update work: on boot it syncs all widgets and sets up the recurring
 * temperature work, and on three app-defined update actions it starts a data update. Both paths
 * choose between WorkerManager and the JobScheduler or service route by
 * DeviceInfo.shouldUseWorkers(). Exceptions inside the handling are printed and not rethrown.
 */
package com.aws.android.synchronizedupdate;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.debug.DebugHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.notification.TemperatureService;
import com.aws.android.workers.WorkerManager;

import java.util.List;

/**
 * This class receives all the intents that trigger an update to the user's
 * data.
 */
public class WBUpdaterReceiver extends BroadcastReceiver 
{
	public static final String logTag = WBUpdaterReceiver.class.getSimpleName();
	public static boolean enabled = true;
	
	
	/**
	 *
	 * Registers an update service to run every hour
	 *
	 */
	public final void schedulePeriodicUpdate (Context context) {

		JobScheduler jobScheduler = (JobScheduler) context.getSystemService (Context.JOB_SCHEDULER_SERVICE);

		// Returns early if a job with id 999999 is already pending, so repeated calls do not
		// replace it.
		List<JobInfo> jobs = jobScheduler.getAllPendingJobs ();
		if (jobs != null && jobs.size () > 0) {
			for (JobInfo jobInfo : jobs) {
				if (jobInfo.getId () == 999999) {
					if (LogImpl.getInstance ().isDebugEnabled ()) {
						LogImpl.getInstance ().d (logTag + " - Periodic Job already exists.");
						DebugHelper.log(context, logTag, "- Periodic Job already exists.");
					}
					return;
				}
			}
		}

		// run TemperatureService every hour
		ComponentName serviceName = new ComponentName (context, TemperatureService.class);

		// 3600000 ms is 60 × 60 × 1000, one hour; JobScheduler may run a periodic job at any point
		// within each one-hour window, once any network is available.
		jobScheduler.schedule (new JobInfo.Builder (999999, serviceName)
				.setPeriodic (3600000L)      //run every 60 mins
				.setRequiredNetworkType (JobInfo.NETWORK_TYPE_ANY)
				.build ());

		if (LogImpl.getInstance ().isDebugEnabled ()) {
			LogImpl.getInstance ().d (logTag + " - Scheduling periodic update.");
			DebugHelper.log(context, logTag, "-  Scheduling periodic update.");
		}


	}
	
	@Override
	public void onReceive (Context context, Intent intent) {

		if (LogImpl.getInstance ().isDebugEnabled ())
			LogImpl.getInstance ().d (logTag + "onReceive " + intent.getAction ());

		if (intent == null || intent.getAction () == null) {
			return;
		}
		
		try {

			boolean bStartService = false;
			
			// These three actions are the only ones that start an update; every other action
			// except boot is ignored.
			if (intent.getAction ().equals ("com.aws.action.elite.BACKGROUND_DATA_UPDATE")
						|| intent.getAction ().equals ("com.aws.action.elite.SPRITE_STARTUP_DATA_UPDATE")
						|| intent.getAction ().equals ("com.aws.action.elite.BACKGROUND_PREFERENCE_UPDATE")) {
					bStartService = true;
			}

			
			// device boot
			if (intent.getAction ().equals (Intent.ACTION_BOOT_COMPLETED)) {
				// The widget sync is queued through WorkerManager whatever shouldUseWorkers
				// returns, unlike the temperature scheduling below.
				WorkerManager.getInstance (context).enqueueSyncAllWidgets (null);

				if (DeviceInfo.shouldUseWorkers()) {
					WorkerManager.getInstance(context).enqueueTemperatureNotification();
				} else {
					schedulePeriodicUpdate (context);
				}

				return;
			}
			
			
			
			// check if it is a type we handle
			if (bStartService) {
				if (DeviceInfo.shouldUseWorkers()) {
					WorkerManager.getInstance (context).enqueueDataUpdate ();
				} else {
					Intent intentUpdate = new Intent (context, WBUpdaterService.class);

					//copy all extras received
					if (intent.getExtras () != null) {
						// The extras and the action are copied so WBUpdaterService receives the
						// data of the triggering broadcast.
						intentUpdate.putExtras (intent.getExtras ());
					}

					if (intent.getAction () != null) {
						intentUpdate.setAction (intent.getAction ());
					}

					context.startService (intentUpdate);
				}
			}

		} catch (Exception ex) {
			//ignore the exception
			ex.printStackTrace();
		}
	}
}
