/*
 * Shows a vertically scrolling summary: a TitleView with a fixed time caption above a
 * ConditionsView, both stacked in one vertical LinearLayout. After the normal layout pass,
 * onLayout places that inner layout again at the top-left corner. It stretches the layout to the
 * right edge r and sets its height to the sum of the two children's heights. For example, a
 * 24-pixel title over the 100-pixel conditions view gives a height of 124.
 */
package com.aws.android.view.views.notification;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.aws.android.view.views.notification.summary.ConditionsView;
import com.aws.android.view.views.notification.summary.TitleView;

public class SummaryView extends ScrollView {
	private static final int TEXT_SIZE = 16;

	private LinearLayout layout;
	private TitleView currentTitle;
	private ConditionsView conditionsView;
	

	private Paint textPaint = new Paint();

	public SummaryView(Activity context, String data) {
		super(context);

		textPaint.setAntiAlias(true);
		textPaint.setTextSize(TEXT_SIZE);
		textPaint.setColor(Color.WHITE);

		setVerticalScrollBarEnabled(true);

		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		addView(layout);

		currentTitle = new TitleView(context);
		currentTitle.setText("As of 9:00 AM");
		layout.addView(currentTitle);

		conditionsView = new ConditionsView(context);
		layout.addView(conditionsView);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The super call runs first so the children have been laid out and their current heights
		// can be read here.
		layout.layout(0, 0, r, currentTitle.getHeight()
				+ conditionsView.getHeight());
	}
}
