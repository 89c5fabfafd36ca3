/*
 * Base for dashboard buttons that decodes an on and an off bitmap, centers them in the view, and
 * draws the on image when selected and the off image otherwise. Subclasses supply reset and may
 * override getIconBitmap, which gates drawing, and dataReceived, which ignores data here. Each
 * item asks its LinearLayout for weight 100, so items with the same weight share space equally.
 */
package com.aws.android.view.views.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.aws.android.lib.AndroidDonutFunctionLoader;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.request.data.DataListener;

public abstract class DashboardItem extends View implements DataListener {
	public static final int DASHBOARD_ITEM_WEIGHT = 100;

	protected Bitmap buttonOn;
    protected Bitmap buttonOff;

    private Rect buttonDestRect;

    public abstract void reset();

	public DashboardItem(Context context, int rOn, int rOff) {
        super(context);

        buttonOn = BitmapFactory.decodeResource(context.getResources(), rOn);
        buttonOff = BitmapFactory.decodeResource(context.getResources(), rOff);

        // Before layout the view's size is 0, so this rect sits at minus half the bitmap size
        // until onSizeChanged places it.
        int h = getHeight();
        int w = getWidth();

		if(buttonOn != null) {
			int left = w / 2 - buttonOn.getWidth() / 2;
			int top = h / 2 - buttonOn.getHeight() / 2;
			buttonDestRect = new Rect(left, top, left + buttonOn.getWidth(),
					top + buttonOn.getHeight());
		}

		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.FILL_PARENT, DASHBOARD_ITEM_WEIGHT));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	if(w == 0 || h == 0 || null == buttonOn) {
    		return;
    	}

		// Center the button bitmap within the view
		int left = w / 2 - buttonOn.getWidth() / 2;
		// Example: a 100 by 80 view with a 60 by 40 bitmap gives left 20 and top 20, so the rect
		// runs from 20,20 to 80,60.
		int top = h / 2 - buttonOn.getHeight() / 2;
		buttonDestRect = new Rect(left, top, left + buttonOn.getWidth(),
				top + buttonOn.getHeight());
    }

	@Override
    protected void onDraw(Canvas c) {    	
		Bitmap icon = getIconBitmap();

		AndroidDonutFunctionLoader.setDensity(c, getContext());

		// A null icon from getIconBitmap skips the button entirely, as happens in subclasses that
		// report no icon yet.
		if (null != icon) {
			if (this.isSelected()) {
			    Rect srcFrame = new Rect(0, 0, buttonOn.getWidth(), buttonOn
		                .getHeight());
				c.drawBitmap(buttonOn, srcFrame, buttonDestRect, null);				
			} 
			else {
			    Rect srcFrame = new Rect(0, 0, buttonOff.getWidth(), buttonOff
		                .getHeight());
				c.drawBitmap(buttonOff, srcFrame, buttonDestRect, null);
			}
		}
		
	}

	public void dataReceived(Data data) {
	}
	
	public int getDashboardWidth() {
        return(buttonOn.getWidth());
    }
	public int getDashboardHeight(){
        return(buttonOn.getHeight());
    }
	
	public Bitmap getIconBitmap() {
		return (isSelected() ? buttonOn : buttonOff);
	}

}
