/*
 * A screen-anchored button that fires its listener only when a touch goes down and comes up inside
 * its bounds, using hit from OverlayControl. setBounds must be called before touch events arrive,
 * since hit reads the bounds. Events are never consumed.
 */
package com.aws.android.lib.maps.overlay.controls;

import android.graphics.Point;
import android.view.MotionEvent;

public class OverlayButton extends OverlayControl {
    public interface ClickListner {
        void onClick();
    }
    
    private boolean hitOnMouseDown = false;
    
    ClickListner clickListener;
    
    public void setClickListener(ClickListner listener) {
        clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point screenLoc = new Point((int)(event.getX()), (int)(event.getY()));
        
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            if(hit(screenLoc.x, screenLoc.y)) {
                hitOnMouseDown = true;
            } else {
                hitOnMouseDown = false;
            }
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            // An up inside the bounds after a down outside them does not count as a click.
            if(hitOnMouseDown) {
                if(hit(screenLoc.x, screenLoc.y)) {
                    hitOnMouseDown = false;
                    
                    if(clickListener != null) {
                        clickListener.onClick();
                    }
                }
            }
        }

        return false;
    }
}
