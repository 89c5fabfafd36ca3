/*
 * Wraps each ContentProvider callback so it runs only when DexBridge reports the
 * "com.google.firebase.analytics" SDK as enabled, and times the call through StartTimeStats. Each
 * public override logs the call and checks the flag. When the SDK is disabled, the override
 * returns a default value without timing anything. When it is enabled, the override starts a
 * measurement, calls the matching safedk_ body method, stops the measurement and returns the
 * body's result. Most bodies return empty results, but onCreate passes the context to zzfj.a and
 * attachInfo rejects one fixed authority. Construction is timed the same way across two chained
 * constructors.
 */
package com.google.android.gms.measurement;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.google.android.gms.measurement.internal.zzfj;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@Deprecated
public class AppMeasurementContentProvider extends ContentProvider {

  /**
   * Reports zero rows deleted for any URI and selection, and stores nothing; delete() reaches it
   * only when the SDK is enabled.
   */
  public int safedk_AppMeasurementContentProvider_delete_62dd207a2cf48199dc1e1e513c8e2646(Uri uri, String str, String[] strArr) {
    return 0;
  }

  /**
   * Returns null for every URI, so this provider declares no MIME type.
   */
  public String safedk_AppMeasurementContentProvider_getType_bbafde85d578c82f0da2a9bac9fd0c9a(Uri uri) {
    return null;
  }

  /**
   * Stores nothing and returns null instead of a URI for a new row.
   */
  public Uri safedk_AppMeasurementContentProvider_insert_df1df9c69c9da1cd8ffbb12e871a7cf5(Uri uri, ContentValues contentValues) {
    return null;
  }

  /**
   * Hands the provider's context, with null as the second argument, to zzfj.a and then returns
   * false. The platform's ContentProvider.attachInfo is what calls onCreate, so this runs inside
   * the enabled branch of attachInfo, after the base class has set the context.
   */
  public boolean safedk_AppMeasurementContentProvider_onCreate_6d08202c99ae0a11b3ef4e3ed8fa6f8e() {
    zzfj.a(getContext(), null);
    return false;
  }

  /**
   * Returns null instead of a cursor for every query, whatever the projection, selection or sort
   * order.
   */
  public Cursor safedk_AppMeasurementContentProvider_query_5373fe8a10048d4c1ba68cc146209bba(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
    return null;
  }

  /**
   * Reports zero rows updated and changes nothing.
   */
  public int safedk_AppMeasurementContentProvider_update_b0cd234a8115fd3da32961c0c02090fb(Uri uri, ContentValues contentValues, String str, String[] strArr) {
    return 0;
  }

    /**
     * Java evaluates the argument to this(...) before it runs the delegated constructor. The order
     * is therefore logConstruction first, then the private constructor, which starts the
     * measurement if the SDK is enabled, and then this line, which stops it.
     */
    public AppMeasurementContentProvider() {
        this(logConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementContentProvider;-><init>()V");
    }

    // Logs the construction before delegating to the measuring constructor.
    private static StartTimeStats logConstruction() {
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementContentProvider;-><init>()V");
        return StartTimeStats.getInstance();
    }

    /**
     * Logs a second time and asks DexBridge to start the construction measurement, which it does
     * only if the SDK is enabled. The SDK name and the method signature are joined with "|" into a
     * single string.
     */
    private AppMeasurementContentProvider(StartTimeStats startTimeStats) {
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementContentProvider;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.google.firebase.analytics|Lcom/google/android/gms/measurement/AppMeasurementContentProvider;-><init>()V");
    }

    /**
     * When the SDK is disabled, nothing runs at all. The base attachInfo is not called, so the
     * authority check and the onCreate call it triggers are both skipped.
     */
    @Override
    public void attachInfo(Context context, ProviderInfo providerInfo) {
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->attachInfo(Landroid/content/Context;Landroid/content/pm/ProviderInfo;)V");
        if (DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
            startTimeStatsInstance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->attachInfo(Landroid/content/Context;Landroid/content/pm/ProviderInfo;)V");
            safedk_AppMeasurementContentProvider_attachInfo_3f3730834e26e19461fa43440afdc24f(context, providerInfo);
            startTimeStatsInstance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->attachInfo(Landroid/content/Context;Landroid/content/pm/ProviderInfo;)V");
        }
    }

    public void safedk_AppMeasurementContentProvider_attachInfo_3f3730834e26e19461fa43440afdc24f(Context context, ProviderInfo providerInfo) {
      // The base call comes first so that the context and provider info are in place before the
      // authority is inspected.
      super.attachInfo(context, providerInfo);
      // The literal comes first in equals, so a null authority simply fails the match and does not
      // throw here. A match throws IllegalStateException, which stops the provider from starting.
      if ("com.google.android.gms.measurement.google_measurement_service".equals(providerInfo.authority)) {
        throw new IllegalStateException(
            "Incorrect provider authority in manifest. Most likely due"
                + " to a missing applicationId variable in application's build.gradle.");
      }
    }

    @Override
    public int delete(Uri uri, String str, String[] strArr) {
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->delete(Landroid/net/Uri;Ljava/lang/String;[Ljava/lang/String;)I");
        // The same gate is used in every override. Disabled means return a default with no timing.
        // Enabled means wrap the body between startMeasure and stopMeasure, both keyed by the same
        // signature string.
        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            return 0;
        }
        StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
        startTimeStatsInstance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->delete(Landroid/net/Uri;Ljava/lang/String;[Ljava/lang/String;)I");
        int iDelete_Enhance = safedk_AppMeasurementContentProvider_delete_62dd207a2cf48199dc1e1e513c8e2646(uri, str, strArr);
        startTimeStatsInstance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->delete(Landroid/net/Uri;Ljava/lang/String;[Ljava/lang/String;)I");
        return iDelete_Enhance;
    }

    @Override
    public String getType(Uri uri) {
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->getType(Landroid/net/Uri;)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            // generateEmptyObject is given a type descriptor rather than a Class, and its result
            // is cast to String. The insert and query overrides below use the same form for Uri
            // and Cursor.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
        startTimeStatsInstance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->getType(Landroid/net/Uri;)Ljava/lang/String;");
        String strSafedk_AppMeasurementContentProvider_getType_bbafde85d578c82f0da2a9bac9fd0c9a = safedk_AppMeasurementContentProvider_getType_bbafde85d578c82f0da2a9bac9fd0c9a(uri);
        startTimeStatsInstance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->getType(Landroid/net/Uri;)Ljava/lang/String;");
        return strSafedk_AppMeasurementContentProvider_getType_bbafde85d578c82f0da2a9bac9fd0c9a;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->insert(Landroid/net/Uri;Landroid/content/ContentValues;)Landroid/net/Uri;");
        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            return (Uri) DexBridge.generateEmptyObject("Landroid/net/Uri;");
        }
        StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
        startTimeStatsInstance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->insert(Landroid/net/Uri;Landroid/content/ContentValues;)Landroid/net/Uri;");
        Uri uriSafedk_AppMeasurementContentProvider_insert_df1df9c69c9da1cd8ffbb12e871a7cf5 = safedk_AppMeasurementContentProvider_insert_df1df9c69c9da1cd8ffbb12e871a7cf5(uri, contentValues);
        startTimeStatsInstance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->insert(Landroid/net/Uri;Landroid/content/ContentValues;)Landroid/net/Uri;");
        return uriSafedk_AppMeasurementContentProvider_insert_df1df9c69c9da1cd8ffbb12e871a7cf5;
    }

    @Override
    public boolean onCreate() {
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->onCreate()Z");
        // Called before the SDK check, so DexBridge sees this provider on both the enabled and the
        // disabled path.
        DexBridge.providerOnCreateBefore(this);
        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            // A disabled SDK reports the provider as not loaded, which is the same false that the
            // enabled body returns.
            return false;
        }
        StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
        startTimeStatsInstance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->onCreate()Z");
        boolean zSafedk_AppMeasurementContentProvider_onCreate_6d08202c99ae0a11b3ef4e3ed8fa6f8e = safedk_AppMeasurementContentProvider_onCreate_6d08202c99ae0a11b3ef4e3ed8fa6f8e();
        startTimeStatsInstance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->onCreate()Z");
        return zSafedk_AppMeasurementContentProvider_onCreate_6d08202c99ae0a11b3ef4e3ed8fa6f8e;
    }

    @Override
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->query(Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;");
        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            // The empty object for a Cursor comes from the same descriptor-based call, so a
            // disabled SDK does not return null directly.
            return (Cursor) DexBridge.generateEmptyObject("Landroid/database/Cursor;");
        }
        StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
        startTimeStatsInstance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->query(Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;");
        Cursor cursorSafedk_AppMeasurementContentProvider_query_5373fe8a10048d4c1ba68cc146209bba = safedk_AppMeasurementContentProvider_query_5373fe8a10048d4c1ba68cc146209bba(uri, strArr, str, strArr2, str2);
        startTimeStatsInstance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->query(Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;");
        return cursorSafedk_AppMeasurementContentProvider_query_5373fe8a10048d4c1ba68cc146209bba;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        Logger.d("FirebaseAnalytics|SafeDK: Execution> Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->update(Landroid/net/Uri;Landroid/content/ContentValues;Ljava/lang/String;[Ljava/lang/String;)I");
        if (!DexBridge.isSDKEnabled("com.google.firebase.analytics")) {
            // Like delete, a disabled SDK reports zero rows updated.
            return 0;
        }
        StartTimeStats startTimeStatsInstance = StartTimeStats.getInstance();
        startTimeStatsInstance.startMeasure("com.google.firebase.analytics", "Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->update(Landroid/net/Uri;Landroid/content/ContentValues;Ljava/lang/String;[Ljava/lang/String;)I");
        int iUpdate_Enhance = safedk_AppMeasurementContentProvider_update_b0cd234a8115fd3da32961c0c02090fb(uri, contentValues, str, strArr);
        startTimeStatsInstance.stopMeasure("Lcom/google/android/gms/measurement/AppMeasurementContentProvider;->update(Landroid/net/Uri;Landroid/content/ContentValues;Ljava/lang/String;[Ljava/lang/String;)I");
        return iUpdate_Enhance;
    }
}
