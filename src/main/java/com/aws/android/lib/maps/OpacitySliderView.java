package com.aws.android.lib.maps;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.overlay.LayerResetEvent;
import com.aws.me.lib.manager.prefs.PreferencesManager;

/**
 * This is a custom view that is rendered by
 * the OpacityDialog.java.
 */
public class OpacitySliderView extends LinearLayout {
    private SeekBar opacitySlider;
    private int initialOpacityValue;
    
    public OpacitySliderView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0);

        // This value is captured once, so a cancel can restore it.
        initialOpacityValue = PreferencesManager.getManager().getMapLayerOpacity();
        
        LinearLayout sliderParentLayout = new LinearLayout(context);
        sliderParentLayout.setMinimumWidth( 250 );
		sliderParentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		sliderParentLayout.setOrientation(HORIZONTAL);
		addView(sliderParentLayout);
		
		opacitySlider = new SeekBar(context);
		opacitySlider.setPadding( 2,2,2,2);
		opacitySlider.setVisibility(VISIBLE);
		// The range 0..255 matches an 8-bit alpha value.
		opacitySlider.setMax(255);
		opacitySlider.setClickable(true);
		opacitySlider.setMinimumWidth(250);

		opacitySlider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ){
            	// The opacity is saved and overlays reset only when the finger lifts, not on every
            	// move.
            	if( event.getAction() == MotionEvent.ACTION_UP ){
            		PreferencesManager.getManager().setMapLayerOpacity(opacitySlider.getProgress());
            	    EventGenerator.getGenerator().notifyReceivers( new LayerResetEvent(this));
            	}
                // Returning false lets the SeekBar handle the touch itself, so the slider still
                // moves.
                return false;
            }
        });
		
		opacitySlider.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        .9f));
		//If greater than 0, then opacity has been previously set, display that value on bar
		if( initialOpacityValue > 0 ){
		    opacitySlider.setProgress( initialOpacityValue );
		}
		sliderParentLayout.addView(opacitySlider);
    }
    
    /**
     * Get the progress value for the current opacity for the layer
     */
    public int getOpacity() {
        if (opacitySlider != null) {
            return opacitySlider.getProgress();
        } else {
            // Reports 0 when there is no slider.
            return 0;
        }

    }
    
    /**
	 * set the progress number for the appropriate level
	 * of opacity on the slider view
	 * 
	 * @param value
	 */
	public void setOpacity(int value){
		opacitySlider.setProgress(value);
	}

	public int getInitialOpacity(){
		return initialOpacityValue;
	}
}
