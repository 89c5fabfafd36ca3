/*
 * A React view group for map callouts whose construction and measuring are logged and timed
 * through the SafeDK classes, with measuring depending on whether the "com.mapbox.mapboxsdk" SDK
 * is enabled. The public constructor hands off to a private one so that logConstruction runs first
 * and passes its StartTimeStats along. startConstructionMeasure runs as the argument to super, so
 * timing starts before the superclass constructor and stops after it. When enabled, onMeasure
 * keeps the current width and height; when disabled, it measures normally and then forces 0x0.
 */
package com.mapbox.rctmgl.components.annotation;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class RCTMGLCallout extends ReactViewGroup {
    public RCTMGLCallout(Context context) {
        // logConstruction is evaluated as an argument before the delegated constructor starts, so
        // its log line comes before any superclass code.
        this(context, logConstruction());
    }

    private RCTMGLCallout(Context context, StartTimeStats stats) {
        super(startConstructionMeasure(context));
        // Ends the timing begun in startConstructionMeasure, once the superclass constructor has
        // returned.
        stats.stopMeasure("Lcom/mapbox/rctmgl/components/annotation/RCTMGLCallout;-><init>(Landroid/content/Context;)V");
    }

    // Logs the constructor call and returns the stats collector that times it.
    private static StartTimeStats logConstruction() {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/annotation/RCTMGLCallout;-><init>(Landroid/content/Context;)V");
        return StartTimeStats.getInstance();
    }

    // Runs before the superclass constructor: logs again and starts timing if the SDK is enabled.
    private static Context startConstructionMeasure(Context context) {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/annotation/RCTMGLCallout;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.mapbox.mapboxsdk|Lcom/mapbox/rctmgl/components/annotation/RCTMGLCallout;-><init>(Landroid/content/Context;)V");
        return context;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/annotation/RCTMGLCallout;->onMeasure(II)V");
        // With the SDK disabled, super.onMeasure still runs, but its result is overwritten with
        // 0x0, so the callout takes no space.
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(0,0);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mapbox.mapboxsdk", "Lcom/mapbox/rctmgl/components/annotation/RCTMGLCallout;->onMeasure(II)V");
        // A callout already laid out at 200x80 reports 200x80 whatever the specs ask; before its
        // first layout getWidth and getHeight are 0, so it reports 0x0.
        measureAtCurrentSize(widthMeasureSpec, heightMeasureSpec);
        instance.stopMeasure("Lcom/mapbox/rctmgl/components/annotation/RCTMGLCallout;->onMeasure(II)V");
    }

    // Keeps the size the view already has.
    public void measureAtCurrentSize(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getWidth(), getHeight());
    }
}
