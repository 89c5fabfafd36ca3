// Stand-in for Google's measurement library (play-services-measurement is not served; analytics is not rebuilt): what a measurement service lets its helper do.
package com.google.android.gms.measurement.internal;

import android.app.job.JobParameters;
import android.content.Intent;

public interface zzix {
    /** Stops the service if its latest start id is the given one. */
    boolean a(int startId);

    /** A wakeful intent has been handled. */
    void a(Intent intent);

    /** A job has finished. */
    void a(JobParameters jobParameters, boolean needsReschedule);
}
