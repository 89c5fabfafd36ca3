package com.aws.android.view.views.notification.summary;

import android.content.Context;
import android.graphics.Color;

import com.aws.android.lib.view.views.TextView;

/**
 * Basic view that can be used to render the menu item style colored titles for
 * the sub menu alert units.
 * 
 */
public class TitleView extends TextView {
	/**
	 * Text size goes through setTextSize, so it is in scaled units.
	 */
	private static final int TEXT_SIZE = 18;

	public TitleView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TEXT_SIZE);
	}

	/**
	 * Height is the text size in pixels, so there is no room for padding or descenders; the width
	 * spec is used undecoded.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = widthMeasureSpec;
		int height = (int)getTextSize();
		setMeasuredDimension(width, height);
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		return getWidth();
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		return (int)getTextSize();
	}
}
