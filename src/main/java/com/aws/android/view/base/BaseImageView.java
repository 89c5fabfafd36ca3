package com.aws.android.view.base;

import android.content.Context;
import android.widget.ImageView;

/**
 * Base ImageView to use for all ImageViews
 */
public abstract class BaseImageView extends ImageView implements BaseView {

	/**
	 * Adds no behaviour; it marks image views as BaseView.
	 */
	public BaseImageView(Context context) {
		super(context);
	}

}
