package com.aws.android.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Common base that keeps the Context passed to the worker constructor.
 */
public abstract class BaseWorker extends Worker {

    public static final String logTag = "BaseWorker";

    /** Tag prefix of the work that belongs to one widget: WIDGET_TAG + widgetId. */
    public static final String WIDGET_TAG = "WIDGET_";

    public Context context;

    public BaseWorker(@NonNull Context context, @NonNull WorkerParameters params) {

        super(context, params);
        this.context = context;
    }

}
