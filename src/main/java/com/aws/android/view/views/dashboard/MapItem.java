/*
 * Map dashboard item with view id 402; clicking it may open a maps add-on instead of selecting it.
 */
package com.aws.android.view.views.dashboard;

import android.content.Context;

import com.aws.android.lib.R;

public class MapItem extends DashboardItem {

	public MapItem(Context context) {
		super(context,R.drawable.dashboard_map_on,R.drawable.dashboard_map_off);
		setId(402);
	}

	@Override
	public void reset() {
	}
	
}
