package com.aws.android.workers;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.aws.android.lib.device.LogImpl;

import java.util.concurrent.TimeUnit;

/**
 * WorkManager class to provide wrapper access to schedule and enqueue work.
 */
public class WorkerManager {
    //TAG for logging
    public final static String TAG = WorkerManager.class.getSimpleName();

    //singleton instance of the work manager
    public static WorkerManager instance;

    //Context the refernce to the context
    public Context context;

    /**
     * Creates the manager for the given context.
     */
    public WorkerManager(Context context){
        this.context = context;
    }

    /**
     * Get the instance of the WorkerManager class
     */
    public static WorkerManager getInstance(Context context){
        //Not thread safe, two requests at the same time
        //may both create an instance
        if(instance == null){
            // The first caller's context is kept for the life of the process; later contexts are
            // ignored.
            instance = new WorkerManager(context);
        }
        return instance;
    }

    /**
     * Cancel all work by Tags.  Add a WIDGET tag, and widget Id
     * to find all the work.
     */
    public void cancelAllWork(int[] widgetIds) {
        for (int widgetId : widgetIds) {
            LogImpl.getLog().d(TAG + " cancelAllWork for Widget: " + widgetId);
            WorkManager.getInstance(context).cancelAllWorkByTag(BaseWorker.WIDGET_TAG + widgetId);
        }
    }

    /**
     * Scheduling a periodic worker.  Temperature worker updates every 60 minutes.
     */
    public void enqueueTemperatureNotification(){
        WorkManager wm = WorkManager.getInstance(context);
        //Build the request
        PeriodicWorkRequest workRequest = WorkRequestFactory.getInstance().buildPeriodicRequest(
                WBWorker.TEMPERATURE_NOTIFICATION_WORKER, null, null, 60, TimeUnit.MINUTES,
                TemperatureNotificationWorker.LOG_TAG);
        //Enqueue the request
        wm.enqueueUniquePeriodicWork(TemperatureNotificationWorker.LOG_TAG,
                ExistingPeriodicWorkPolicy.REPLACE, workRequest);
    }

    /**
     * Enqueue a OneTimeWorker Request for Widget Data Worker.
     */
    public void enqueueWidgetData(Data data) {
        WorkManager wm = WorkManager.getInstance(context);
        //Build the request
        OneTimeWorkRequest request =
                WorkRequestFactory.getInstance().buildOneTimeRequest(WBWorker.WIDGET_DATA_WORKER,
                        null,
                        data,
                        0,
                        BaseWorker.WIDGET_TAG + data.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        //Enqueue the request
        wm.enqueue(request);
    }

    /**
     * Schedule the sync of all widgets every 60 hours.
     */
    public void enqueueSyncAllWidgets(Data data) {
        //Get an instance of the WorkManager
        WorkManager wm = WorkManager.getInstance(context);
        //Build the request
        PeriodicWorkRequest workRequest = WorkRequestFactory.getInstance().buildPeriodicRequest(
                WBWorker.SYNC_ALL_WIDGETS_WORKER, null, data, 60, TimeUnit.HOURS,
                SyncAllWidgetsWorker.TAG);
        //Enqueue the request
        wm.enqueueUniquePeriodicWork(SyncAllWidgetsWorker.TAG,
                ExistingPeriodicWorkPolicy.REPLACE, workRequest);
    }

    //below is for the workers not related to widgets

    /**
     * Enqueue a OneTime Worker Request for Data Update Worker.
     */
    public void enqueueDataUpdate() {
        WorkManager wm = WorkManager.getInstance(context);
        //Build the request
        OneTimeWorkRequest request =
                WorkRequestFactory.getInstance().buildOneTimeRequest(WBWorker.DATA_UPDATE_WORKER,
                        null,
                        null,
                        0,
                        DataUpdateWorker.logTag);
        //Enqueue the request
        wm.enqueue(request);
    }

    /**
     * Enqueue a OneTime Worker Request for BackgroundImage Worker.
     */
    public void enqueueBackgroundImage(Data data) {
        WorkManager wm = WorkManager.getInstance(context);
        //Build the request
        OneTimeWorkRequest request =
                WorkRequestFactory.getInstance().buildOneTimeRequest(WBWorker.BACKGROUND_IMAGE_WORKER,
                        null,
                        data,
                        0,
                        BackgroundImageWorker.logTag);
        //Enqueue the request
        wm.enqueue(request);
    }

    /**
     * Enqueue a OneTime Worker Request for Client Logging Worker.
     */
    public void enqueueClientLogging(Data data) {
        WorkManager wm = WorkManager.getInstance(context);
        //Build the request
        OneTimeWorkRequest request =
                WorkRequestFactory.getInstance().buildOneTimeRequest(WBWorker.CLIENT_LOGGING_WORKER,
                        new Constraints.Builder().setRequiredNetworkType(NetworkType.NOT_REQUIRED).build(),
                        data,
                        0,
                        ClientLoggingWorker.logTag);
        //Enqueue the request
        wm.enqueue(request);
    }

    /**
     * Enqueue a OneTime Worker Request for EM Sync Worker.
     */
    public void enqueueEmSync(Data data) {
        WorkManager wm = WorkManager.getInstance(context);
        //Build the request
        OneTimeWorkRequest request =
                WorkRequestFactory.getInstance().buildOneTimeRequest(WBWorker.EM_SYNC_WORKER,
                        null,
                        data,
                        0,
                        EMSyncWorker.logTag);
        //Enqueue the request
        wm.enqueue(request);
    }

    /**
     * Enqueue a OneTime Worker Request for Alerts Worker.
     */
    public void enqueueAlerts() {
        WorkManager wm = WorkManager.getInstance(context);
        //Build the request
        OneTimeWorkRequest request =
                WorkRequestFactory.getInstance().buildOneTimeRequest(WBWorker.ALERTS_WORKER,
                        null,
                        null,
                        0,
                        AlertsWorker.TAG);
        //Enqueue the request
        wm.enqueue(request);
    }

    /**
     * Enqueue a OneTime Worker Request for Clog Upload Worker.
     */
    public void enqueueClogUpload(int initalDelay) {
        WorkManager wm = WorkManager.getInstance(context);
        //Build the request
        OneTimeWorkRequest request =
                WorkRequestFactory.getInstance().buildOneTimeRequest(WBWorker.CLOG_UPLOAD_WORKER,
                        null,
                        null,
                        initalDelay,
                        ClogUploadWorker.logTag);
        //Enqueue the request
        wm.enqueue(request);
    }

    /**
     * Enqueue a OneTime Worker Request for LocationUpdate Worker.
     */
    public void enqueueLocationUpdate(Data data) {
        WorkManager wm = WorkManager.getInstance(context);
        //Build the request
        OneTimeWorkRequest request =
                WorkRequestFactory.getInstance().buildOneTimeRequest(WBWorker.LOCATION_UPDATE_WORKER,
                        null,
                        data,
                        0,
                        LocationUpdateWorker.TAG);
        //Enqueue the request
        wm.enqueue(request);
    }
}
