/*
 * A Mapbox map view subclass whose class loading and construction are logged and timed through
 * SafeDK, and whose measuring depends on whether the "com.mapbox.mapboxsdk" SDK is enabled.
 * Construction follows a fixed order: logConstruction fetches the stats collector,
 * startConstructionMeasure starts timing as super's argument, RCTMGLMapView's constructor runs,
 * then the private constructor stops the timer. The static block times an empty initStatics only
 * when the SDK is enabled. onMeasure reports 0x0 when the SDK is disabled and otherwise leaves
 * sizing to RCTMGLMapView.
 */
package com.mapbox.rctmgl.components.mapview;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class RCTMGLAndroidTextureMapView extends RCTMGLMapView {
    public static final String LOG_TAG = "RCTMGLAndroidTextureMapView";

    static {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/mapview/RCTMGLAndroidTextureMapView;-><clinit>()V");
        // The static block runs once, when the class loads; the log line is written either way,
        // but initStatics is called and timed only when the SDK is enabled.
        if (DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.mapbox.mapboxsdk", "Lcom/mapbox/rctmgl/components/mapview/RCTMGLAndroidTextureMapView;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/mapbox/rctmgl/components/mapview/RCTMGLAndroidTextureMapView;-><clinit>()V");
        }
    }

    public RCTMGLAndroidTextureMapView(Context context, RCTMGLAndroidTextureMapViewManager manager, MapboxMapOptions options) {
        // logConstruction runs before the delegated constructor, and its StartTimeStats is passed
        // in so the private constructor can stop the timer.
        this(context, manager, options, logConstruction());
    }

    private RCTMGLAndroidTextureMapView(Context context, RCTMGLAndroidTextureMapViewManager manager, MapboxMapOptions options, StartTimeStats stats) {
        // The manager and options reach RCTMGLMapView unchanged; only the context passes through
        // startConstructionMeasure, which returns it as given after starting the timer.
        super(startConstructionMeasure(context), manager, options);
        stats.stopMeasure("Lcom/mapbox/rctmgl/components/mapview/RCTMGLAndroidTextureMapView;-><init>(Landroid/content/Context;Lcom/mapbox/rctmgl/components/mapview/RCTMGLAndroidTextureMapViewManager;Lcom/mapbox/mapboxsdk/maps/MapboxMapOptions;)V");
    }

    // Logs the constructor call and returns the stats collector that times it.
    private static StartTimeStats logConstruction() {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/mapview/RCTMGLAndroidTextureMapView;-><init>(Landroid/content/Context;Lcom/mapbox/rctmgl/components/mapview/RCTMGLAndroidTextureMapViewManager;Lcom/mapbox/mapboxsdk/maps/MapboxMapOptions;)V");
        return StartTimeStats.getInstance();
    }

    // Runs before the superclass constructor: logs again and starts timing if the SDK is enabled.
    private static Context startConstructionMeasure(Context context) {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/mapview/RCTMGLAndroidTextureMapView;-><init>(Landroid/content/Context;Lcom/mapbox/rctmgl/components/mapview/RCTMGLAndroidTextureMapViewManager;Lcom/mapbox/mapboxsdk/maps/MapboxMapOptions;)V");
        DexBridge.startMeasureIfSDKEnabled("com.mapbox.mapboxsdk|Lcom/mapbox/rctmgl/components/mapview/RCTMGLAndroidTextureMapView;-><init>(Landroid/content/Context;Lcom/mapbox/rctmgl/components/mapview/RCTMGLAndroidTextureMapViewManager;Lcom/mapbox/mapboxsdk/maps/MapboxMapOptions;)V");
        return context;
    }

    // Static initialisation timed by the static block; there is nothing to set up.
    static void initStatics() {}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      
      // When the SDK is disabled, the view reports 0x0 without calling RCTMGLMapView's onMeasure
      // at all.
      if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
          setMeasuredDimension(0,0);
          return;
      }
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
