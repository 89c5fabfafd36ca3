/*
 * Wraps a Mapbox raster style layer component so each entry point logs, checks whether the
 * "com.mapbox.mapboxsdk" SDK is enabled through DexBridge, times the call with StartTimeStats and
 * then hands off to a safedk_ method that does the work. makeLayer reaches the RasterLayer
 * constructor through makeRasterLayer, and addStyles styles the mLayer field. When the SDK is
 * disabled, addStyles does nothing, makeLayer returns null, makeRasterLayer returns a
 * DexBridge-generated empty object and onMeasure reports zero size.
 */
package com.mapbox.rctmgl.components.styles.layers;

import android.content.Context;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.rctmgl.components.styles.RCTMGLStyle;
import com.mapbox.rctmgl.components.styles.RCTMGLStyleFactory;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class RCTMGLRasterLayer extends RCTLayer {
    public RCTMGLRasterLayer(Context context) {
        // Java requires the superclass constructor call first, so passing the context through
        // beforeConstruct lets logging and the start of timing run before RCTLayer is built.
        super(beforeConstruct(context));
        StartTimeStats instance = StartTimeStats.getInstance();
        // Ends the timing begun in beforeConstruct, which starts only if the SDK is enabled, but
        // this stop call is made either way.
        instance.stopMeasure("Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLRasterLayer;-><init>(Landroid/content/Context;)V");
    }

    // Logging and measurement that must run before the superclass constructor
    private static Context beforeConstruct(Context context) {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLRasterLayer;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance();
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLRasterLayer;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.mapbox.mapboxsdk|Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLRasterLayer;-><init>(Landroid/content/Context;)V");
        return context;
    }

    @Override
    public void addStyles() {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLRasterLayer;->addStyles()V");
        // When the SDK is disabled, styling is skipped entirely and mLayer keeps whatever style it
        // already had.
        if (!DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mapbox.mapboxsdk",
                "Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLRasterLayer;->addStyles()V");
        safedk_RCTMGLRasterLayer_addStyles_14dc98a6d3ecf96b29399a54e509841f();
        instance.stopMeasure("Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLRasterLayer;->addStyles()V");
    }

    @Override
    public Layer makeLayer() {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLRasterLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/Layer;");
        if (!DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
            // The disabled path yields null instead of a layer.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mapbox.mapboxsdk",
                "Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLRasterLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/Layer;");
        // This delegate calls makeRasterLayer, so the enabled check and timing run a second time,
        // nested under their own key.
        Layer layer = safedk_RCTMGLRasterLayer_makeLayer_72581696f9854be4843b8d96ffb24f2f();
        instance.stopMeasure("Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLRasterLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/Layer;");
        return layer;
    }

    public RasterLayer makeRasterLayer() {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLRasterLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/RasterLayer;");
        if (!DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
            // The disabled path returns a placeholder from DexBridge cast to RasterLayer rather
            // than null.
            return (RasterLayer) DexBridge.generateEmptyObject("Lcom/mapbox/mapboxsdk/style/layers/RasterLayer;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.mapbox.mapboxsdk",
                "Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLRasterLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/RasterLayer;");
        RasterLayer layer = safedk_RCTMGLRasterLayer_makeLayer_e861424effbac9d2b0bd01d454434783();
        instance.stopMeasure("Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLRasterLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/RasterLayer;");
        return layer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
            // No size set
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The cast requires mLayer to be a RasterLayer, as makeLayer produces, and otherwise throws
     * ClassCastException; the style is built from mReactStyle with the current context and mMap.
     */
    public void safedk_RCTMGLRasterLayer_addStyles_14dc98a6d3ecf96b29399a54e509841f() { RCTMGLStyleFactory.setRasterLayerStyle((RasterLayer)mLayer, new RCTMGLStyle(getContext(), mReactStyle, mMap)); }

    public Layer safedk_RCTMGLRasterLayer_makeLayer_72581696f9854be4843b8d96ffb24f2f() {
        return makeRasterLayer();
    }

    public RasterLayer safedk_RCTMGLRasterLayer_makeLayer_e861424effbac9d2b0bd01d454434783() {
        // mID becomes the new layer's ID and mSourceID names the source whose tiles it draws.
        return new RasterLayer(mID, mSourceID);
    }

}
