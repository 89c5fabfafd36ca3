package com.aws.android.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.aws.android.lib.device.LogImpl;

/**
 * Periodic worker whose run only logs and reports success.
 */
public class PeriodicWorker extends BaseWorker {
    public static final String TAG = "PeriodicWorker";

    public PeriodicWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Reports success on every run, so WorkManager does not retry it; the only effect is a log
     * line when logging is enabled.
     */
    @Override
    @NonNull
    public ListenableWorker.Result doWork() {
        if (LogImpl.getLog().isLoggingEnabled()) {
            LogImpl.getLog().log(TAG + " doWork()");
        }

        // here is the place to do some work, if your worker needs to finish knowing if
        // it's succeeded or failed.
        return Result.success();
    }
}
