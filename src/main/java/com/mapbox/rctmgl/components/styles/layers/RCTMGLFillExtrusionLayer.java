/*
 * Bridges a React-side fill-extrusion layer to a Mapbox FillExtrusionLayer. makeLayer builds the
 * native layer from the layer ID, the source ID and an optional source-layer ID. addStyles pushes
 * the React style onto that layer through RCTMGLStyleFactory, and addToMap reapplies any stored
 * filter after the base class has run. Most methods first check DexBridge.isSDKEnabled for the
 * Mapbox SDK key; when it is off, they skip their work, return null or a placeholder object, or
 * fall back to the base class. Enabled paths are bracketed by StartTimeStats start and stop calls
 * keyed by the method's signature string.
 */
package com.mapbox.rctmgl.components.styles.layers;

import android.content.Context;

import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer;
import com.mapbox.mapboxsdk.style.layers.Filter;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.rctmgl.components.mapview.RCTMGLMapView;
import com.mapbox.rctmgl.components.styles.RCTMGLStyle;
import com.mapbox.rctmgl.components.styles.RCTMGLStyleFactory;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class RCTMGLFillExtrusionLayer extends RCTLayer {
    /**
     * Optional source-layer name. While it is null, makeFillExtrusionLayer leaves the built
     * layer's source layer unset.
     */
    private String mSourceLayerID;

    /**
     * Delegates to the private constructor, so the measurement is started there after
     * super(context) and stopped here once construction finishes. The StartTimeStats argument only
     * selects that overload.
     */
    public RCTMGLFillExtrusionLayer(Context context) {
        this(context, StartTimeStats.getInstance());
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;-><init>(Landroid/content/Context;)V");
    }

    private RCTMGLFillExtrusionLayer(Context context, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;-><init>(Landroid/content/Context;)V");
        // Starts the constructor measurement only when the SDK is enabled; the matching
        // stopMeasure runs in the public constructor.
        DexBridge.startMeasureIfSDKEnabled("com.mapbox.mapboxsdk|Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;-><init>(Landroid/content/Context;)V");
    }

    @Override
    public void addStyles() {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->addStyles()V");
        if (DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
            StartTimeStats.getInstance().startMeasure("com.mapbox.mapboxsdk", "Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->addStyles()V");
            // Builds an RCTMGLStyle from this view's context, the React style map and the map
            // reference, and lets the factory apply it to mLayer. mLayer must already hold a
            // FillExtrusionLayer or the cast fails. With the SDK disabled, no style is applied at
            // all.
            RCTMGLStyleFactory.setFillExtrusionLayerStyle((FillExtrusionLayer) this.mLayer, new RCTMGLStyle(getContext(), this.mReactStyle, this.mMap));
            StartTimeStats.getInstance().stopMeasure("Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->addStyles()V");
        }
    }

    @Override
    public void addToMap(RCTMGLMapView mapView) {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->addToMap(Lcom/mapbox/rctmgl/components/mapview/RCTMGLMapView;)V");
        if (DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
            StartTimeStats.getInstance().startMeasure("com.mapbox.mapboxsdk", "Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->addToMap(Lcom/mapbox/rctmgl/components/mapview/RCTMGLMapView;)V");
            super.addToMap(mapView);
            // The filter is applied only after super.addToMap, so it targets the layer as the base
            // class left it. On the disabled path below, a stored filter is not reapplied here.
            if (this.mFilter != null) {
                updateFilter(this.mFilter);
            }
            StartTimeStats.getInstance().stopMeasure("Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->addToMap(Lcom/mapbox/rctmgl/components/mapview/RCTMGLMapView;)V");
            return;
        }
        super.addToMap(mapView);
    }

    public FillExtrusionLayer makeFillExtrusionLayer() {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/FillExtrusionLayer;");
        if (!DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
            // With the SDK disabled, a placeholder from DexBridge.generateEmptyObject is returned
            // instead of a real layer. makeLayer returns null in the same case.
            return (FillExtrusionLayer) DexBridge.generateEmptyObject("Lcom/mapbox/mapboxsdk/style/layers/FillExtrusionLayer;");
        }
        StartTimeStats.getInstance().startMeasure("com.mapbox.mapboxsdk", "Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/FillExtrusionLayer;");
        FillExtrusionLayer fillExtrusionLayer = new FillExtrusionLayer(this.mID, this.mSourceID);
        // Only a non-null ID is set. A layer built before setSourceLayerID runs keeps no source
        // layer until that setter updates it.
        if (this.mSourceLayerID != null) {
            fillExtrusionLayer.setSourceLayer(this.mSourceLayerID);
        }
        StartTimeStats.getInstance().stopMeasure("Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/FillExtrusionLayer;");
        return fillExtrusionLayer;
    }

    @Override
    public Layer makeLayer() {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/Layer;");
        if (!DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.mapbox.mapboxsdk", "Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/Layer;");
        // Both build paths share one construction. Because the SDK check already passed,
        // makeFillExtrusionLayer takes its enabled branch too.
        FillExtrusionLayer makeLayer = makeFillExtrusionLayer();
        StartTimeStats.getInstance().stopMeasure("Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->makeLayer()Lcom/mapbox/mapboxsdk/style/layers/Layer;");
        return makeLayer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
            // With the SDK disabled, the view is measured as 0 by 0 pixels instead of using the
            // parent's measurement.
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setSourceLayerID(String sourceLayerID) {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->setSourceLayerID(Ljava/lang/String;)V");
        // When the SDK is disabled the ID is dropped entirely, so a later build would not see it.
        if (DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
            StartTimeStats.getInstance().startMeasure("com.mapbox.mapboxsdk", "Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->setSourceLayerID(Ljava/lang/String;)V");
            // The ID is stored first so a layer built later by makeFillExtrusionLayer picks it up. An
            // existing layer is updated immediately.
            this.mSourceLayerID = sourceLayerID;
            if (this.mLayer != null) {
                ((FillExtrusionLayer) this.mLayer).setSourceLayer(this.mSourceLayerID);
            }
            StartTimeStats.getInstance().stopMeasure("Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->setSourceLayerID(Ljava/lang/String;)V");
        }
    }

    @Override
    protected void updateFilter(Filter.Statement statement) {
        Logger.d("Mapbox|SafeDK: Execution> Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->updateFilter(Lcom/mapbox/mapboxsdk/style/layers/Filter$Statement;)V");
        if (DexBridge.isSDKEnabled("com.mapbox.mapboxsdk")) {
            StartTimeStats.getInstance().startMeasure("com.mapbox.mapboxsdk", "Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->updateFilter(Lcom/mapbox/mapboxsdk/style/layers/Filter$Statement;)V");
            ((FillExtrusionLayer) this.mLayer).setFilter(statement);
            StartTimeStats.getInstance().stopMeasure("Lcom/mapbox/rctmgl/components/styles/layers/RCTMGLFillExtrusionLayer;->updateFilter(Lcom/mapbox/mapboxsdk/style/layers/Filter$Statement;)V");
            return;
        }
        // The disabled path hands the statement to the base class instead of touching mLayer.
        super.updateFilter(statement);
    }
}
