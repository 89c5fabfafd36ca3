/*
 * Receives a map layer's details for a GIVMapsFragment request and carries the location and reload
 * flag forward, so the fragment's location request resumes once the layer is handled.
 */
package com.aws.android.maps.ui;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.maps.GIVLayer;
import com.aws.android.lib.manager.map.MapManager;

public class LayerDetailCallback implements MapManager.GetLayerDetailListener {
    public final GIVMapsFragment fragment;
    public final Location location;
    public final boolean reload;

    public LayerDetailCallback(GIVMapsFragment fragment, Location location, boolean reload) {
        this.fragment = fragment;
        this.location = location;
        this.reload = reload;
    }

    @Override
    public void onLayerDataReceived(GIVLayer layer) {
        // Hands the layer to the fragment's mapHandler, so legend loading starts on that handler's
        // thread.
        fragment.mapHandler.post(new LayerReadyRunnable(LayerDetailCallback.this, layer));
    }

    @Override
    public void onFailed(String error) {
        // On failure the legend step is skipped, and the location data request goes ahead with the
        // same location and reload flag.
        fragment.requestLocationData(location, reload);
    }
}
