/*
 * Draws a bitmap logo scaled to a fixed height and acts as a tap target for returning to the
 * "Live" pane. The constructor decodes the default logo and installs the touch handler; set() can
 * replace the bitmap, and onDraw() stretches it to the given height while keeping its aspect
 * ratio. onDestroy() frees the bitmap and drops the manager, so no drawing or width query may
 * follow it. The location callbacks are empty.
 */
package com.aws.android.view.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.aws.android.lib.ActivePane;
import com.aws.android.lib.R;
import com.aws.android.view.managers.MainManager;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.manager.loc.LocationChangedListener;

/**
 *
 * Logo display implementation for logo
 *
 */

public class LogoView extends View implements LocationChangedListener {

	Bitmap logo = null;
	private Context context;
	private Paint bitmapPaint;
    private int height;
    private MainManager mainManager;
    private static int LOGO_WIDTH = 50;
	
	/**
	 *
	 * @param context   logo context
	 *
	 */
	
	
	public LogoView(Context context, MainManager mainManager, int h) {
		
		super(context);
		this.context = context;
		this.mainManager = mainManager;
		height = h;

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        
        // Default image, used until set() supplies another bitmap; onDraw and getImageWidth
        // dereference it, so it must be non-null.
        logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_portrait);

        // add ontouch reacion handler
		setOnTouchListener(new View.OnTouchListener() {	
			// Runs for every touch event delivered, not only the down action, and returns true so
			// the view consumes the whole gesture.
			public boolean onTouch(View v, MotionEvent event) { // on touch reaction
				
		     	PreferenceManager.getDefaultSharedPreferences(getContext());
				
				// A pane switch is requested only when the active pane's name differs, ignoring
				// case, from "Live".
				if (!ActivePane.getActivePane().equalsIgnoreCase("Live")) {
					mainManager.requestPaneSwitch(0, 0);
		    	 }
		    	
				return true;
			} 
        });
	}

    /**
     * Recycling frees the bitmap's pixel memory; the reference is then nulled, so onDraw or
     * getImageWidth must not run afterwards.
     */
    public void onDestroy() {
        mainManager = null;
        if (logo != null) {
            logo.recycle();
            logo = null;
        }
    }
	public void set(Bitmap bitmap) {
		logo = bitmap;
	}
	
	/**
	 * Width that keeps the aspect ratio at the given height; a 200x100 logo with height 40 gives
	 * 2.0 * 40 = 80.
	 */
	public int getImageWidth(){
        return (int)(((float)logo.getWidth()/logo.getHeight())*height);
    }
	
	protected void onDraw(Canvas canvas) {
		// Same width formula as getImageWidth; the null source rect draws the whole bitmap into
		// this rectangle.
		Rect dstRect = new Rect(0, 0, (int)(((float)logo.getWidth()/logo.getHeight())*height), height);
		canvas.drawBitmap(logo, null, dstRect, bitmapPaint);
	}

	public void onLocationAdded(Location arg0) {
	}

	 	
	public void onLocationChanged(Location arg0) {
	}

	public void onLocationEdited(Location arg0) {
	}

	
	public void onLocationRemoved(Location arg0) {
	}
}
