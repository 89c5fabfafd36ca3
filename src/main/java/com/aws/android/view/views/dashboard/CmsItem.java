/*
 * Dashboard button built from the pollen on and off images with id 403; reset does nothing.
 */
package com.aws.android.view.views.dashboard;

import android.content.Context;

import com.aws.android.lib.R;

public class CmsItem extends DashboardItem {

    public CmsItem(Context context) {
        super(context, R.drawable.dashboard_pollen_on, R.drawable.dashboard_pollen_off);
        setId(403);
    }

	public void reset() {
	}



}
