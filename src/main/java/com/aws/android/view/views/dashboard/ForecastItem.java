/*
 * Forecast dashboard item with view id 401, the index 1 entry that DashboardView lays out after
 * the current item.
 */
package com.aws.android.view.views.dashboard;

import android.content.Context;

import com.aws.android.lib.R;

public class ForecastItem extends DashboardItem {

	public ForecastItem(Context context) {
		super(context,R.drawable.dashboard_forecast_on,R.drawable.dashboard_forecast_off);
		setId(401);
	}

	@Override
	public void reset() {
	}
	
}
