/*
 * Runs as a JobScheduler job that uploads stored client log events, and provides uploadLogs to
 * schedule that job with a given delay. onStartJob moves the upload onto an RxJava IO thread and
 * returns true so the job stays running until the subscriber calls jobFinished on the main thread;
 * onStopJob cancels the subscription. The upload only runs once the terms-accepted flag is set,
 * registering an app instance first when none exists.
 */
package com.aws.android.synchronizedupdate;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.aws.android.app.pas.PASManager;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.ClientLoggingManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;

import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class LogUploadService extends JobService {
	private static final String TAG = LogUploadService.class.getSimpleName();

	/**
	 * Kept so onStopJob can unsubscribe the running upload; each onStartJob replaces it.
	 */
	private Subscription subscription = null;

	@Override
	public boolean onStartJob(JobParameters params) {
		if (LogImpl.getInstance().isDebugEnabled())
			LogImpl.getInstance().d(TAG + " - onStartJob");
		// fromCallable runs uploadAuthorizedLogs when subscribed; neither callback uses the
		// returned value.
		subscription = Single.fromCallable(() -> uploadAuthorizedLogs()).
				subscribeOn(Schedulers.io()).
				observeOn(AndroidSchedulers.mainThread()).
				subscribe(
						new SingleSubscriber<Boolean>() {
							@Override
							public void onError(Throwable throwable) {
								if (LogImpl.getInstance().isDebugEnabled())
									LogImpl.getInstance().d(TAG + " - onError");
								// Passing false for reschedule means a failed upload is not
								// retried by the scheduler.
								jobFinished(params, false);
							}

							@Override
							public void onSuccess(Boolean o) {
								if (LogImpl.getInstance().isDebugEnabled())
									LogImpl.getInstance().d(TAG + " - onSuccess");
								jobFinished(params, false);
							}
						}
				);
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		if (LogImpl.getInstance().isDebugEnabled())
			LogImpl.getInstance().d(TAG + " - onStopJob");
		try {
			if (subscription != null && !subscription.isUnsubscribed()) {
				subscription.unsubscribe();
			}
		} catch (Exception e) {
			LogImpl.getInstance().d(TAG + " - onStopJob Exception " + e.getMessage());
		}
		// Returning false tells the scheduler not to reschedule a stopped job.
		return false;
	}

	/**
	 * Returns true whenever it completes; an exception from registration or sending reaches
	 * onError instead.
	 */
	private Boolean uploadAuthorizedLogs() throws Exception {

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Defaults to false, so nothing is sent until "tncAccepted" has been stored as true.
		final boolean tncAccepted = preferences.getBoolean("tncAccepted", false);
		if(tncAccepted) {
			if (!EntityManager.hasInstanceId(getApplicationContext())) {
				PASManager.INSTANCE.registerAppInstance(EntityManager.getPushToken(getApplicationContext()), true);
			}
			final int maxSize = PreferencesManager.getInstance().getClogMaxPayloadSize();
			ClientLoggingManager.sendAndDeleteAllEventsToServer(getApplicationContext(), maxSize);
		}
		return true;
	}

	/**
	 * delay, in milliseconds, is used as both minimum latency and override deadline, so the job
	 * becomes eligible and due at the same moment. If a job with id 190004 is already pending,
	 * nothing is scheduled and the existing job keeps its timing.
	 */
	public static void uploadLogs(Context context, int delay) {
		if (LogImpl.getInstance().isDebugEnabled())
			LogImpl.getInstance().d(TAG + " - uploadLogs");
		try {
			ComponentName serviceName = new ComponentName(context, LogUploadService.class);
			JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
			boolean exists = false;
			for (JobInfo jobInfo : jobs) {
				if (jobInfo.getId() == 190004) {
					if (LogImpl.getInstance().isDebugEnabled())
						LogImpl.getInstance().d(TAG + " - uploadLogs Job exists.");
					exists = true;
					break;
				}
			}
			if (!exists) {
				if (LogImpl.getInstance().isDebugEnabled())
					LogImpl.getInstance().d(TAG + " - uploadLogs start");
				JobInfo jobInfo =
						new JobInfo.Builder(190004, serviceName)
								.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
								.setMinimumLatency(delay)
								.setOverrideDeadline(delay)
								.build();
				jobScheduler.schedule(jobInfo);
			}
		} catch (Exception e) {
			LogImpl.getInstance().d(TAG + " - uploadLogs Exception " + e.getMessage());
		}
	}

}
