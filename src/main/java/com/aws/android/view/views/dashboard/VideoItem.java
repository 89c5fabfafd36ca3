/*
 * Video dashboard item with view id 406, saved and restored as dashboard index 6.
 */
package com.aws.android.view.views.dashboard;

import android.content.Context;

import com.aws.android.lib.R;

public class VideoItem extends DashboardItem
{

	public VideoItem(Context context)
	{
		super(context, R.drawable.dashboard_video_on, R.drawable.dashboard_video_off);
		setId(406);
	}

	@Override
	public void reset()
	{
	}

}
