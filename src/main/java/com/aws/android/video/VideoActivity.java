/*
 * Plays a video, whose URI comes from a string resource, full screen, with an indeterminate,
 * cancelable loading dialog shown until the player is ready. onCreate stacks a centered VideoView
 * with media controls under a full-size message view, and onStart sets the URI, starts playback
 * and shows the dialog. The activity receives the player's prepared, error and completion
 * callbacks and the dialog's cancel callback. Prepared hides the dialog and message. Error shows
 * the error text as a toast and in the message view. Completion and cancel stop playback and close
 * the activity.
 */
package com.aws.android.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;
import android.widget.VideoView;

import com.aws.android.lib.view.views.TextView;
import com.facebook.android.R;

/*
 * Provides full screen video playback
 */
public class VideoActivity extends Activity implements
		OnPreparedListener, OnErrorListener, OnCancelListener, OnCompletionListener {
	private ProgressDialog loadingBusy;
	private VideoView videoView;
	private RelativeLayout layout;
	private TextView messageView;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		layout = new RelativeLayout(this);
		// Let's display the progress in a loading dialog

		loadingBusy = new ProgressDialog(this);
		loadingBusy.setTitle(getString(R.string.app_name));
		loadingBusy.setMessage(this.getString(com.aws.android.lib.R.string.video_loading));
		loadingBusy.setIndeterminate(true);
		// Cancelling the dialog, for example with the back key, reaches onCancel, which stops
		// playback and finishes.
		loadingBusy.setCancelable(true);
		loadingBusy.setOnCancelListener(this);

		videoView = new VideoView(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnCompletionListener(this);
		LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The view is sized by its content and centered rather than stretched to fill the layout.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(lp);
		videoView.setMediaController(new MediaController(this));
		layout.addView(videoView);

		messageView = new TextView(this);
		// The dimension is already resolved to pixels, so COMPLEX_UNIT_PX keeps it from being
		// scaled a second time.
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.aws.android.lib.R.dimen.textSizePlus1));
		messageView.setTextColor(Color.WHITE);
		messageView.setBackgroundResource(R.drawable.weatherbug_blue);
		messageView.setGravity(Gravity.CENTER);
		messageView.setLayoutParams(new AbsoluteLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0));
		// Added after the video view, so it draws on top and covers the video until onPrepared
		// hides it.
		layout.addView(messageView);

		setContentView(layout);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so returning to the activity sets the URI again and shows the
		// dialog again.
		videoView.setVideoURI(Uri.parse(getString(com.aws.android.lib.R.string.uri_video)));
		// Calling start before preparation only records that playback is wanted. onPrepared starts
		// it again if it is still not playing.
		videoView.start();
		loadingBusy.show();
	}

	@Override
	protected void onDestroy() {
		loadingBusy = null;
		layout = null;
		messageView = null;
		videoView = null;
		super.onDestroy();
	}

	public void onPrepared(MediaPlayer mp) {
		loadingBusy.dismiss();

		// INVISIBLE keeps the view's space in the layout but stops it drawing over the video.
		messageView.setVisibility(View.INVISIBLE);

		if (!videoView.isPlaying()) {
			videoView.start();
		}
	}

	/**
	 * Returning true marks the error as handled, so the player does not go on to call
	 * onCompletion. The activity stays open showing the message instead of finishing.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		loadingBusy.dismiss();

		Toast.makeText(getBaseContext(), getBaseContext().getString(com.aws.android.lib.R.string.video_error),
				Toast.LENGTH_LONG).show();
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(com.aws.android.lib.R.string.video_error);

		videoView.stopPlayback();
		return true;
	}

	public void onCancel(DialogInterface dialog) {
		videoView.stopPlayback();
		finish();

	}

	public void onCompletion(MediaPlayer mp) {
		videoView.stopPlayback();
		finish();
	}
}
