/*
 * A playback control bar for camera images, with a play/pause button, a progress bar and a
 * timestamp inflated into this RelativeLayout. It holds no playback state itself. A
 * CameraControlListener set through setListener reports whether playback is animated and playing,
 * and receives play and pause clicks. Clicks and refreshButton both read that listener, so without
 * one the button does nothing.
 */
package com.aws.android.spotlight.ui.cameras;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aws.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraControlView extends RelativeLayout {

	private ImageView playPauseButton;
	private TextView timestampView;
	private ProgressBar progressBar;
	private BitmapDrawable playDrawable, pauseDrawable;
	private boolean progressReset = true;

	private CameraControlListener listener;

	public CameraControlView(Context context, AttributeSet attrs) {
		super(context, attrs);

		View v = View.inflate(context, R.layout.camera_control, this);
		playPauseButton = (ImageView) v.findViewById(R.id.play_pause);
		playPauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					if (listener.isAnimated()) {
						if (listener.isPlaying()) {
							listener.pauseClicked();
						} else {
							listener.playClicked();
						}
					}
					refreshButton();
				}
			}
		});
		timestampView = (TextView) v.findViewById(R.id.timestamp);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		// The bounds of the layout's drawable are kept and given to the replacement, which starts
		// with empty bounds.
		Rect progressRect=progressBar.getProgressDrawable().getBounds();

		progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.abs__progress_horizontal_holo_dark));
		progressBar.getProgressDrawable().setBounds(progressRect);

		playDrawable = new BitmapDrawable(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.button_play));
		pauseDrawable = new BitmapDrawable(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.button_pause));

		resetProgressBar();
	}

	public void refreshButton() {
		if (listener != null) {
			// Non-animated mode hides both button and progress bar. Animated mode shows both, with
			// the icon for the next action: pause while playing, play while stopped.
			if (listener.isAnimated()) {
				if (listener.isPlaying()) {
					playPauseButton.setImageResource(R.drawable.button_pause);
				} else {
					playPauseButton.setImageResource(R.drawable.button_play);
				}
				progressBar.setVisibility(View.VISIBLE);
				playPauseButton.setVisibility(View.VISIBLE);
			} else {
				playPauseButton.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void resetProgressBar() {
		progressReset = true;
		progressBar.setProgress(0);
	}

	public void setListener(CameraControlListener listener) {
		this.listener = listener;
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	public void setProgressMax(final int max) {
		// Progress runs from 0 to max-1, so with 10 frames the max is 9 and frame index 9 fills
		// the bar.
		progressBar.setMax(max-1);
	}

	public void setTimeStamp(Date timestamp) {
		// Formats in the default locale as year/month/day with 24-hour time, building a new
		// formatter on each call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm",
				Locale.getDefault());
		timestampView.setText(sdf.format(timestamp));
	}

	/**
	 * Implemented by whatever owns playback; this view queries isAnimated and isPlaying and calls
	 * playClicked or pauseClicked.
	 */
	public interface CameraControlListener {
		public void playClicked();

		public void pauseClicked();

		public void updateView();

		public boolean isPlaying();

		public boolean isAnimated();
	}

}
