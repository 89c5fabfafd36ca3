/*
 * Dialog styled with R.style.dialog that shows an AboutView under a white title read from the
 * about_title string resource.
 */
package com.aws.android.view.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;

import com.aws.android.R;

public final class AboutDialog extends Dialog
{

	public AboutDialog(Context context) {
		super(context, R.style.dialog);
		setTitle(context.getString(R.string.about_title));
		setContentView(new AboutView(context));
		getWindow().setTitleColor(Color.WHITE);
	}
}
