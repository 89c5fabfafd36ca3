/*
 * Declares constants that name the app's background worker kinds, such as the temperature
 * notification worker.
 */
package com.aws.android.workers;

public enum WBWorker {

    BACKGROUND_IMAGE_WORKER,
    DATA_UPDATE_WORKER,
    CLIENT_LOGGING_WORKER,
    EM_SYNC_WORKER,
    ALERTS_WORKER,
    CLOG_UPLOAD_WORKER,
    TEMPERATURE_NOTIFICATION_WORKER,
    LOCATION_UPDATE_WORKER,
    WIDGET_DATA_WORKER,
    SYNC_ALL_WIDGETS_WORKER

}
