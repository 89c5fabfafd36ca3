/*
 * Base list view that gives every subclass a black overscroll footer where the platform supports
 * it.
 */
package com.aws.android.view.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.ListView;

/**
 * Base ListView to use for all ListViews
 */
public abstract class BaseListView extends ListView implements BaseView {

	public BaseListView(Context context) {
		super(context);
		// setOverscrollFooter exists only from API level 9 onward, so older versions skip the
		// call.
		if (Build.VERSION.SDK_INT >= 9) {
			setOverscrollFooter(new ColorDrawable(Color.BLACK));
		}
	}
}
