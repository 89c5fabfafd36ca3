/*
 * Animation factory that returns null for both the out and the in animation of any view.
 */
package com.aws.android.view.animation;

import android.view.View;
import android.view.animation.Animation;

public class NullAnimationFactory extends AnimationFactory {
	public NullAnimationFactory(View ourView) {
		super(ourView);
	}

	@Override
	public Animation getOutAnimation(View view) {
		return null;
	}

	@Override
	public Animation getInAnimation(View view) {
		return null;
	}

}
