/*
 * Camera dashboard button with fixed on and off images and id 404; reset has nothing to clear.
 */
package com.aws.android.view.views.dashboard;

import android.content.Context;

import com.aws.android.lib.R;

public class CameraItem extends DashboardItem {

    public CameraItem(Context context) {
        super(context, R.drawable.dashboard_camera_on, R.drawable.dashboard_camera_off);
        setId(404);
    }

	public void reset() {
	}



}
