// Stand-in for Google's measurement library (play-services-measurement is not served; analytics is not rebuilt): the helper that runs a measurement service. Nothing is measured: each start is finished at once.
package com.google.android.gms.measurement.internal;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public final class zzit<T extends Context & zzix> {
    private final T service;

    public zzit(T service) {
        this.service = service;
    }

    /** onCreate */
    public void a() {
        Log.d("Measurement", "service created: " + service.getClass().getSimpleName());
    }

    /** onDestroy */
    public void b() {
    }

    /** onRebind */
    public void c(Intent intent) {
    }

    /** onBind: no binding is offered. */
    public IBinder a(Intent intent) {
        return null;
    }

    /** onUnbind */
    public boolean b(Intent intent) {
        return true;
    }

    /** onStartCommand: the start is handled at once. */
    public int a(Intent intent, int flags, int startId) {
        if (intent != null) {
            service.a(intent);
        }
        service.a(startId);
        return 2; // Service.START_NOT_STICKY
    }

    /** onStartJob: the job is finished at once. */
    public boolean a(JobParameters jobParameters) {
        service.a(jobParameters, false);
        return false;
    }
}
