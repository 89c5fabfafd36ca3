/*
 * Help dashboard item with view id 408, the last of the nine entries DashboardView creates.
 */
package com.aws.android.view.views.dashboard;

import android.content.Context;

import com.aws.android.lib.R;

public class HelpItem extends DashboardItem
{

	public HelpItem(Context context)
	{
		super(context, R.drawable.dashboard_help_on, R.drawable.dashboard_help_off);
		setId(408);
	}

	@Override
	public void reset()
	{

	}

}
