/*
 * Runs a JobService whose lifecycle work is handed to a lazily created zzit helper, with each
 * callback gated by whether DexBridge reports the "com.google.firebase.analytics" SDK as enabled.
 * When the SDK is enabled, each override logs, starts a StartTimeStats measurement, calls its
 * safedk_ body method and stops the measurement. When it is disabled, the override returns a
 * default, and onCreate also stops the service. The class implements zzix through three methods
 * named a, which finish a job, ignore an intent or refuse an integer call. The helper field is
 * shared by every body method, so whichever callback runs first creates it.
 */
package com.google.android.gms.measurement;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.google.android.gms.measurement.internal.zzit;
import com.google.android.gms.measurement.internal.zzix;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@TargetApi(24)
public final class AppMeasurementJobService extends JobService implements zzix {
  /**
   * Null until getHelper first runs. After that, every body method shares this one instance.
   */
  private zzit<AppMeasurementJobService> helper;

  @TargetApi(24)
  @Override
  public final void a(JobParameters jobParameters, boolean z) {
    // Passes false to jobFinished, so the scheduler marks the job done and does not reschedule it.
    jobFinished(jobParameters, false);
  }

  @Override
  public final void a(Intent intent) {}

  @Override
  public final boolean a(int i) {
    // Always throws, whatever the argument.
    throw new UnsupportedOperationException();
  }

  /**
   * Returns the helper, creating it on first use.
   */
  private final zzit<AppMeasurementJobService> getHelper() {
    // Created with this service as its argument. Later calls return the same object, so the
    // helper's a() from onCreate and b() from onDestroy act on one instance.
    if (helper == null) {
      helper = new zzit<>(this);
    }
    return helper;
  }

  @Override
  public final void onCreate() {
    Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementJobService;->onCreate()V");
    // Check whether SDK is enabled
    if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
        // On the disabled path the base onCreate still runs, and stopSelf then ends the service
        // without ever creating the helper.
        super.onCreate();
        stopSelf();
    }else {
        StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
        startTimeStatsInstance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementJobService;->onCreate()V");
        safedk_AppMeasurementJobService_onCreate_a0cb298f05d9f5e6dc8d45d241fdb451();
        startTimeStatsInstance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementJobService;->onCreate()V");
    }
  }

  public void safedk_AppMeasurementJobService_onCreate_a0cb298f05d9f5e6dc8d45d241fdb451() {
    // The base lifecycle call comes first, and the helper is created and started only afterwards.
    super.onCreate();
    getHelper().a();
  }

  @Override
  public final void onDestroy() {
      Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementJobService;->onDestroy()V");
      if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
          super.onDestroy();
          return;
      }
      StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
      startTimeStatsInstance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementJobService;->onDestroy()V");
      safedk_AppMeasurementJobService_onDestroy_f99155b1338d4608564c1f9563613e17();
      startTimeStatsInstance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementJobService;->onDestroy()V");
  }

  public void safedk_AppMeasurementJobService_onDestroy_f99155b1338d4608564c1f9563613e17() {
    // The order here is the reverse of onCreate: the helper is shut down before the base class
    // tears the service down.
    getHelper().b();
    super.onDestroy();
  }

  @Override
  public final void onRebind(Intent intent) {
      Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementJobService;->onRebind(Landroid/content/Intent;)V");
      // A disabled SDK makes a rebind do nothing at all.
      if (DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
          StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
          startTimeStatsInstance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementJobService;->onRebind(Landroid/content/Intent;)V");
          safedk_AppMeasurementJobService_onRebind_5cdbc1b839e2e5dda2156d6984e5b8ab(intent);
          startTimeStatsInstance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementJobService;->onRebind(Landroid/content/Intent;)V");
      }
  }

  public void safedk_AppMeasurementJobService_onRebind_5cdbc1b839e2e5dda2156d6984e5b8ab(Intent intent) {
    getHelper().c(intent);
  }

  @Override
  public final boolean onStartJob(JobParameters jobParameters) {
      Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementJobService;->onStartJob(Landroid/app/job/JobParameters;)Z");
      if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
          // Returning false tells the scheduler there is no work still running for this job.
          return false;
      }
      StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
      startTimeStatsInstance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementJobService;->onStartJob(Landroid/app/job/JobParameters;)Z");
      boolean zSafedk_AppMeasurementJobService_onStartJob_237a0a95bc65131d55eca492f946efde = safedk_AppMeasurementJobService_onStartJob_237a0a95bc65131d55eca492f946efde(jobParameters);
      startTimeStatsInstance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementJobService;->onStartJob(Landroid/app/job/JobParameters;)Z");
      return zSafedk_AppMeasurementJobService_onStartJob_237a0a95bc65131d55eca492f946efde;
  }

  public boolean safedk_AppMeasurementJobService_onStartJob_237a0a95bc65131d55eca492f946efde(JobParameters jobParameters) {
    // The helper's answer is passed straight to the scheduler. True means work continues after
    // this method returns and must end with jobFinished, which the two-argument a() method calls.
    return getHelper().a(jobParameters);
  }

  @Override
  public final boolean onStopJob(JobParameters jobParameters) {
    Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementJobService;->onStopJob(Landroid/app/job/JobParameters;)Z");
    if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
        return false;
    }
    StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
    startTimeStatsInstance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementJobService;->onStopJob(Landroid/app/job/JobParameters;)Z");
    boolean zSafedk_AppMeasurementJobService_onStopJob_99bfb295483b91c4241cb0ffb66430f1 = safedk_AppMeasurementJobService_onStopJob_99bfb295483b91c4241cb0ffb66430f1(jobParameters);
    startTimeStatsInstance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementJobService;->onStopJob(Landroid/app/job/JobParameters;)Z");
    return zSafedk_AppMeasurementJobService_onStopJob_99bfb295483b91c4241cb0ffb66430f1;
  }

  public boolean safedk_AppMeasurementJobService_onStopJob_99bfb295483b91c4241cb0ffb66430f1(JobParameters jobParameters) {
    // Returning false means the scheduler does not reschedule a job that it stops early.
    return false;
  }

  @Override
  public final boolean onUnbind(Intent intent) {
      Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementJobService;->onUnbind(Landroid/content/Intent;)Z");
      if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
          // A disabled SDK reports false from onUnbind without consulting the helper.
          return false;
      }
      StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
      startTimeStatsInstance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementJobService;->onUnbind(Landroid/content/Intent;)Z");
      boolean zSafedk_AppMeasurementJobService_onUnbind_d7390d708985bfdfe89eeb9e7f89047d = safedk_AppMeasurementJobService_onUnbind_d7390d708985bfdfe89eeb9e7f89047d(intent);
      startTimeStatsInstance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementJobService;->onUnbind(Landroid/content/Intent;)Z");
      return zSafedk_AppMeasurementJobService_onUnbind_d7390d708985bfdfe89eeb9e7f89047d;
  }

  public boolean safedk_AppMeasurementJobService_onUnbind_d7390d708985bfdfe89eeb9e7f89047d(Intent intent) {
    // The helper decides the onUnbind result for this intent.
    return getHelper().b(intent);
  }

    /**
     * Starts the construction measurement if the SDK is enabled. It runs after logConstruction
     * because the public constructor passes that call's result in.
     */
    private AppMeasurementJobService(StartTimeStats startTimeStats) {
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementJobService;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.google.firebase.analytics|Lcom/google/android/gms/measurement/AppMeasurementJobService;-><init>()V");
    }
    /**
     * The argument to this(...) is evaluated first, so the order is log, then start the
     * measurement, then stop it here.
     */
    public AppMeasurementJobService() {
        this(logConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementJobService;-><init>()V");
    }

    // Logs the construction before delegating to the measuring constructor.
    private static StartTimeStats logConstruction() {
        // Logs and returns the shared StartTimeStats instance. It runs before any constructor body
        // because it supplies the delegated constructor's argument.
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementJobService;-><init>()V");
        return StartTimeStats.getInstance();
    }
}
