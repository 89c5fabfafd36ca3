package com.aws.android.view.base;

import android.content.Context;
import android.widget.ScrollView;

/**
 * Base ScrollView to use for all ScrollViews
 */
public abstract class BaseScrollView extends ScrollView implements BaseView {

	/**
	 * Constructor that accepts the context
	 */
	public BaseScrollView(Context context) {
		// Adds no behaviour beyond marking scroll views as BaseView.
		super(context);
	}


}
