package com.aws.android.view.views.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.aws.android.lib.R;
import com.aws.android.lib.device.Util;

/**
 * This view is responsible for displaying and handling all interaction from the CameraView's control
 * elements. These are the buttons and progress bars that are shown at the bottom of the CameraView. 
 * <p>
 * The most important feature of this View is it's ability to automatically disappear after a certain
 * amount of time. This time and manner in which it does this is specified by the internal ButtonAnimator
 * class in this view.
 * 
 */
public class CameraControlView extends View {
	/**
	 * A reference to our parent view
	 */
	private CameraView parentView;

	/**
	 * Our current level of alpha
	 */
	private int buttonAlpha;

	/**
	 * How much space to put between the buttons
	 */
	private static int BUTTON_SPACING = 0;

	/**
	 * How wide the buttons are
	 */
	private static int BUTTON_WIDTH = 0;

	/**
	 *  How tall the buttons are
	 */
	private static int BUTTON_HEIGHT = 0;

	/**
	 *  How tall the button shelf is
	 */
	private static int BUTTON_OFFSET = 0;

	/**
	 * Height of the progress bar and its distance from the bottom
	 */
	private static int PROGRESS_HEIGHT, PROGRESS_OFFSET = 0;

	/**
	 * Play button image
	 */

	private BitmapDrawable playButton;

	/**
	 * Stop button image
	 */

	private BitmapDrawable stopButton;

	/**
	 * Next and previous step button images
	 */
	private BitmapDrawable nextStepButtonOn, prevStepButtonOn, nextStepButtonOff, prevStepButtonOff;

	/**
	 * Heart button image
	 */

	private BitmapDrawable heartButtonOn, heartButtonOff;

	private BitmapDrawable progressBackground, progressPrimaryBar, progressSecondaryBar;

	/**
	 * Are we current in the process of hiding?
	 */
	private boolean hiding;

	/**
	 * Shows the progress of N number of images downloaded out of M total images
	 */
	private double primaryProgress;

	/**
	 * Shows the progress of all M images being downloaded out of the expected total
	 */
	private double secondaryProgress;

	/**
	 * Bounds for progress bar
	 */
	private RectF progressBarBounds;

	/**
	 * The ButtonAnimator that will handle transitions between alpha states
	 */
	private ButtonAnimator animator;

	/**
	 * Simple constructor. Sets the internal dimensions aspects of this view.
	 * 
	 * @param context
	 *            The context of this View
	 * @param cameraView
	 *            Our parent view
	 */
	public CameraControlView(Context context, CameraView cameraView) {
		super(context);

		parentView = cameraView;

		// The dimensions are static, so every instance rewrites them from its own context's
		// density and the last constructed view's values apply to all. At density 1.5 a button is
		// 67 by 64 pixels.
		BUTTON_WIDTH = (int) (45 * (Util.getAdjustedScreenDensity(context)));
		BUTTON_HEIGHT = (int) (43 * (Util.getAdjustedScreenDensity(context)));
		BUTTON_OFFSET = (int) (25 * (Util.getAdjustedScreenDensity(context)));
		PROGRESS_OFFSET = (int) (7 * (Util.getAdjustedScreenDensity(context)));
		PROGRESS_HEIGHT = (int) (11 * (Util.getAdjustedScreenDensity(context)));
		BUTTON_SPACING = (int) (10 * Util.getAdjustedScreenDensity(context));

		progressBarBounds = new RectF();

		playButton = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.play_button));
		stopButton = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.pause_button));


		nextStepButtonOn = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.step_next_button_on));
		prevStepButtonOn = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.step_prev_button_on));
		nextStepButtonOff = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.step_next_button_off));
		prevStepButtonOff = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.step_prev_button_off));

		heartButtonOn = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.heart_button_on));
		heartButtonOff = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.heart_button_off));


		progressBackground = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_control_background));
		progressPrimaryBar = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_control_primary_progress));
		progressSecondaryBar = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_control_secondary_progress));


		hiding = true;

		// animator is never assigned before this check in the constructor, so this block does not
		// run; the thread is started by reset() below.
		if (animator != null) {
			animator = new ButtonAnimator();
			animator.start();
		}

		// reset() starts the ButtonAnimator thread the first time, because animator is always
		// still null at this point, so the fade timer begins from construction.
		reset();
	}

	/**
	 * Called when the parent gets destroyed
	 */
	public void onDestroy() {
		// Interrupting the thread ends run(), since both wait() and sleep() return on
		// InterruptedException. Calling onDestroy() twice throws, because animator is null after
		// the first call.
		animator.interrupt();
		animator = null;
	}


	/**
	 * Reinitializes the fields of this View
	 */
	public void reset() {
		setButtonAlpha(255);
		hiding = true;
		if (animator == null) {
			animator = new ButtonAnimator();
			animator.start();
		} else {
			// Restarting the timer before notify() means the woken thread measures SOLID_TIME from
			// now instead of from the previous touch.
			animator.reset();
			hiding = true;
			// notify() requires the monitor of the animator object, which is also the lock run()
			// waits on.
			synchronized (animator) {
				animator.notify();
			}
		}

		setSecondaryPercentage(0);
		setPrimaryPercentage(0);
	}

	/**
	 * Sets the secondary progress level (trying to download the number of images expected out of the total downloaded)
	 * 
	 * @param percentage
	 *            The percentage of images downloaded out of the number expected
	 */
	public void setSecondaryPercentage(double percentage) {
		secondaryProgress = percentage;
		// postInvalidate() is used because this is called from the animator thread as well as the
		// UI thread, and it is safe from either.
		parentView.postInvalidate();
	}

	/**
	 * Sets the primary progress level (number of images downloaded out of expected number)
	 * 
	 * @param percentage
	 *            The percentage of downloaded images
	 */
	public void setPrimaryPercentage(double percentage) {
		primaryProgress = percentage;
		parentView.postInvalidate();
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// Play and stop share one slot just left of centre, and next sits just right of it, with
		// BUTTON_SPACING split between them. The vertical position uses the parent's height, not
		// h.
		playButton.setBounds((w / 2) - BUTTON_WIDTH - BUTTON_SPACING / 2, parentView.getHeight() - BUTTON_HEIGHT - BUTTON_OFFSET, (w / 2) - BUTTON_SPACING / 2, parentView.getHeight() - BUTTON_OFFSET);
		stopButton.setBounds((w / 2) - BUTTON_WIDTH - BUTTON_SPACING / 2, parentView.getHeight() - BUTTON_HEIGHT - BUTTON_OFFSET, (w / 2) - BUTTON_SPACING / 2, parentView.getHeight() - BUTTON_OFFSET);
		nextStepButtonOn.setBounds((w / 2) + BUTTON_SPACING / 2, parentView.getHeight() - BUTTON_HEIGHT - BUTTON_OFFSET, (w / 2) + BUTTON_WIDTH + BUTTON_SPACING / 2, parentView.getHeight() - BUTTON_OFFSET);
		nextStepButtonOff.setBounds((w / 2) + BUTTON_SPACING / 2, parentView.getHeight() - BUTTON_HEIGHT - BUTTON_OFFSET, (w / 2) + BUTTON_WIDTH + BUTTON_SPACING / 2, parentView.getHeight() - BUTTON_OFFSET);
		// Prev and heart are placed relative to the play and next bounds, so those must be set
		// first in this method.
		prevStepButtonOn.setBounds(playButton.getBounds().left - BUTTON_WIDTH - BUTTON_SPACING, parentView.getHeight() - BUTTON_HEIGHT - BUTTON_OFFSET, playButton.getBounds().left - BUTTON_SPACING, parentView.getHeight() - BUTTON_OFFSET);
		prevStepButtonOff.setBounds(playButton.getBounds().left - BUTTON_WIDTH - BUTTON_SPACING, parentView.getHeight() - BUTTON_HEIGHT - BUTTON_OFFSET, playButton.getBounds().left - BUTTON_SPACING, parentView.getHeight() - BUTTON_OFFSET);

		heartButtonOn.setBounds(nextStepButtonOn.getBounds().right + BUTTON_SPACING, parentView.getHeight() - BUTTON_HEIGHT - BUTTON_OFFSET, nextStepButtonOn.getBounds().right + BUTTON_WIDTH + BUTTON_SPACING, parentView.getHeight() - BUTTON_OFFSET);
		heartButtonOff.setBounds(nextStepButtonOn.getBounds().right + BUTTON_SPACING, parentView.getHeight() - BUTTON_HEIGHT - BUTTON_OFFSET, nextStepButtonOn.getBounds().right + BUTTON_WIDTH + BUTTON_SPACING, parentView.getHeight() - BUTTON_OFFSET);

		// set up the progress bars
		progressBarBounds = new RectF(prevStepButtonOn.getBounds().left, parentView.getHeight() - PROGRESS_OFFSET - PROGRESS_HEIGHT, heartButtonOn.getBounds().right, parentView.getHeight() - PROGRESS_OFFSET);
		progressBackground.setBounds((int) progressBarBounds.left, (int) progressBarBounds.top, (int) progressBarBounds.right, (int) progressBarBounds.bottom);
		progressPrimaryBar.setBounds((int) progressBarBounds.left, (int) progressBarBounds.top, (int) progressBarBounds.right, (int) progressBarBounds.bottom);
		progressSecondaryBar.setBounds((int) progressBarBounds.left, (int) progressBarBounds.top, (int) progressBarBounds.right, (int) progressBarBounds.bottom);
	}

	/**
	 * Sets the CameraControlView's level of alpha. Used to make the View appear and disappear
	 * 
	 * @param alpha
	 *            The alpha level (0 - invisible, 255 - completely solid)
	 */
	private void setButtonAlpha(int alpha) {
		buttonAlpha = alpha;
		// All drawables share one alpha level, so the controls and the progress bar fade together.
		playButton.setAlpha(buttonAlpha);
		stopButton.setAlpha(buttonAlpha);
		nextStepButtonOn.setAlpha(buttonAlpha);
		prevStepButtonOn.setAlpha(buttonAlpha);
		heartButtonOn.setAlpha(buttonAlpha);

		nextStepButtonOff.setAlpha(buttonAlpha);
		prevStepButtonOff.setAlpha(buttonAlpha);
		heartButtonOff.setAlpha(buttonAlpha);

		progressBackground.setAlpha(buttonAlpha);
		progressPrimaryBar.setAlpha(buttonAlpha);
		progressSecondaryBar.setAlpha(buttonAlpha);

		parentView.postInvalidate();
	}


	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// if this View is disabled, we shouldn't handle events
		if (!isEnabled()) {
			return false;
		}


		// give the parent view the first chance to handle the event
		if (parentView.onTouchEvent(e)) {
			return true;
		}


		/*
		 * handle button presses here
		 */

		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// make everything appear

			if (buttonAlpha > 0 && parentView.isAnimated()) {
				if (!parentView.isPlaying()) {
					if (playButton.getBounds().contains((int) e.getX(), (int) e.getY())) {
						parentView.playClicked();
						postInvalidate();
					}
					if (heartButtonOn.getBounds().contains((int) e.getX(), (int) e.getY())) {
						parentView.heartClicked();
					}
					if (prevStepButtonOn.getBounds().contains((int) e.getX(), (int) e.getY())) {
						parentView.prevClicked();
						postInvalidate();
					}
					if (nextStepButtonOn.getBounds().contains((int) e.getX(), (int) e.getY())) {
						parentView.nextClicked();
						postInvalidate();
					}

				} else {
					if (stopButton.getBounds().contains((int) e.getX(), (int) e.getY())) {
						parentView.pauseClicked();
						postInvalidate();
					}
				}

			}

			// ACTION_DOWN and ACTION_MOVE set hiding to false, which makes the animator block in
			// wait() until ACTION_UP wakes it.
			if (buttonAlpha != 255) {
				setButtonAlpha(255);
				parentView.postInvalidate();
				hiding = false;
			}

		}

		// Lifting the finger restarts the 5 second solid period and then lets the fade begin.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			// let the icons start fading out
			animator.reset();
			hiding = true;
			synchronized (animator) {
				animator.notify();
			}
		}

		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// make the CameraControlView appear
			if (buttonAlpha != 255) {
				setButtonAlpha(255);
				parentView.postInvalidate();
				hiding = false;
			}
		}


		// Every event is reported as consumed, so views behind this one never receive it.
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// CameraControlView should only appear when we have more than one image
		if (!parentView.isAnimated()) {

		} else {

			// draw buttons

			if (!parentView.isPlaying() && (parentView.isReadyToStep())) {
				prevStepButtonOn.draw(canvas);
				nextStepButtonOn.draw(canvas);

			} else {
				prevStepButtonOff.draw(canvas);
				nextStepButtonOff.draw(canvas);
			}

			if (parentView.isPlaying()) {
				stopButton.draw(canvas);
				heartButtonOff.draw(canvas);
			} else {
				playButton.draw(canvas);
				heartButtonOn.draw(canvas);
			}

			// draw the background
			canvas.save();
			// The clips nest: each clipRect intersects the previous one. The primary bar is
			// therefore never wider than the secondary one, so 0.5 secondary with 0.8 primary
			// shows only half.
			canvas.clipRect(progressBarBounds);
			progressBackground.draw(canvas);

			// draw the secondary percentage
			canvas.clipRect(progressBarBounds.left, progressBarBounds.top, progressBarBounds.left + (int) (progressBarBounds.width() * secondaryProgress), progressBarBounds.bottom);
			progressSecondaryBar.draw(canvas);

			// draw the primary percentage
			canvas.clipRect(progressBarBounds.left, progressBarBounds.top, progressBarBounds.left + (int) (progressBarBounds.width() * primaryProgress), progressBarBounds.bottom);
			progressPrimaryBar.draw(canvas);

			canvas.restore();
		}
	}


	/**
	 * Thread that animates the disappearing of this CameraControlView
	 * 
	 */
	private class ButtonAnimator extends Thread {
		/**
		 * How long to wait in milliseconds before starting to fade our
		 */
		private static final int SOLID_TIME = 5000;
		
		/**
		 * How much to change the alpha each step (total number of steps is 255 / LOWER_STEP)
		 */
		private static final int LOWER_STEP = 20;

		/**
		 * Are we running
		 */
		private boolean run = true;

		/**
		 * When did we start showing after an action
		 */
		private long origin;

		/**
		 * Creates a new ButtonAnimator
		 */
		public ButtonAnimator() {

		}

		/**
		 * Should be called when the CameraControlView is touched
		 */
		public void reset() {
			origin = System.currentTimeMillis();
		}

		@Override
		public void run() {
			while (run) {
				// Sleeps while the controls are hidden or being held by a touch; reset() or a
				// touch release wakes it through notify().
				if (buttonAlpha == 0 || hiding == false) {
					synchronized (this) {
						try {
							wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}

				if (buttonAlpha == 255) {
					// After SOLID_TIME at full alpha, stepping to 254 moves the controls into the
					// fade branch on the next pass.
					if (System.currentTimeMillis() > origin + SOLID_TIME) {
						setButtonAlpha(254);
					}
				} else if (buttonAlpha > 0) {
					// The fade is clamped at 0, so 254 falls by 20 each 50 ms to 14 and then to 0,
					// about 13 steps or 650 ms.
					if (buttonAlpha - LOWER_STEP < 0) {
						setButtonAlpha(0);
					} else {
						setButtonAlpha(buttonAlpha - LOWER_STEP);
					}
				}

				try {
					sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

	}
}
