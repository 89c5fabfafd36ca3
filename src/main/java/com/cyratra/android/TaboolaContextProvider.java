/*
 * A content provider that the platform creates at application start, used only to capture the
 * application Context and start global initialization; it serves no data. Every public entry point
 * has the same shape: log the call, check DexBridge.isSDKEnabled for "com.cyratra.android", then
 * either time the matching safedk_ method between StartTimeStats.startMeasure and stopMeasure or
 * return an empty or zero result. attachInfo checks the manifest authority before handing off to
 * the platform, which then leads to onCreate. There the context goes to the TaboolaContextManager
 * and then to Taboola.internalGlobalInit.
 */
package com.cyratra.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.cyratra.android.global_components.TaboolaContextManager;

/**
 * Uses a ContentProvider to obtain a valid context instance when the provider is created.
 */

public final class TaboolaContextProvider extends ContentProvider {

    private static final String TAG = TaboolaContextProvider.class.getSimpleName();
    /**
     * Fetched per instance during field initialization, so it is ready by the time onCreate passes
     * it the context.
     */
    TaboolaContextManager contextManager = TaboolaContextManager.a();

    static {
        Logger.d("Taboola|SafeDK: Execution> Lcom/cyratra/android/TaboolaContextProvider;-><clinit>()V");
        // When the SDK is disabled, the static initializer does nothing beyond the log line above.
        if (DexBridge.isSDKEnabled("com.cyratra.android")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.cyratra.android", "Lcom/cyratra/android/TaboolaContextProvider;-><clinit>()V");
            safedk_TaboolaContextProvider_clinit_3e65bf705119d1dede366e586f933dd8();
            instance.stopMeasure("Lcom/cyratra/android/TaboolaContextProvider;-><clinit>()V");
        }
    }

    public TaboolaContextProvider() {
        // The argument is evaluated before the delegated constructor and its implicit super()
        // call, which is the only way to run code ahead of ContentProvider's constructor; the
        // returned StartTimeStats carries the measurement to the private constructor that ends it.
        this(beginConstruction());
    }

    private TaboolaContextProvider(StartTimeStats stats) {
        super();
        // Runs after the superclass constructor has finished and uses the same descriptor that
        // beginConstruction passed to startMeasureIfSDKEnabled.
        stats.stopMeasure("Lcom/cyratra/android/TaboolaContextProvider;-><init>()V");
    }

    // Logs and starts the SafeDK measurement before the superclass constructor runs.
    private static StartTimeStats beginConstruction() {
        Logger.d("Taboola|SafeDK: Execution> Lcom/cyratra/android/TaboolaContextProvider;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("Taboola|SafeDK: Execution> Lcom/cyratra/android/TaboolaContextProvider;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.cyratra.android|Lcom/cyratra/android/TaboolaContextProvider;-><init>()V");
        return instance;
    }

    static void safedk_TaboolaContextProvider_clinit_3e65bf705119d1dede366e586f933dd8() {}

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        Logger.d("Taboola|SafeDK: Execution> Lcom/cyratra/android/TaboolaContextProvider;->attachInfo(Landroid/content/Context;Landroid/content/pm/ProviderInfo;)V");
        // Returning here skips super.attachInfo, the platform method that records the context and
        // calls onCreate, so neither happens while the SDK is disabled.
        if (!DexBridge.isSDKEnabled("com.cyratra.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // startMeasure takes the package and the method descriptor, stopMeasure only the
        // descriptor; the two descriptor strings are identical here and in every method below, and
        // must be kept in step when one is edited.
        instance.startMeasure("com.cyratra.android",
                "Lcom/cyratra/android/TaboolaContextProvider;->attachInfo(Landroid/content/Context;Landroid/content/pm/ProviderInfo;)V");
        safedk_TaboolaContextProvider_attachInfo_ed685e91d69f269e679b631822fa46d1(context, info);
        instance.stopMeasure("Lcom/cyratra/android/TaboolaContextProvider;->attachInfo(Landroid/content/Context;Landroid/content/pm/ProviderInfo;)V");
    }

    public void safedk_TaboolaContextProvider_attachInfo_ed685e91d69f269e679b631822fa46d1(Context context, ProviderInfo info) {
        // Checked before info.authority is read, so a null ProviderInfo fails with a descriptive
        // message instead of a NullPointerException.
        if (info == null) {
            throw new IllegalStateException("TaboolaContextProvider | attachInfo() | Android PackageManager supplied a null ProviderInfo instance. Component cannot work with null providerInfo.");
        }

        // Evaluates to "com.cyratra.android.TaboolaContextProvider"; any other authority, such as
        // one prefixed with the host application's id, passes the check, while this exact value
        // throws. Renaming the class changes the string.
        final String taboolaSpecificProviderAuthority = "com.cyratra.android." + TaboolaContextProvider.class.getSimpleName();
        // The SDK's own placeholder authority means the manifest was not set up for this application
        if (taboolaSpecificProviderAuthority.equals(info.authority)) {
            throw new IllegalStateException("TaboolaContextProvider | attachInfo() | Incorrect provider authority in manifest. Most likely " +
                    "due to a missing applicationId variable in application's build.gradle.");
        }
        // Reached only after both checks pass, so a misconfigured manifest throws before the
        // context is attached and before onCreate is called.
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        Logger.d("Taboola|SafeDK: Execution> Lcom/cyratra/android/TaboolaContextProvider;->onCreate()Z");
        // Called before the enabled check, so it runs even when the SDK is disabled.
        DexBridge.providerOnCreateBefore(this);
        if (!DexBridge.isSDKEnabled("com.cyratra.android")) {
            // Returning false reports to the platform that the provider did not load.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.cyratra.android", "Lcom/cyratra/android/TaboolaContextProvider;->onCreate()Z");
        boolean created = safedk_TaboolaContextProvider_onCreate_9f8699b8eaeddcc234e82251be7fd67e();
        instance.stopMeasure("Lcom/cyratra/android/TaboolaContextProvider;->onCreate()Z");
        return created;
    }

    public boolean safedk_TaboolaContextProvider_onCreate_9f8699b8eaeddcc234e82251be7fd67e() {
        // getContext has a value because attachInfo handed the context to super.attachInfo;
        // providers are created before Application.onCreate, so the SDK gets a context at app
        // start without any call from the host app. The manager receives it before
        // Taboola.internalGlobalInit runs.
        Context context = getContext();
        contextManager.a(context);
        Taboola.internalGlobalInit(context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.d("Taboola|SafeDK: Execution> Lcom/cyratra/android/TaboolaContextProvider;->query(Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;");
        if (!DexBridge.isSDKEnabled("com.cyratra.android")) {
            // When disabled, the result comes from DexBridge.generateEmptyObject, whose type
            // descriptor must name the same type as the cast, here Cursor.
            return (Cursor) DexBridge.generateEmptyObject("Landroid/database/Cursor;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.cyratra.android",
                "Lcom/cyratra/android/TaboolaContextProvider;->query(Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;");
        Cursor cursor = safedk_TaboolaContextProvider_query_f88e9869b4946054288ef7f1836bd912(uri, projection, selection, selectionArgs, sortOrder);
        instance.stopMeasure("Lcom/cyratra/android/TaboolaContextProvider;->query(Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;");
        return cursor;
    }

    public Cursor safedk_TaboolaContextProvider_query_f88e9869b4946054288ef7f1836bd912(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The enabled path serves no data: query, getType and insert yield null, and delete and
        // update yield 0.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        Logger.d("Taboola|SafeDK: Execution> Lcom/cyratra/android/TaboolaContextProvider;->getType(Landroid/net/Uri;)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.cyratra.android")) {
            // Same disabled-path pattern as query, with the descriptor matching the String cast.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.cyratra.android",
                "Lcom/cyratra/android/TaboolaContextProvider;->getType(Landroid/net/Uri;)Ljava/lang/String;");
        String type = safedk_TaboolaContextProvider_getType_cbdcbdb2274800031d40e245e22a95c0(uri);
        instance.stopMeasure("Lcom/cyratra/android/TaboolaContextProvider;->getType(Landroid/net/Uri;)Ljava/lang/String;");
        return type;
    }

    public String safedk_TaboolaContextProvider_getType_cbdcbdb2274800031d40e245e22a95c0(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.d("Taboola|SafeDK: Execution> Lcom/cyratra/android/TaboolaContextProvider;->insert(Landroid/net/Uri;Landroid/content/ContentValues;)Landroid/net/Uri;");
        if (!DexBridge.isSDKEnabled("com.cyratra.android")) {
            // Same disabled-path pattern, with the descriptor matching the Uri cast.
            return (Uri) DexBridge.generateEmptyObject("Landroid/net/Uri;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.cyratra.android",
                "Lcom/cyratra/android/TaboolaContextProvider;->insert(Landroid/net/Uri;Landroid/content/ContentValues;)Landroid/net/Uri;");
        Uri inserted = safedk_TaboolaContextProvider_insert_c0be8419a65de8d30756ac5ce2a9e369(uri, values);
        instance.stopMeasure("Lcom/cyratra/android/TaboolaContextProvider;->insert(Landroid/net/Uri;Landroid/content/ContentValues;)Landroid/net/Uri;");
        return inserted;
    }

    public Uri safedk_TaboolaContextProvider_insert_c0be8419a65de8d30756ac5ce2a9e369(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.d("Taboola|SafeDK: Execution> Lcom/cyratra/android/TaboolaContextProvider;->delete(Landroid/net/Uri;Ljava/lang/String;[Ljava/lang/String;)I");
        if (!DexBridge.isSDKEnabled("com.cyratra.android")) {
            // Matches the enabled result, so callers see 0 rows affected either way.
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.cyratra.android",
                "Lcom/cyratra/android/TaboolaContextProvider;->delete(Landroid/net/Uri;Ljava/lang/String;[Ljava/lang/String;)I");
        int deleted = safedk_TaboolaContextProvider_delete_c89e63cc1e33c5cc99f8547d136e71e4(uri, selection, selectionArgs);
        instance.stopMeasure("Lcom/cyratra/android/TaboolaContextProvider;->delete(Landroid/net/Uri;Ljava/lang/String;[Ljava/lang/String;)I");
        return deleted;
    }

    public int safedk_TaboolaContextProvider_delete_c89e63cc1e33c5cc99f8547d136e71e4(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.d("Taboola|SafeDK: Execution> Lcom/cyratra/android/TaboolaContextProvider;->update(Landroid/net/Uri;Landroid/content/ContentValues;Ljava/lang/String;[Ljava/lang/String;)I");
        if (!DexBridge.isSDKEnabled("com.cyratra.android")) {
            // As in delete, 0 rows is returned whether or not the SDK is enabled.
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.cyratra.android",
                "Lcom/cyratra/android/TaboolaContextProvider;->update(Landroid/net/Uri;Landroid/content/ContentValues;Ljava/lang/String;[Ljava/lang/String;)I");
        int updated = safedk_TaboolaContextProvider_update_46fe7fca337ef1ffe4699b9259227ad1(uri, values, selection, selectionArgs);
        instance.stopMeasure("Lcom/cyratra/android/TaboolaContextProvider;->update(Landroid/net/Uri;Landroid/content/ContentValues;Ljava/lang/String;[Ljava/lang/String;)I");
        return updated;
    }

    public int safedk_TaboolaContextProvider_update_46fe7fca337ef1ffe4699b9259227ad1(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
