package com.aws.android.view;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.aws.android.view.animation.AnimationFactory;
import com.aws.android.view.animation.NullAnimationFactory;

/**
 * This class is used for extending any Android view with an animation factory
 * 
 * 
 * This class is used by the ViewManager class when transitioning from one View
 * class to another allowing you to perform animations.
 */
public class AnimatedTransitionView implements AnimatedTransitionViewInterface {
	// Holds the view
	private View view;
	// Holds the animation factory for creating animations.
	private AnimationFactory animationFactory;
	// holds the view's layout
	private LayoutParams layoutParams;

	/**
	 * Constructs this class and also accepts the Android view to extend
	 */
	public AnimatedTransitionView(View viewParm, LayoutParams lp) {
		// Starts with a factory that yields no animations, so transitions are immediate until
		// setAnimationFactory is called.
		animationFactory = new NullAnimationFactory(viewParm);
		view = viewParm;
		layoutParams = lp;
	}

	/**
	 * Called by ViewManager when no longer using this view
	 */
	public void onDestroy() {
		// Only the view is released; the factory and layout params stay referenced.
		view = null;
	}

	/**
	 * Returns the Android view for this object
	 */
	public View getView() {
		return view;
	}

	/**
	 * Sets the animation factory for this object
	 */
	public void setAnimationFactory(AnimationFactory af) {
		animationFactory = af;
	}

	/**
	 * Returns the animation factory for this object
	 */
	public AnimationFactory getAnimationFactory() {
		return this.animationFactory;
	}

	public LayoutParams getLayoutParams() {
		return layoutParams;
	}

	public void setLayoutParams(LayoutParams layoutParams) {
		this.layoutParams = layoutParams;
	}

}
