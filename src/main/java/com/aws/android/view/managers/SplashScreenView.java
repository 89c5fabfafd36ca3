package com.aws.android.view.managers;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aws.android.lib.AppType;
import com.aws.android.lib.R;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.view.animation.Flip3DAnimation;
import com.aws.android.lib.device.Util;

public class SplashScreenView extends RelativeLayout {

	/**
	 * Static and lowered to 200 ms by the paid branch, so every later splash in the process uses
	 * the shorter value.
	 */
	private static int SPLASH_TIME = 3000;
	private SplashFinishedListener splashFinishedListener;

	private final Handler handler = new Handler();
	private ImageView splashImage;

	public SplashScreenView(Activity context) {
		super(context);

		this.setBackgroundColor(Color.BLACK);

		if (AppType.isFree(getContext())) {
			splashImage = new ImageView(context);

			// Fixed id so the version text can be placed below the image with a BELOW rule.
			splashImage.setId(3);

			splashImage.setScaleType(ImageView.ScaleType.CENTER);
			splashImage.setBackgroundColor(Color.BLACK);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(CENTER_HORIZONTAL);
			layoutParams.addRule(CENTER_VERTICAL);

			splashImage.setLayoutParams(layoutParams);
			splashImage.setImageDrawable(context.getResources().getDrawable(
					R.drawable.splash_free));
			addView(splashImage);

			TextView versionView = new TextView(context);
			versionView.setText(context.getResources().getString(
					R.string.about_version)
					+ " " + Util.getAppVersionString());
			RelativeLayout.LayoutParams verParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			verParams.addRule(CENTER_HORIZONTAL);
			verParams.addRule(BELOW, splashImage.getId());

			// Centres the text in the space under the image. Example: a 800 px screen, 400 px
			// image and 20 px text give (800 - 400) / 4 - 20 = 80 px.
			int topMargin = (int) ((Util.getScreenHeight(getContext()) - context
					.getResources()
					.getDrawable(R.drawable.splash_free)
					.getIntrinsicHeight()) / 4 - versionView.getTextSize());
			verParams.setMargins(0, topMargin, 0, 0);

			versionView.setLayoutParams(verParams);
			addView(versionView);
		} else {
			SPLASH_TIME = 200;
		}

		// Set a timeout for when the splash screen should go away
		handler.postDelayed(new Runnable() {
			public void run() {
				// Indicate to the splash finished listener that the splash view
				// has
				// been shown for the full duration
				if (splashFinishedListener != null)
					splashFinishedListener.onSplashFinished();
			}
		}, SPLASH_TIME);

		// The flip runs only in the free variant, since splashImage stays null otherwise.
		if (AppType.isFree(getContext())) {
			handler.postDelayed(new Runnable() {
				public void run() {
					// Runs 500 ms in, after layout, so the image's width and height are known for
					// the pivot.
					applyRotation(0, -360);
				}
			}, 500);
		}
	}

	private void applyRotation(float start, float end) {
		// Find the center of the container
		final float centerX = splashImage.getWidth() / 2.0f;
		final float centerY = splashImage.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		final Flip3DAnimation rotate = new Flip3DAnimation(start, end, centerX,
				centerY);
		rotate.setDuration(500);
		rotate.setFillAfter(true);
		rotate.setInterpolator(new DecelerateInterpolator());

		// Start the animation
		splashImage.startAnimation(rotate);
	}

	/**
	 * Gets the splash finished listener.
	 * 
	 * @return the splash finished listener.
	 */
	public SplashFinishedListener getSplashFinishedListener() {
		return splashFinishedListener;
	}

	/**
	 * Sets the splash finished listener.
	 * 
	 * @param splashFinishedListener
	 *            The splash finished listener
	 */
	public void setSplashFinishedListener(
			SplashFinishedListener splashFinishedListener) {
		this.splashFinishedListener = splashFinishedListener;
	}

	/**
	 * Listener that is notified when the splash is finished and it is ok to
	 * move on.
	 */
	public interface SplashFinishedListener {

		/**
		 * Method call that is called when the splash screen has
		 * been shown the full duration of time
		 */
		public void onSplashFinished();
	}
}
