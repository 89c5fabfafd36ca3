/*
 * Dashboard item using the current-conditions drawables with view id 405, saved and restored as
 * dashboard index 5.
 */
package com.aws.android.view.views.dashboard;

import android.content.Context;

import com.aws.android.lib.R;

public class MoreObsItem extends DashboardItem
{

	public MoreObsItem(Context context)
	{
		super(context, R.drawable.dashboard_current_conditions_on, R.drawable.dashboard_current_conditions_off);
		setId(405);
	}

	@Override
	public void reset()
	{

	}

}
