/*
 * Shows a 0–255 slider for the opacity of map overlay layers inside a transparent vertical layout
 * with one horizontal row. The slider starts at the stored preference value when that value is
 * positive. When the finger lifts, the current progress is written back to PreferencesManager and
 * a LayerResetEvent is broadcast so that listeners can redraw. getOpacity and setOpacity read or
 * move the slider directly, without saving or notifying.
 */
package com.aws.android.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.overlay.LayerResetEvent;
import com.aws.me.lib.manager.prefs.PreferencesManager;

/**
 * A slider bar to change the opacity of the overlay map(s). 
 */
public class OpacitySliderView extends LinearLayout
{
	private SeekBar opacitySlider;
	
	public OpacitySliderView(Context context)
    {
        super(context);
        
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.TRANSPARENT);
        
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setMinimumWidth(250);
        rowLayout.setLayoutParams(
			new LinearLayout.LayoutParams
			(
		        LayoutParams.FILL_PARENT,
		        LayoutParams.WRAP_CONTENT
		    )
		);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(rowLayout);
        
        opacitySlider = new SeekBar(context);
        opacitySlider.setPadding(2, 2, 2, 2);
        opacitySlider.setVisibility(VISIBLE);
        opacitySlider.setMax(255); // Max value of opacity is 255!
        opacitySlider.setClickable(true);
        opacitySlider.setMinimumWidth(250);
    	// Saving only on ACTION_UP gives one preference write and one event per drag, instead of
    	// one per move.
    	opacitySlider.setOnTouchListener(new OnTouchListener()
    	{
			public boolean onTouch(View v, MotionEvent event) 
			{
				if ( event.getAction() == MotionEvent.ACTION_UP )
				{
					PreferencesManager.getManager().setMapLayerOpacity(opacitySlider.getProgress());
					
					// Here this is the anonymous touch listener, not the view, so that listener is
					// what the event carries as its source.
					EventGenerator.getGenerator().notifyReceivers(new LayerResetEvent(this));
				}
				
				// Returning false leaves the event unconsumed, so the SeekBar still moves its
				// thumb itself.
				return false;
			}
        });
    	// A weight of 0.9 lets the slider take up most of the row's width.
    	opacitySlider.setLayoutParams(
			new LinearLayout.LayoutParams
			(
				LayoutParams.WRAP_CONTENT,
			    LayoutParams.WRAP_CONTENT,
			    0.9F
			)
		);
    	
    	int opacity = PreferencesManager.getManager().getMapLayerOpacity();
    	// A stored value of 0 or less leaves the slider at its initial position.
    	if ( opacity > 0 )
    		opacitySlider.setProgress(opacity);
    	
        rowLayout.addView(opacitySlider);
    }
	
	/**
	 * Gets the opacity, an integral value from 0 - 255.
	 * @return the opacity.
	 */
	public int getOpacity()
	{
		// Returns 0 when the slider is absent.
		return opacitySlider != null ? opacitySlider.getProgress() : 0;
	}
	
	/**
	 * Sets the opacity, an integral value from 0 - 255.
	 * 
	 * @param opacity the new opacity
	 */
	public void setOpacity(int opacity)
	{
		// Moves the slider only; the preference and listeners are updated just by a user's lift,
		// and SeekBar clamps values outside 0–255.
		opacitySlider.setProgress(opacity);
	}
}
