package com.aws.android.lib.maps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.aws.android.lib.R;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.overlay.LayerResetEvent;
import com.aws.me.lib.manager.prefs.PreferencesManager;

/**
 * This extended class of DialogPreference is used
 * by the OverlayPreferenceActivity to display the
 * opacity preference slider bar
 */
public class OpacityDialog extends DialogPreference{
    private OpacitySliderView sliderView;
    Context context;
    
    public OpacityDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    	// The context must be an Activity, or this cast throws.
    	sliderView = new OpacitySliderView((Activity)context);
        builder.setTitle(R.string.opacity_dialog_title);
        builder.setView(sliderView);
    }    
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
		// if 'OK' was not clicked, reset the opacity
    	// back to what it was.
    	if( positiveResult == false){
    		// Cancelling restores the opacity captured when the slider was created, undoing the
    		// values the slider saved while it was dragged.
    		PreferencesManager.getManager().setMapLayerOpacity(sliderView.getInitialOpacity());
    		EventGenerator.getGenerator().notifyReceivers( new LayerResetEvent(this));
    	}
		// The state is restored before the superclass handles closing.
		super.onDialogClosed(positiveResult);
	}
    
}
