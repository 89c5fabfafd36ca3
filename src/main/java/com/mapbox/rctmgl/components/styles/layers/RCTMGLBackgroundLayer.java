/*
 * A background style layer for the map whose public entry points log and time themselves through
 * SafeDK, and which returns early, null or a generated placeholder when the "com.mapbox.mapboxsdk"
 * SDK is disabled. Layer creation runs makeLayer, then makeLayerAsBackground, then
 * makeBackgroundLayer, then createBackgroundLayer, which builds a BackgroundLayer from mID.
 * Styling runs addStyles, then applyStyles, which casts mLayer to BackgroundLayer. It then passes
 * the layer to the style factory together with an RCTMGLStyle built from mReactStyle and mMap.
 * applyStyles therefore relies on mLayer holding a BackgroundLayer, such as the one makeLayer
 * produces. Measuring reports 0x0 when the SDK is disabled.
 */
package com.mapbox.rctmgl.components.styles.layers;

import android.content.Context;

import com.mapbox.mapboxsdk.style.layers.BackgroundLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.rctmgl.components.styles.RCTMGLStyle;
import com.mapbox.rctmgl.components.styles.RCTMGLStyleFactory;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class RCTMGLBackgroundLayer extends RCTLayer {
    public RCTMGLBackgroundLayer(Context context) {
        this(context, logConstruction());
    }

    private RCTMGLBackgroundLayer(Context context, StartTimeStats stats) {
        super(startConstructionMeasure(context));
        stats.stopMeasure("Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLBackgroundLayer;-><init>(Landroid/content/Context;)V");
    }

    // Logs the constructor call and returns the stats collector that times it.
    private static StartTimeStats logConstruction() {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLBackgroundLayer;-><init>(Landroid/content/Context;)V");
        return StartTimeStats.getInstance();
    }

    // Runs before the superclass constructor: logs again and starts timing if the SDK is enabled.
    private static Context startConstructionMeasure(Context context) {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLBackgroundLayer;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.mapbox.mapboxsdk|Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLBackgroundLayer;-><init>(Landroid/content/Context;)V");
        return context;
    }

    @Override
    public void addStyles() {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLBackgroundLayer;->addStyles()V");
        // With the SDK disabled, addStyles applies no style at all.
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mapbox.mapboxsdk", "Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLBackgroundLayer;->addStyles()V");
        applyStyles();
        instance.stopMeasure("Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLBackgroundLayer;->addStyles()V");
    }

    public BackgroundLayer makeBackgroundLayer() {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLBackgroundLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/BackgroundLayer;");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
            // With the SDK disabled, makeBackgroundLayer returns whatever
            // DexBridge.generateEmptyObject produces for the BackgroundLayer type instead of
            // calling createBackgroundLayer.
            return (BackgroundLayer) com.safedk.android.internal.DexBridge.generateEmptyObject("Lcom/mapbox/mapboxsdk/style/layers/BackgroundLayer;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mapbox.mapboxsdk", "Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLBackgroundLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/BackgroundLayer;");
        // Only this line's work falls between the start and stop of this method's timer.
        BackgroundLayer layer = createBackgroundLayer();
        instance.stopMeasure("Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLBackgroundLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/BackgroundLayer;");
        return layer;
    }

    @Override
    public Layer makeLayer() {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLBackgroundLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/Layer;");
        if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
            // With the SDK disabled, makeLayer returns null rather than the generated object that
            // makeBackgroundLayer would return.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mapbox.mapboxsdk", "Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLBackgroundLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/Layer;");
        // makeLayerAsBackground calls makeBackgroundLayer, which checks the SDK again and starts
        // its own timer. Creating one layer therefore runs two nested timings, one inside the
        // other.
        Layer temp = makeLayerAsBackground();
        instance.stopMeasure("Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLBackgroundLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/Layer;");
        return temp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      
      // When the SDK is disabled, the layer view reports 0x0 and skips the parent's onMeasure.
      if (!com.safedk.android.internal.DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
          setMeasuredDimension(0,0);
          return;
      }
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void applyStyles() {
        // The cast requires mLayer to be a BackgroundLayer or null; any other Layer type throws
        // ClassCastException here.
        RCTMGLStyleFactory.setBackgroundLayerStyle((BackgroundLayer) mLayer, new RCTMGLStyle(getContext(), mReactStyle, mMap));
    }

    public Layer makeLayerAsBackground() {
        return makeBackgroundLayer();
    }

    public BackgroundLayer createBackgroundLayer() {
        // mID becomes the new layer's id in the map style.
        return new BackgroundLayer(mID);
    }
}
