package com.aws.android.view.animation;

import android.view.View;
import android.view.animation.Animation;

/**
 * Supplies the in and out animations for a view transition; a null animation means no animation.
 */
public abstract class AnimationFactory {
	
	/**
	 * The view passed in at construction, separate from the view given to each get call.
	 */
	private View ourView;
	/**
	 * Constructor
	 * 
	 * Accepts a view so derived animations can check view types during creation
	 */
	public AnimationFactory(View ourView) {
		this.ourView = ourView;
	}
	
	/**
	 * Returns the view given
	 */
	protected View ourView() {
		return ourView;
	}
	
	/**
	 * Called to create the animation that will be used when leaving the given
	 * view
	 */
	public abstract Animation getOutAnimation(final View view);

	/**
	 * Called to create the animation that will be used when going into the
	 * given view
	 */
	public abstract Animation getInAnimation(final View view);
}
