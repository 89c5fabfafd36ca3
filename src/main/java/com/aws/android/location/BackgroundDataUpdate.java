/*
 * Runs a location refresh as a JobScheduler job. The two static schedulers queue the job with the
 * coordinates stored as string extras. onStartJob does the work on an RxJava io thread and calls
 * jobFinished on the main thread, and onStopJob unsubscribes the stored subscription. Work happens
 * only when the tncAccepted preference is true. If there is no saved My Location, if it lacks a
 * city, or if the point is at least half a mile from it, the job looks up location details and the
 * nearest weather station, saves the result, and notifies the app, widgets, temperature job and ad
 * manager. Otherwise it sends those notifications only when the update-data flag is true.
 */
package com.aws.android.location;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;

import com.aws.android.ad.AdConfigManager;
import com.aws.android.ad.WeatherBugAdManager;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.debug.DebugHelper;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.LocationByLatLonPulseRequest;
import com.aws.android.lib.request.WeatherStationPulseRequest;
import com.aws.android.notification.TemperatureService;
import com.aws.android.workers.WorkerManager;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class BackgroundDataUpdate extends JobService
{
	private static final String TAG = "BackgroundDataUpdate LOCUPDATE";
	/**
	 * Broadcast after the app event so widget and notification receivers can refresh; it is sent
	 * from both the full-update branch and the flag-only branch.
	 */
	public static final String POST_LOCATOR_INTENT = "com.aws.action.elite.POST_LOCATOR_DATA_UPDATE";
	/**
	 * Extras keys written by the two schedulers and read back in processLocationUpdate; the
	 * coordinates travel as strings and are parsed with Double.parseDouble.
	 */
	public static String KEY_DATA_LAT = "data_lat";
	public static String KEY_DATA_LON = "data_lon";
	/**
	 * Only scheduleLocationUpdateJob sets this to true; when it is present and true, the app is
	 * notified even if no lookup was needed.
	 */
	public static String KEY_UPDATE_DATA = "data_update_data";

	/**
	 * Kept so onStopJob can unsubscribe; each onStartJob overwrites it.
	 */
	public Subscription subscription;

	/**
	 * Returns true in both branches, so the Single fails only if processLocationUpdate throws;
	 * without accepted terms the job just finishes having done nothing.
	 */
	private Boolean runLocationUpdateIfAccepted(PersistableBundle extras)
			throws Exception
	{
		// we will only perform this job if user has accepted terms of service
		Boolean resp = true;
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		if (preferences.getBoolean("tncAccepted", false))
		{
			processLocationUpdate(extras);
		}
		return resp;
	}

	/**
	 * Returns true when there is no previous location, when the distance (truncated to hundredths
	 * of a mile) is 50 or more, or when the previous city is null or empty. Example: 0.499 miles
	 * gives 49, which returns false if a city is known; 0.5 miles gives 50 and returns true.
	 */
	private static boolean needsDetailsUpdate(
			Location lastLocation, double lat, double lon)
	{
		boolean resp = true;

		if (lastLocation != null)
		{
			float milesApart = LocationManager.calculateDistance((float) lat,
					(float) lon, (float) lastLocation.getCenterLatitude(),
					(float) lastLocation.getCenterLongitude());
			int distance = (int) (100.f * milesApart);
			int MAX_DISTANCE_FOR_UPDATE = 50; // * 0.01 miles
			if (distance < MAX_DISTANCE_FOR_UPDATE
					&& lastLocation.getCity() != null
					&& lastLocation.getCity().length() != 0)
			{
				resp = false;
			}
			if (resp)
			{
				if (LogImpl.getLog().isLoggingEnabled())
				{
					LogImpl.getLog()
							.log(TAG
									+ " needsDetailsUpdate() Far enough away from last location....reloading data...milesApart "
									+ milesApart);
					DebugHelper
							.logEvent(DataManager.getManager().getApp(),
									TAG,
									" needsDetailsUpdate() Far enough away from last location....reloading data...milesApart "
											+ milesApart);
				}
			} else
			{
				if (LogImpl.getLog().isLoggingEnabled())
				{
					LogImpl.getLog()
							.log(TAG
									+ " needsDetailsUpdate() Not far enough away to warrant reloading data. milesApart "
									+ milesApart);
					DebugHelper
							.logEvent(DataManager.getManager().getApp(),
									TAG,
									" needsDetailsUpdate() Not far enough away to warrant reloading data. milesApart...milesApart "
											+ milesApart);
				}
			}
		}
		return resp;
	}

	/**
	 * Runs on the io thread from onStartJob. The coordinate strings are parsed outside the try
	 * block, so a missing or non-numeric value throws out of this method and ends the job through
	 * onError, while failures inside the try are only printed.
	 */
	private void processLocationUpdate(PersistableBundle extras)
	{
		if (LogImpl.getLog().isLoggingEnabled())
		{
			DebugHelper.logEvent(getApplicationContext(), TAG, "processLocationUpdate");
		}
		String centerLat = extras.getString(KEY_DATA_LAT);
		String centerLon = extras.getString(KEY_DATA_LON);

		Location location = LocationManager.getInstance().getMyLocation();
		if (needsDetailsUpdate(location, Double.parseDouble(centerLat),
				Double.parseDouble(centerLon)))
		{
			// With no saved My Location, a new one with a fixed id and the name "My Location"
			// supplies the identity that is copied onto the result below.
			if (location == null)
			{
				location = new Location();
				location.setId("00000000-1111-0000-1111-000000000000");
				location.setUsername("My Location");
			}
			// A bare location holding only the new center is what the lookup request is built
			// from.
			Location backgroundLocation = new Location();
			backgroundLocation.setCenter(Double.parseDouble(centerLat),
					Double.parseDouble(centerLon));
			try
			{
				LocationByLatLonPulseRequest locByLatLonPulseRequest = new LocationByLatLonPulseRequest(
						null, backgroundLocation);
				locByLatLonPulseRequest.execute(DataManager.getManager().getCommand(), null);
				// On a lookup error the method returns quietly, so nothing is saved and no events
				// are sent.
				if (locByLatLonPulseRequest.hasError())
					return;

				backgroundLocation = locByLatLonPulseRequest.getLocation();
				// Id, user name and chosen map layer come from the existing My Location so the
				// saved entry keeps its identity; the center is set again so it stays at the job's
				// coordinates whatever the lookup returned.
				backgroundLocation.setId(location.getId());
				backgroundLocation.setUsername(location.getUsername());
				backgroundLocation
						.setMapLayerIdUserSelected(location
								.getMapLayerIdUserSelected());
				backgroundLocation.setCenter(Double.parseDouble(centerLat),
						Double.parseDouble(centerLon));
				// Weather Stations
				WeatherStationPulseRequest weatherStationPulseRequest = new WeatherStationPulseRequest(
						null, backgroundLocation);
				weatherStationPulseRequest.setEnabled(false);
				weatherStationPulseRequest.execute(DataManager.getManager().getCommand(), null);
				if (weatherStationPulseRequest.hasError())
					return;
				Location[] stations = weatherStationPulseRequest.getStations();
				// Only the first station returned is used; with none, the station fields keep
				// whatever the lookup left in them.
				if (stations != null && stations.length > 0)
				{
					backgroundLocation.setStationId(stations[0].getStationId());
					backgroundLocation.setLocationName(stations[0]
							.getLocationName());
					backgroundLocation.setProviderName(stations[0]
							.getProviderName());
					backgroundLocation.setProviderId(stations[0]
							.getProviderId());
				}

				// After saving, the app event, the broadcast, the temperature job and the widget
				// sync go out in that order, the same set the flag-only branch sends.
				LocationManager.getInstance().saveLocation(backgroundLocation);
				if (LogImpl.getLog().isLoggingEnabled())
				{
					DebugHelper.logLocation(DataManager.getManager().getApp(), TAG
							+ " processLocationUpdate saveLocation ",
							backgroundLocation);
				}
				// update app
				DataManager
						.getManager()
						.getApp()
						.sendEvent(EventType.LOCATION_FIX_DONE_EVENT);
				// Update Widget/Notification
				DataManager.getManager().getApp()
						.sendBroadcast(new Intent(POST_LOCATOR_INTENT));
				TemperatureService.scheduleJob(DataManager.getManager().getApp());
				// update our widget
				WorkerManager.getInstance(DataManager.getManager().getApp())
						.enqueueSyncAllWidgets(null);

				// The ad manager gets the converted location only when ad location is enabled in
				// preferences; otherwise its location is set to null.
				if ((PreferencesManager.getInstance().isAdLocationEnabled()))
				{
					WeatherBugAdManager.getInstance(getApplicationContext())
							.setLocation(AdConfigManager
									.convertLocation(backgroundLocation));
				} else
				{
					WeatherBugAdManager.getInstance(getApplicationContext())
							.setLocation(null);
				}

			} catch (Exception e)
			{
				// An exception here skips the remaining steps, but the Single still succeeds
				// because it is caught.
				e.printStackTrace();
			}
		} else
		{
			// Reached when the point is close to the last one and that one has a city. Jobs from
			// scheduleBgLocationUpdateJob lack the flag and so end with no effect, while those
			// from scheduleLocationUpdateJob still refresh the app, widgets and notification.
			if (extras.containsKey(KEY_UPDATE_DATA)
					&& extras.getBoolean(KEY_UPDATE_DATA))
			{
				// update app
				DataManager.getManager().getApp().sendEvent(EventType.LOCATION_FIX_DONE_EVENT);
				// Update Widget/Notification
				DataManager.getManager().getApp()
						.sendBroadcast(new Intent(POST_LOCATOR_INTENT));
				TemperatureService.scheduleJob(DataManager.getManager().getApp());
				// update our widget
				WorkerManager.getInstance(DataManager.getManager().getApp())
						.enqueueSyncAllWidgets(null);
			}
		}
	}

	/**
	 * Queues a refresh without the update flag. Both schedulers use job id 190003, so a new call
	 * replaces a pending job of either kind; this one needs any network and has a 3000 ms override
	 * deadline.
	 */
	public static void scheduleBgLocationUpdateJob(Context context,
			String centerLat, String centerLon)
	{
		if (LogImpl.getLog().isLoggingEnabled())
		{
			LogImpl.getLog().debug(
					TAG + " - scheduleBgLocationUpdateJob");
			DebugHelper.logEvent(context, TAG, "scheduleBgLocationUpdateJob");
		}
		PersistableBundle extras = new PersistableBundle();
		extras.putString(KEY_DATA_LAT, centerLat);
		extras.putString(KEY_DATA_LON, centerLon);

		JobScheduler scheduler = (JobScheduler) context
				.getSystemService(JOB_SCHEDULER_SERVICE);

		JobInfo job = new JobInfo.Builder(190003, new ComponentName(context,
				BackgroundDataUpdate.class)).setExtras(extras)
				.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
				.setOverrideDeadline(3000).build();

		scheduler.schedule(job);
	}

	/**
	 * Same as scheduleBgLocationUpdateJob, except it sets the update flag and uses a zero override
	 * deadline.
	 */
	public static void scheduleLocationUpdateJob(Context context,
			String centerLat, String centerLon)
	{
		if (LogImpl.getLog().isLoggingEnabled())
		{
			LogImpl.getLog().debug(
					TAG + " - scheduleLocationUpdateJob");
			DebugHelper.logEvent(context, TAG, "scheduleLocationUpdateJob");
		}
		PersistableBundle extras = new PersistableBundle();
		extras.putString(KEY_DATA_LAT, centerLat);
		extras.putString(KEY_DATA_LON, centerLon);
		extras.putBoolean(KEY_UPDATE_DATA, true);

		JobScheduler scheduler = (JobScheduler) context
				.getSystemService(JOB_SCHEDULER_SERVICE);

		JobInfo job = new JobInfo.Builder(190003, new ComponentName(context,
				BackgroundDataUpdate.class)).setExtras(extras)
				.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
				.setOverrideDeadline(0).build();

		scheduler.schedule(job);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	/**
	 * Returning true tells JobScheduler the work continues after this method returns; both
	 * callbacks call jobFinished with false, so the job is not rescheduled.
	 */
	@Override
	public boolean onStartJob(final JobParameters params)
	{
		if (LogImpl.getLog().isLoggingEnabled())
		{
			LogImpl.getLog().debug(
					TAG + " - onStartJob");
			DebugHelper.logEvent(getApplicationContext(), TAG, "onStartJob");
		}
		PersistableBundle extras = params.getExtras();
		subscription = Single.fromCallable(() -> runLocationUpdateIfAccepted(extras))
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new SingleSubscriber<Boolean>()
		{
			@Override
			public void onError(Throwable error)
			{
				if (LogImpl.getLog().isLoggingEnabled())
				{
					LogImpl.getLog()
							.debug(TAG + " - onError");
				}
				jobFinished(params, false);
			}

			@Override
			public void onSuccess(Boolean value)
			{
				if (LogImpl.getLog().isLoggingEnabled())
				{
					LogImpl.getLog()
							.debug(TAG + " - onSuccess");
				}
				jobFinished(params, false);
			}
		});

		return true;
	}

	/**
	 * Unsubscribing stops either callback from delivering a result afterwards; returning false
	 * asks the system not to reschedule the stopped job.
	 */
	@Override
	public boolean onStopJob(JobParameters params)
	{
		if (LogImpl.getLog().isLoggingEnabled())
		{
			LogImpl.getLog().debug(
					TAG + " - onStopJob");
			DebugHelper.logEvent(getApplicationContext(), TAG, "onStopJob");
		}
		try
		{
			if (subscription != null && !subscription.isUnsubscribed())
				subscription.unsubscribe();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return false;
	}
}
