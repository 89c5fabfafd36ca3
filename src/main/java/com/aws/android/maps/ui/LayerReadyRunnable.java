/*
 * Runs on the fragment's map handler once a layer's details arrive and starts a legend request for
 * that layer. It passes itself along so the legend callback can reach the fragment, location and
 * reload flag.
 */
package com.aws.android.maps.ui;

import com.aws.android.lib.data.maps.GIVLayer;
import com.aws.android.lib.device.LogImpl;

public class LayerReadyRunnable implements Runnable {
    public final LayerDetailCallback callback;
    public final GIVLayer layer;

    public LayerReadyRunnable(LayerDetailCallback callback, GIVLayer layer) {
        this.callback = callback;
        this.layer = layer;
    }

    @Override
    public void run() {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(GIVMapsFragment.TAG + " run onLayerDataReceived()");
        }
        // A new legend manager is made on each run.
        MapLayerLegendManager manager = new MapLayerLegendManager();
        manager.requestLegend(layer, new LegendDataCallback(LayerReadyRunnable.this));
    }
}
