/*
 * Shows a full-size blue background with a centred play image, and tapping the image starts
 * VideoActivity. The constructor builds both children and registers the view itself as the image's
 * click listener. onDestroy removes that listener and drops the image, so no later tap reaches
 * onClick.
 */
package com.aws.android.view.views.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aws.android.video.VideoActivity;
import com.facebook.android.R;

public class TyphoonVideoView extends RelativeLayout
    implements View.OnClickListener {
	/** The button to launch the video activity */
	private ImageView launchVideo;

	public TyphoonVideoView(Activity context) {
		super(context);

		// Added first, so the play image added after it is drawn on top.
		View background = new View(context);
		background.setBackgroundResource(R.drawable.weatherbug_blue);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		background.setLayoutParams(params);
		addView(background);

		launchVideo = new ImageView(context);
		launchVideo.setImageResource(com.aws.android.lib.R.drawable.button_play_video);
		launchVideo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		launchVideo.setOnClickListener(this);
		params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Both axes fill the parent, and FIT_CENTER scales the image to fit while keeping its
		// aspect ratio.
		params.addRule(CENTER_IN_PARENT);
		launchVideo.setLayoutParams(params);
		addView(launchVideo);
	}

	public void onDestroy() {
		if (launchVideo != null) {
			launchVideo.setOnClickListener(null);
		}
		launchVideo = null;
	}

	public void onClick(View v) {
		Intent activity = new Intent(getContext(),
				VideoActivity.class);
		// SINGLE_TOP reuses VideoActivity instead of stacking a second copy when it is already on
		// top; NEW_TASK starts it in a new task where needed.
		activity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(activity);
	}

}
