/*
 * Shows the about screen in a dialog with the dialog theme, a title from resources in white, and
 * an AboutView as content; the context passed in must be an Activity, because it is cast to one.
 */
package com.aws.android.view.views.about;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;

import com.aws.android.lib.R;

public class AboutDialog extends Dialog {

	public AboutDialog(Context context) {
		super(context, R.style.dialog);
		
		setTitle(getContext().getString(R.string.about_title));
		setContentView(new AboutView((Activity) context));

		getWindow().setTitleColor(Color.WHITE);
	}
}
