package com.aws.android.lib.maps.overlay.controls;

import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Base class for controls <b>that will be anchored to the screen, not the map.</b>
 * 
 *
 */
public class OverlayControl {
    /**
     * Must be set with setBounds before hit() is called, or hit() throws a NullPointerException.
     */
    private Rect bounds; // pixel location on screen (not on map)
                         // WARNING: origin is top-left for this class

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Uses Rect.contains, so the right and bottom edges are outside the bounds.
     */
    public boolean hit(int x, int y) {
        return bounds.contains(x, y);
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * @param bounds the bounds to set
     */
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
