/*
 * Shows a block of text as white, size-16 text inside a vertically scrolling view. The constructor
 * puts a vertical LinearLayout in the ScrollView and one wrap-content TextView holding the given
 * string in that layout. Nothing changes the text after construction.
 */
package com.aws.android.view.views.notification;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.aws.android.lib.view.views.TextView;

public class AlertNotificationView extends ScrollView {
	private static final int TEXT_SIZE = 16;
	private LinearLayout layout;
	private TextView text;

	public AlertNotificationView(Context context, String data) {
		super(context);
		setScrollBarStyle(SCROLLBARS_OUTSIDE_INSET);
		setVerticalScrollBarEnabled(true);

		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		addView(layout);

		text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		text.setTextSize(TEXT_SIZE);
		text.setText(data);
		layout.addView(text);

	}
}
