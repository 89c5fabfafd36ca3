/*
 * Holds one empty ImageView in a ViewAnimator and displays it at once. With a single child,
 * getChildCount()-1 selects index 0.
 */
package com.aws.android.view.views.photo;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ViewAnimator;

public class PhotoView extends ViewAnimator {
	private ImageView currentView;
	public PhotoView(Context context) {
		super(context);
		
		currentView = new ImageView(context);
		addView(currentView);
		setDisplayedChild(getChildCount()-1);
		
	}
	public void reset(){
		
	}

}
