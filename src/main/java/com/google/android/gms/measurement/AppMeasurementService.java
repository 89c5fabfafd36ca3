/*
 * Runs an Android Service whose lifecycle callbacks each log the call and check
 * DexBridge.isSDKEnabled for the "com.google.firebase.analytics" key. When that check fails, a
 * callback takes a short fallback path. Otherwise it times the real work with StartTimeStats
 * around a matching safedk_-prefixed method. Those methods forward to a zzit delegate that is
 * created lazily around this service, and the zzix methods a(...) are the calls that delegate can
 * make back. Each startMeasure is paired with a stopMeasure under the same method-signature
 * string, and construction splits that pair across a static helper and a private constructor.
 */
package com.google.android.gms.measurement;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.measurement.internal.zzit;
import com.google.android.gms.measurement.internal.zzix;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.LocationBridge;
import com.safedk.android.utils.Logger;

public final class AppMeasurementService extends Service implements zzix {
    /**
     * Stays null until the first getDelegate call; after that, every safedk_ method shares the
     * same instance.
     */
    private zzit<AppMeasurementService> delegate;

    public AppMeasurementService() {
        // Java requires super() to come first, so the static helper is evaluated as a constructor
        // argument; that lets its logging and measurement start run before Service's constructor.
        this(beginConstruction());
    }

    private AppMeasurementService(StartTimeStats stats) {
        super();
        // Ends the measurement that beginConstruction started under the same signature string,
        // after the superclass constructor has finished.
        stats.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementService;-><init>()V");
    }

    // Logs and starts the measurement before the superclass constructor runs.
    private static StartTimeStats beginConstruction() {
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementService;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementService;-><init>()V");
        // Unlike the callbacks below, this call passes the SDK key and the signature as one string
        // joined by "|".
        DexBridge.startMeasureIfSDKEnabled("com.google.firebase.analytics|Lcom/google/android/gms/measurement/AppMeasurementService;-><init>()V");
        return instance;
    }

    private final zzit<AppMeasurementService> getDelegate() {
        // Builds the delegate on first use, so callbacks that run on the fallback path never
        // create it.
        if (delegate == null) {
            delegate = new zzit<>(this);
        }
        return delegate;
    }

    @Override
    public final void onCreate() {
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementService;->onCreate()V");
        // On the disabled path, the superclass onCreate still runs, and stopSelf is then called so
        // the service does not stay alive without a delegate.
        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            super.onCreate();
            stopSelf();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementService;->onCreate()V");
        // The delegate is created here, inside the timed section, on the enabled path.
        safedk_AppMeasurementService_onCreate_02e9a93db9ecbb4bef6b6a4644666976();
        instance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementService;->onCreate()V");
    }

    @Override
    public final void onDestroy() {
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementService;->onDestroy()V");
        // On the disabled path, only the superclass teardown runs and the delegate is not touched.
        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            super.onDestroy();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementService;->onDestroy()V");
        safedk_AppMeasurementService_onDestroy_3598304bd6cb67939412d1a8ff033a0a();
        instance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementService;->onDestroy()V");
    }

    @Override
    public final void onRebind(Intent intent) {
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementService;->onRebind(Landroid/content/Intent;)V");
        // On the disabled path, a rebind is ignored completely.
        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementService;->onRebind(Landroid/content/Intent;)V");
        safedk_AppMeasurementService_onRebind_4c5b6d8e45ca1f5a3514cb7f857106e4(intent);
        instance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementService;->onRebind(Landroid/content/Intent;)V");
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementService;->onUnbind(Landroid/content/Intent;)Z");
        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            // Returning false here tells the platform not to call onRebind for later binds.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementService;->onUnbind(Landroid/content/Intent;)Z");
        boolean result = safedk_AppMeasurementService_onUnbind_0abded537ce69fc8665428d3c4c2709d(intent);
        instance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementService;->onUnbind(Landroid/content/Intent;)Z");
        return result;
    }

    @Override
    public final int onStartCommand(Intent intent, int i, int i2) {
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementService;->onStartCommand(Landroid/content/Intent;II)I");
        // On the disabled path, the superclass result is discarded, the service stops itself, and
        // it returns 0, which is Service.START_STICKY_COMPATIBILITY.
        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            super.onStartCommand(intent, i, i2);
            stopSelf();
            return 0;
        }
        // Location monitoring runs only on the enabled path and before timing starts, so its cost
        // is not counted in the measurement.
        LocationBridge.monitorLocationAccess("com.google.firebase.analytics", intent, "onStartCommand");
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementService;->onStartCommand(Landroid/content/Intent;II)I");
        int result = safedk_AppMeasurementService_onStartCommand_02b3775de99e9c0b5409ea401d6a38f0(intent, i, i2);
        instance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementService;->onStartCommand(Landroid/content/Intent;II)I");
        return result;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementService;->onBind(Landroid/content/Intent;)Landroid/os/IBinder;");
        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            stopSelf();
            // Instead of the delegate's binder, this returns an object built by
            // DexBridge.generateEmptyObject for the IBinder type descriptor.
            return (IBinder) DexBridge.generateEmptyObject("Landroid/os/IBinder;");
        }
        LocationBridge.monitorLocationAccess("com.google.firebase.analytics", intent, "onBind");
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementService;->onBind(Landroid/content/Intent;)Landroid/os/IBinder;");
        IBinder binder = safedk_AppMeasurementService_onBind_6616e8ae38db6ebd7a6e4394a312aa0f(intent);
        instance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementService;->onBind(Landroid/content/Intent;)Landroid/os/IBinder;");
        return binder;
    }

    @Override
    public final boolean a(int i) {
        // Returns stopSelfResult's answer, which is true only when the given start id was the most
        // recent one and the service is stopping.
        return stopSelfResult(i);
    }

    @Override
    public final void a(Intent intent) {
        AppMeasurementReceiver.completeWakefulIntent(intent);
    }

    @Override
    public final void a(JobParameters jobParameters, boolean z) {
        // This service supports no job variant, so every call to this overload throws.
        throw new UnsupportedOperationException();
    }

    public IBinder safedk_AppMeasurementService_onBind_6616e8ae38db6ebd7a6e4394a312aa0f(Intent intent) {
        return getDelegate().a(intent);
    }

    public void safedk_AppMeasurementService_onCreate_02e9a93db9ecbb4bef6b6a4644666976() {
        // The superclass onCreate runs before the delegate call; onDestroy below uses the reverse
        // order, calling the delegate first and the superclass last.
        super.onCreate();
        getDelegate().a();
    }

    public void safedk_AppMeasurementService_onDestroy_3598304bd6cb67939412d1a8ff033a0a() {
        getDelegate().b();
        super.onDestroy();
    }

    public void safedk_AppMeasurementService_onRebind_4c5b6d8e45ca1f5a3514cb7f857106e4(Intent intent) {
        getDelegate().c(intent);
    }

    public int safedk_AppMeasurementService_onStartCommand_02b3775de99e9c0b5409ea401d6a38f0(Intent intent, int i, int i2) {
        return getDelegate().a(intent, i, i2);
    }

    public boolean safedk_AppMeasurementService_onUnbind_0abded537ce69fc8665428d3c4c2709d(Intent intent) {
        return getDelegate().b(intent);
    }
}
