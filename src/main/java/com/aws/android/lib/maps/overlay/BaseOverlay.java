package com.aws.android.lib.maps.overlay;

import android.content.Context;

import com.aws.me.lib.manager.map.MapInterface;
import com.google.android.maps.Overlay;

/**
 * Base for map overlays that keeps the context and owning map for subclasses.
 */
public abstract class BaseOverlay extends Overlay {
    protected Context context;
    private MapInterface owner;

    public BaseOverlay(Context context, MapInterface owner) {
        this.context = context;
        this.owner = owner;
    }

    /**
     * Releases the context and owner references
     */
    protected void onDestroy() {
        // After this, getMapView and getContext return null.
        context = null;
        owner = null;
    }

    protected MapInterface getMapView() {
        return owner;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Called by the map view to notify the overlay that it needs to re-layout
     * itself
     */
    public void relayout() {
        /** Stub */
    }

    /**
     * Called on parent view size change
     *
     * @param w
     * @param h
     */
    public void onSizeChanged(int w, int h) {
        /** Stub */
    }
}
