package com.aws.android.workers;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;

import com.aws.android.lib.security.utils.TextUtils;

import java.util.concurrent.TimeUnit;

/**
 * WorkRequestFactory, creates the work request based on the type of worker
 */
public class WorkRequestFactory {

    public static WorkRequestFactory instance;

    public static synchronized WorkRequestFactory getInstance() {
        if (instance == null) {
            instance = new WorkRequestFactory();
        }
        return instance;
    }

    /**
     * Backoff starts at 10 seconds and grows exponentially on retry. Null constraints default to
     * requiring a connected network; null data and an empty tag are skipped.
     */
    public PeriodicWorkRequest buildPeriodicRequest(WBWorker workerType, Constraints constraints, Data data, int intervalTime, TimeUnit timeUnit, String tag) {
        //Get the builder object from the factory creator

        PeriodicWorkRequest.Builder builder = createPeriodicBuilder(workerType, intervalTime, timeUnit);
        //Define a Backoff policy in case it fails before.  Linear or Exponential
        builder.setBackoffCriteria(BackoffPolicy.EXPONENTIAL,10000, TimeUnit.MILLISECONDS);
        // Zero delay lets the first period start as soon as the constraints allow.
        builder.setInitialDelay(0,TimeUnit.SECONDS);
        //Set the required network before running
        if (constraints != null) {
            builder.setConstraints(constraints);
        } else {
            builder.setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());
        }
        //Add any input data
        if (data != null) {
            builder.setInputData(data);
        }
        if (!TextUtils.isEmpty(tag)) {
            builder.addTag(tag);
        }
        return builder.build();
    }

    /**
     * Create PeriodicWorkRequest for time intervals for 15 minutes and greater.
     * @param workerType Worker Type including TEMPERATURE_NOTIFICATION_WORKER,
     *                   SYNC_ALL_WIDGETS_WORKER
     * @param intervalTime Repeat interval
     * @param timeUnit Time unit, minutes, hours, etc
     */
    public final PeriodicWorkRequest.Builder createPeriodicBuilder(WBWorker workerType,
                                                              int intervalTime, TimeUnit timeUnit) {
        // WorkManager enforces a minimum periodic interval of 15 minutes. Only the two periodic
        // types are handled; any other type returns null, and buildPeriodicRequest then throws
        // NullPointerException.
        switch (workerType) {
            case TEMPERATURE_NOTIFICATION_WORKER:
                return
                        new PeriodicWorkRequest.Builder(TemperatureNotificationWorker.class,
                                intervalTime, timeUnit);
            case SYNC_ALL_WIDGETS_WORKER:
                return new PeriodicWorkRequest.Builder(SyncAllWidgetsWorker.class,
                        intervalTime, timeUnit);
            default:
                return null;
        }
    }

    /**
     * The initial delay is in milliseconds. An unhandled worker type makes createOneTimeBuilder
     * return null, which throws on the first builder call.
     */
    public OneTimeWorkRequest buildOneTimeRequest(WBWorker workerType, Constraints constraints,
                                                  Data data, int initialDelay, String tag) {
        //Get the builder object from the factory creator
        OneTimeWorkRequest.Builder builder = createOneTimeBuilder(workerType);
        //Set initial delay
        builder.setInitialDelay(initialDelay, TimeUnit.MILLISECONDS);
        //Define a Backoff policy in case it fails before.  Linear or Exponential
        builder.setBackoffCriteria(BackoffPolicy.EXPONENTIAL,10000, TimeUnit.MILLISECONDS);
        //Set the required network before running
        if (constraints != null) {
            builder.setConstraints(constraints);
        } else {
            builder.setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());
        }
        //Add any input data
        if(data != null) {
            builder.setInputData(data);
        }
        if (!TextUtils.isEmpty(tag)) {
            builder.addTag(tag);
        }
        return builder.build();
    }

    /**
     * Create the OneTimeWorkRequest builder for the worker type
     */
    public final OneTimeWorkRequest.Builder createOneTimeBuilder(WBWorker workerType){
        // Only these one-time types are mapped; other values return null.
        switch (workerType){
            case BACKGROUND_IMAGE_WORKER:
                return new OneTimeWorkRequest.Builder(BackgroundImageWorker.class);
            case DATA_UPDATE_WORKER:
                return new OneTimeWorkRequest.Builder(DataUpdateWorker.class);
            case CLIENT_LOGGING_WORKER:
                return new OneTimeWorkRequest.Builder(ClientLoggingWorker.class);
            case EM_SYNC_WORKER:
                return new OneTimeWorkRequest.Builder(EMSyncWorker.class);
            case ALERTS_WORKER:
                return new OneTimeWorkRequest.Builder(AlertsWorker.class);
            case CLOG_UPLOAD_WORKER:
                return new OneTimeWorkRequest.Builder(ClogUploadWorker.class);
            case LOCATION_UPDATE_WORKER:
                return new OneTimeWorkRequest.Builder(LocationUpdateWorker.class);
            case WIDGET_DATA_WORKER:
                return new OneTimeWorkRequest.Builder(WidgetDataWorker.class);
            default:
                return null;
        }
    }

}
