/*
 * Declares getting and setting a transition view's layout parameters.
 */
package com.aws.android.view;

import android.view.ViewGroup.LayoutParams;

public interface AnimatedTransitionViewInterface {
	 LayoutParams getLayoutParams();
	 void setLayoutParams(LayoutParams layoutParams);
}
