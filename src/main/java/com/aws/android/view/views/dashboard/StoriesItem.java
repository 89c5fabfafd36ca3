/*
 * Dashboard item drawn with the forecast drawables; unlike the other items shown, it never sets
 * its own view id.
 */
package com.aws.android.view.views.dashboard;

import android.content.Context;

import com.aws.android.lib.R;

public class StoriesItem extends DashboardItem {

	public StoriesItem(Context context) {
		super(context,R.drawable.dashboard_forecast_on,R.drawable.dashboard_forecast_off);
	}

	@Override
	public void reset() {
	}
	
}
